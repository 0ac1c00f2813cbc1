/*
 * Single shared entry point the shell uses for channel login, logout, role reports, payment, the
 * privacy page and ads. Settings are read once, lazily, from the channel.properties asset through
 * the context held by AppManager, so that context must be set before the first getter runs. Login
 * hands only the channel's authorization code to the caller. The caller later passes the player
 * record to onLoginResponse, and logout and pay both depend on that stored record.
 */
package com.velvonex.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gamechannel.sdk.GameChannel;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.Log;
import com.velvonex.core.ad.BaseAd;
import com.velvonex.core.ad.JhAdInitListener;
import com.velvonex.core.ad.JhRewardVideoAdListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.huawei.HuaWeiAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * channel facade: account, role reports, payment, ads and the settings in assets/channel.properties
 */
public class ChannelApi {
    private static final ChannelApi INSTANCE = new ChannelApi();
    /**
     * Both ad calls are forwarded unchanged to this one HuaWeiAd instance, created together with
     * the singleton.
     */
    private final BaseAd ad = new HuaWeiAd();
    private Properties settings;
    /**
     * Set by onLoginResponse (passing null clears it) and cleared by a successful logout; null
     * means logout and pay both report failure.
     */
    private UserInfo userInfo;
    private LogoutListener logoutListener;

    private ChannelApi() {
    }

    public static ChannelApi getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls load the asset only once. A read failure is only
     * logged: the empty or partly loaded settings stay cached with no retry, and any missing key
     * answers an empty string.
     */
    private synchronized String getSetting(String key) {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = AppManager.getInstance().getContext().getAssets().open("channel.properties")) {
                settings.load(in);
            } catch (IOException e) {
                Log.d("channel.properties not read: " + e);
            }
        }
        return settings.getProperty(key, "");
    }

    public String getChannelId() {
        return getSetting("channel_id");
    }

    public String getAppId() {
        return getSetting("app_id");
    }

    public String getPackageId() {
        return getSetting("package_id");
    }

    public String getGameUrl() {
        return getSetting("game_url");
    }

    /**
     * The listener gets the channel's authorization code, not a player; the caller must still hand
     * the player record to onLoginResponse before logout or pay can succeed.
     */
    public void login(LoginListener listener) {
        GameChannel.signIn(getAppId(), new GameChannel.SignInCallback() {
            @Override
            public void onSignedIn(String authorizationCode) {
                listener.onLoginSuccess(authorizationCode);
            }

            @Override
            public void onSignInFailed(int errorCode, String message) {
                listener.onLoginFail(errorCode, message);
            }
        });
    }

    public void onLoginResponse(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * Both branches call the logout listener, so setLogoutListener must come first. With no stored
     * player it fails without contacting the channel; otherwise it signs out by user id and clears
     * the player, so a second logout fails.
     */
    public void logout() {
        if (userInfo == null) {
            logoutListener.onLogoutFail();
            return;
        }
        GameChannel.signOut(userInfo.getUserId());
        userInfo = null;
        logoutListener.onLogoutSuccess();
    }

    public void uploadRoleInfo(Role role, int submitType) {
        GameChannel.reportRole(submitType, role.getServerId(), role.getRoleId(), role.getRoleName(), role.getRoleLevel());
    }

    /**
     * Fails without billing when no player is stored. Otherwise the result is whatever the
     * channel's bill call returns, with the order's int money passed as the amount.
     */
    public void pay(Order order, PayListener listener) {
        if (userInfo != null
                && GameChannel.bill(userInfo.getUserId(), order.getCpOrderId(), order.getProductId(), order.getMoney())) {
            listener.paySuccess(order.getCpOrderId());
        } else {
            listener.payFail();
        }
    }

    public void showPrivacy() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context
        // rather than an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getSetting("privacy_url")));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppManager.getInstance().getContext().startActivity(intent);
    }

    public int getNotchScreenHeight(Context context) {
        // getIdentifier answers 0 when the platform has no such dimen, and the method then returns
        // 0 instead of a height.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public void initAd(Activity activity, JhAdInitListener listener) {
        ad.initAd(activity, listener);
    }

    public void showRewardVideoAd(Activity activity, String rewardCode, JhRewardVideoAdListener listener) {
        ad.showRewardVideoAd(activity, rewardCode, listener);
    }
}
