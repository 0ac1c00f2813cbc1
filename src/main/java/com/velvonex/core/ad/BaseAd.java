/*
 * Ad back end that ChannelApi forwards both ad calls to unchanged; results come back only through
 * the listeners.
 */
package com.velvonex.core.ad;

import android.app.Activity;

public abstract class BaseAd {

    public abstract void initAd(Activity activity, JhAdInitListener listener);

    public abstract void showRewardVideoAd(Activity activity, String rewardCode, JhRewardVideoAdListener listener);
}
