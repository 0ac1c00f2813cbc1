// Stand-in for the ads SDK's show callbacks.
package com.huawei.hms.ads.reward;

public interface RewardAdStatusListener {

    void onRewardAdOpened();

    void onRewardAdFailedToShow(int errorCode);

    void onRewardAdClosed();

    void onRewarded(Reward reward);
}
