/*
 * Bridges JSON messages from JavaScript running in a WebView to the channel SDK reached through
 * ChannelApi, and reports results back by evaluating a named JavaScript function in that same
 * WebView. postMessage starts asynchronous actions: login, logout, role upload, payment, privacy
 * and ads. getMessage answers synchronous queries by returning a JSON string directly. Both expect
 * messages shaped like {"data":{"function":...,"body":{...}}}, and postMessage also needs a
 * "callback" name. SDK listener results pass through makeCallbackParams, which builds the
 * envelope, and onCallback, which posts a javascript: URL onto the WebView.
 */
package com.velvonex.shell;

import android.app.Activity;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.ad.JhAdInitListener;
import com.velvonex.core.ad.JhRewardVideoAdListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.shell.utils.LogUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the private constructor prevents instances.
 */
public class MessageHandle {

    /**
     * Sent as the "code" field; FAIL (400) marks a failed login, logout, payment or ad init.
     * Reward video events all carry SUCCESS and are told apart by their "method" field instead.
     */
    private static final int SUCCESS = 200;
    private static final int FAIL = 400;

    private MessageHandle() {
    }

    /**
     * make callback js params
     *
     * @return json str
     */
    private static String makeCallbackParams(int code, JSONObject data) {
        // A null data becomes the string "{}" rather than an object, so makeCallbackParams(400,
        // null) yields {"code":400,"message":"","data":"{}"}. Because the catch only logs,
        // whatever fields were already set are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", "");
            jsonObject.put("data", data == null ? "{}" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * make callback js params for cp
     *
     * @return json str
     */
    private static String makeCallbackParams(int code, String method, JSONObject data) {
        // Carries "method" in place of "message", so a single JS callback can tell reward video
        // events apart, e.g. {"code":200,"method":"onRewardedVideoAdClosed","data":"{}"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("method", method);
            jsonObject.put("data", data == null ? "{}" : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * on js call native callback
     * 结构示例 javascript:xcMicroLogoutCallback({"code":200,"message":"","data":"{}"})
     */
    private static void onCallback(String callback, String params, WebView webView) {
        // Listeners may fire off the UI thread, while loadUrl must run on the WebView's thread, so
        // the call is posted. The params JSON is inserted as a literal object argument to the
        // named function.
        webView.post(() -> {
            LogUtil.d("js callback method is " + callback + ", params is " + params);
            webView.loadUrl("javascript:" + callback + "(" + params + ")");
        });
    }

    /**
     * Logout outcomes always go to the fixed function xcMicroLogoutCallback, never to a
     * per-message callback name.
     */
    private static void setLogoutListener(WebView webView) {
        // 设置登出监听
        ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                // 登出成功
                onCallback("xcMicroLogoutCallback", makeCallbackParams(SUCCESS, null), webView);
            }

            @Override
            public void onLogoutFail() {
                // 登出失败
                onCallback("xcMicroLogoutCallback", makeCallbackParams(FAIL, null), webView);
            }
        });
    }

    private static void login(String jsCallback, WebView webView) {
        // Registered before every login so logout results are delivered to the WebView that asked
        // to log in.
        setLogoutListener(webView);
        // 登录入口
        ChannelApi.getInstance().login(new LoginListener() {
            @Override
            public void onLoginSuccess(String token) {
                LogUtil.d("H5game login success, token is " + token);
                try {
                    JSONObject data = new JSONObject();
                    // The SDK token reaches JS under the key authorize_code, e.g.
                    // {"code":200,"message":"","data":{"authorize_code":"..."}}.
                    data.put("authorize_code", token);
                    onCallback(jsCallback, makeCallbackParams(SUCCESS, data), webView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFail(int errorCode, String msg) {
                // The SDK error code and message are dropped; JS only sees code 400 with data
                // "{}".
                onCallback(jsCallback, makeCallbackParams(FAIL, null), webView);
            }
        });
    }

    /**
     * Reads the loginRsp body. If any of the three keys is missing, getString throws before
     * ChannelApi is called; postMessage catches that and logs it.
     */
    private static void onLoginResponse(JSONObject data) throws JSONException {
        UserInfo userInfo = new UserInfo();
        userInfo.setAccessToken(data.getString("access_token"));
        userInfo.setUserId(data.getString("user_id"));
        userInfo.setUniqueId(data.getString("unique_id"));
        ChannelApi.getInstance().onLoginResponse(userInfo);
    }

    private static void logout() {
        // 调用账号退出
        ChannelApi.getInstance().logout();
    }

    /**
     * 提交角色信息
     *
     * @param submitType 角色信息提交类型（1 进入游戏，2 创建角色，3 升级）
     * @param data       角色信息
     */
    private static void uploadRoleInfo(int submitType, JSONObject data)
            throws JSONException {
        // Every field is read with getString, so JSON numbers and numeric strings both work. A
        // missing key throws JSONException, which postMessage catches. A non-numeric value throws
        // NumberFormatException, which is not caught and leaves postMessage.
        Role role = new Role();
        role.setServerId(data.getString("server_id"));
        role.setServerName(data.getString("server_name"));
        role.setRoleId(data.getString("role_id"));
        role.setRoleName(data.getString("role_name"));
        role.setRoleLevel(Integer.parseInt(data.getString("role_level")));
        role.setRebirthLevel(Integer.parseInt(data.getString("career_level")));
        role.setVipLevel(Integer.parseInt(data.getString("vip_level")));
        role.setBalance(Integer.parseInt(data.getString("balance")));
        role.setPartyName(data.getString("party_name"));
        // Creation time, update time and fight are parsed as long. server_at is parsed as int, so
        // a value above Integer.MAX_VALUE fails to parse.
        role.setRoleCreateTime(Long.parseLong(data.getString("role_create_time")));
        role.setRoleUpdateTime(Long.parseLong(data.getString("role_update_time")));
        role.setSpecificServerId(data.getString("specific_server_id"));
        role.setServerStartTime(Integer.parseInt(data.getString("server_at")));
        role.setCombatPower(Long.parseLong(data.getString("fight")));

        // 用于提交，进入游戏，创建角色以及升级等触发点的信息， 角色信息变更时调用此接口
        ChannelApi.getInstance().uploadRoleInfo(role, submitType);
    }

    private static void pay(String jsCallback, JSONObject data, WebView webView) throws JSONException {
        Order order = new Order();
        // All eight fields are read before pay is called. A missing or non-numeric field therefore
        // aborts before the SDK starts, and no JS callback is sent.
        order.setMoney(Integer.parseInt(data.getString("total")));
        order.setCpOrderId(data.getString("out_number"));
        order.setProductId(data.getString("product_id"));
        order.setProductName(data.getString("product_name"));
        order.setProductCount(Integer.parseInt(data.getString("product_count")));
        order.setProductDescription(data.getString("product_desc"));
        order.setNotifyUrl(data.getString("notify"));
        order.setPayExtraData(data.getString("extend"));

        ChannelApi.getInstance().pay(order, new PayListener() {
            @Override
            public void paySuccess(String cpOrderId) {
                // The returned cpOrderId is not passed on; JS receives only code 200 with data
                // "{}".
                onCallback(jsCallback, makeCallbackParams(SUCCESS, null), webView);
            }

            @Override
            public void payFail() {
                onCallback(jsCallback, makeCallbackParams(FAIL, null), webView);
            }
        });
    }

    private static void showPrivacy() {
        ChannelApi.getInstance().showPrivacy();
    }

    /**
     * Returns a JSON string such as {"notch_screen_height":80} straight to the getMessage caller.
     * It returns "" only if building the JSON fails.
     */
    private static String getNotchScreenHeight(WebView webView) {
        try {
            int height = ChannelApi.getInstance().getNotchScreenHeight(webView.getContext());
            JSONObject data = new JSONObject();
            data.put("notch_screen_height", height);
            LogUtil.d("getNotchScreenHeight, data is " + data);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The three identifiers are fetched from ChannelApi and returned as one JSON string for
     * getMessage.
     */
    private static String getAppInfo() {
        try {
            String channelId = ChannelApi.getInstance().getChannelId();
            String appId = ChannelApi.getInstance().getAppId();
            String packageId = ChannelApi.getInstance().getPackageId();
            JSONObject data = new JSONObject();
            data.put("channel_id", channelId);
            data.put("app_id", appId);
            data.put("package_id", packageId);
            LogUtil.d("getAppInfo, data is " + data);
            return data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * from js message call
     */
    public static String getMessage(String message, WebView webView) {
        // Synchronous path: the result string is returned to JS directly. Malformed JSON or a
        // missing data, function or body yields "". An unknown function name throws
        // IllegalStateException, which is not a JSONException and propagates to the caller.
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject messageData = jsonObject.getJSONObject("data");
            String functionName = messageData.getString("function");
            // body is required even though it is not used here
            messageData.getJSONObject("body");

            switch (functionName) {
                case "getNotchScreenHeight":
                    return getNotchScreenHeight(webView);
                case "getAppInfo":
                    return getAppInfo();
                default:
                    throw new IllegalStateException("Unexpected value: " + functionName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * from js message call
     */
    public static void postMessage(String message, WebView webView) {
        // Both body and callback are read before dispatch. A message without either is therefore
        // dropped as a whole, even for functions such as logout or showPrivacy that use neither.
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject messageData = jsonObject.getJSONObject("data");
            String functionName = messageData.getString("function");
            JSONObject body = messageData.getJSONObject("body");

            // js callback
            String jsCallback = messageData.getString("callback");
            // enterService, createRole and updateLevel map to role submit types 1, 2 and 3.
            // Unknown names are only logged.
            switch (functionName) {
                case "login":
                    login(jsCallback, webView);
                    break;
                case "logout":
                    logout();
                    break;
                case "loginRsp":
                    // Exceptions thrown inside the called helpers stop the switch. JSONException
                    // is caught below; other runtime exceptions propagate.
                    onLoginResponse(body);
                    break;
                case "enterService":
                    uploadRoleInfo(1, body);
                    break;
                case "createRole":
                    uploadRoleInfo(2, body);
                    break;
                case "updateLevel":
                    uploadRoleInfo(3, body);
                    break;
                case "pay":
                    pay(jsCallback, body, webView);
                    break;
                case "showPrivacy":
                    showPrivacy();
                    break;
                case "initAd":
                    initAd(jsCallback, webView);
                    break;
                case "showRewardVideoAd":
                    showRewardVideoAd(jsCallback, body, webView);
                    break;
                default:
                    LogUtil.e("Unexpected value: " + functionName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the WebView to have been created with an Activity context; otherwise the cast
     * throws ClassCastException. Both outcomes send an empty placementId to the JS callback.
     */
    private static void initAd(String jsCallback, WebView webView) {
        ChannelApi.getInstance().initAd((Activity) webView.getContext(), new JhAdInitListener() {

            @Override
            public void onAdInitSuccess() {
                LogUtil.d("onAdInitSuccess");
                try {
                    JSONObject data = new JSONObject();
                    data.put("placementId", "");
                    onCallback(jsCallback, makeCallbackParams(SUCCESS, data), webView);
                } catch (JSONException e) {
                    // A failure while building the payload is rethrown unchecked from inside the
                    // SDK listener rather than reported to JS.
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAdInitFail(String msg) {
                LogUtil.d("onAdInitFail, msg is " + msg);
                try {
                    JSONObject data = new JSONObject();
                    data.put("placementId", "");
                    onCallback(jsCallback, makeCallbackParams(FAIL, data), webView);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    private static void showRewardVideoAd(String jsCallback, JSONObject body, WebView webView) {
        // optString returns "" when reward_no is absent, so the SDK is still called, with an empty
        // code, instead of the message failing.
        String adCode = body.optString("reward_no");
        ChannelApi.getInstance().showRewardVideoAd((Activity) webView.getContext(),
                adCode, new JhRewardVideoAdListener() {

                    @Override
                    public void onAdShowed() {
                        onCallback(jsCallback,
                                makeCallbackParams(SUCCESS, "onRewardedVideoAdPlayStart", null), webView);
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // The failure text from the SDK is not forwarded; JS only learns the event
                        // name.
                        onCallback(jsCallback,
                                makeCallbackParams(SUCCESS, "onRewardedVideoAdPlayFailed", null), webView);

                    }

                    @Override
                    public void onAdClosed() {
                        onCallback(jsCallback,
                                makeCallbackParams(SUCCESS, "onRewardedVideoAdClosed", null), webView);

                    }

                    @Override
                    public void onAdClicked() {
                        onCallback(jsCallback,
                                makeCallbackParams(SUCCESS, "onRewardedVideoAdPlayClicked", null), webView);
                    }

                    @Override
                    public void onAdRewarded(String rewardParams) {
                        try {
                            // rewardParams must be JSON object text. If it is not, the
                            // JSONException becomes a RuntimeException inside the listener and no
                            // onReward callback reaches JS.
                            onCallback(jsCallback, makeCallbackParams(SUCCESS, "onReward",
                                    new JSONObject(rewardParams)), webView);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                    }
                });
    }
}
