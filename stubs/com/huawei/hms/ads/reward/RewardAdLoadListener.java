// Stand-in for the ads SDK's load callbacks.
package com.huawei.hms.ads.reward;

public interface RewardAdLoadListener {

    void onRewardedLoaded();

    void onRewardAdFailedToLoad(int errorCode);
}
