/*
 * Adapts the Huawei HMS rewarded video SDK to the shared BaseAd interface. Initialisation starts
 * HwAds on the application context and reports success straight away. Each reward request builds a
 * new RewardAd and shows a loading dialog while it loads. On a successful load, the ad is shown
 * with a status listener that turns SDK events into JhRewardVideoAdListener calls. On a failed
 * load, the dialog is dismissed, a toast is shown and the error code is reported.
 */
package com.velvonex.huawei;

import android.app.Activity;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.core.ad.BaseAd;
import com.velvonex.core.ad.JhAdInitListener;
import com.velvonex.core.ad.JhRewardVideoAdListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiAd extends BaseAd {
    @Override
    public void initAd(Activity activity, JhAdInitListener listener) {
        Log.d("HuaWeiAdManager initAd");
        // HwAds.init uses the application context from AppManager rather than the passed Activity,
        // and success is reported unconditionally, so onAdInitFail is never called from here.
        HwAds.init(AppManager.getInstance().getContext());
        listener.onAdInitSuccess();
    }

    @Override
    public void showRewardVideoAd(Activity activity, String rewardCode, JhRewardVideoAdListener listener) {
        loadAndShowRewardVideoAd(activity, rewardCode, listener);
    }

    private void loadAndShowRewardVideoAd(Activity activity, String adId, JhRewardVideoAdListener listener) {
        Log.d("HuaWeiAdManager loadAndShowRewardVideoAd:" + adId);

        // The dialog must be dismissed on both load outcomes below; the ad is not kept between
        // calls, so every request starts a fresh load.
        LoadingDialog.showLoadingDialog(activity);
        RewardAd rewardAd = new RewardAd(activity, adId);
        RewardAdLoadListener loadListener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                // Called when an ad is successfully loaded.
                Log.d("HuaWeiAdManager RewardAdLoadListener onRewardedLoaded");
                LoadingDialog.dismissLoadingDialog();
                // Showing is attempted only after a successful load, and the same activity and
                // listener are carried through to the status callbacks.
                showRewardAd(rewardAd, activity, listener);
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                // Called when an ad fails to be loaded.
                Log.d("HuaWeiAdManager RewardAdLoadListener onRewardAdFailedToLoad errorCode:" + errorCode);
                LoadingDialog.dismissLoadingDialog();
                ToastUtil.getInstance(activity).showLongToast("视频加载失败,请稍后再试");
                // The integer error code is passed on as its decimal string, e.g. 3 becomes "3".
                listener.onAdFailed(String.valueOf(errorCode));
            }
        };
        rewardAd.loadAd(new AdParam.Builder().build(), loadListener);
    }

    private void showRewardAd(RewardAd rewardAd, Activity activity, JhRewardVideoAdListener listener) {
        Log.d("HuaWeiAdManager showRewardVideoAd");
        RewardAdStatusListener statusListener = new RewardAdStatusListener() {

            @Override
            public void onRewardAdOpened() {
                // Called when an ad opens.
                Log.d("HuaWeiAdManager RewardAdStatusListener onRewardAdOpened");
                listener.onAdShowed();
            }

            @Override
            public void onRewardAdFailedToShow(int errorCode) {
                // Called when an ad fails to be displayed.
                Log.d("HuaWeiAdManager RewardAdStatusListener onRewardAdFailedToShow errorCode:" + errorCode);
                listener.onAdFailed(String.valueOf(errorCode));
            }

            @Override
            public void onRewardAdClosed() {
                // Called when the ad is closed.
                Log.d("HuaWeiAdManager RewardAdStatusListener onRewardAdClosed");
                listener.onAdClosed();
            }

            @Override
            public void onRewarded(Reward reward) {
                // Passes the granted reward on as JSON.
                Log.d("HuaWeiAdManager RewardAdStatusListener onRewarded");
                JSONObject rewardParams = new JSONObject();
                try {
                    rewardParams.put("name", reward.getName());
                    rewardParams.put("amount", reward.getAmount());
                } catch (JSONException e) {
                    // A JSON failure is rethrown unchecked, so onAdRewarded is never reached with
                    // partial data.
                    throw new RuntimeException(e);
                }
                // The listener receives a JSON string such as {"name":"coins","amount":10}, which
                // MessageHandle parses back into an object before passing it to the page.
                listener.onAdRewarded(rewardParams.toString());
            }
        };
        rewardAd.show(activity, statusListener);

    }
}
