// Stand-in for the ads SDK's rewarded video: no ad server is reached; a load answers on the main thread,
// failing before HwAds.init or for an empty ad id, and a loaded ad, when shown, opens, rewards and closes.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class RewardAd {
    public static final int ERROR_NOT_INITIALIZED = 1;
    public static final int ERROR_INVALID_REQUEST = 2;
    private final String adId;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!HwAds.isInitialized()) {
                listener.onRewardAdFailedToLoad(ERROR_NOT_INITIALIZED);
            } else if (adId == null || adId.isEmpty()) {
                listener.onRewardAdFailedToLoad(ERROR_INVALID_REQUEST);
            } else {
                listener.onRewardedLoaded();
            }
        });
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        listener.onRewardAdOpened();
        listener.onRewarded(new Reward(adId, 1));
        listener.onRewardAdClosed();
    }
}
