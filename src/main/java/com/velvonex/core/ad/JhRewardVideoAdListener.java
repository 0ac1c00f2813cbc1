/*
 * Reward video events: shown, failed with a message, closed, clicked, rewarded.
 */
package com.velvonex.core.ad;

public interface JhRewardVideoAdListener {

    void onAdShowed();

    void onAdFailed(String msg);

    void onAdClosed();

    void onAdClicked();

    void onAdRewarded(String rewardParams);
}
