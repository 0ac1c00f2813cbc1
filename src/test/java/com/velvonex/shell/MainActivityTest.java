/*
 * Robolectric tests that drive the shell the way the page would, calling the bridge object
 * registered on the WebView's underlying Android view. Callback answers are seen as the last URL
 * the WebView loaded after the main looper is idled, while getMessage answers are its return
 * value. ChannelApi's stored player and GameChannel's paid flag are shared statics, so tearDown
 * resets both after each test. The expected addresses and ids must match the channel.properties
 * asset the tests run with.
 */
package com.velvonex.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.gamechannel.sdk.GameChannel;
import com.tencent.smtt.sdk.WebView;
import com.velvonex.api.ChannelApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String GAME_URL = "https://h5.example.com/game/index.html";
    private static final String PLAYER = "{access_token:'t1',user_id:'u1',unique_id:'q1'}";
    private WebView webView;
    private MainActivity.JsBridge bridge;

    @Before
    public void setUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The X5 WebView is the content view's only child, and getView exposes the Android WebView
        // that Robolectric can shadow.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Takes the registered bridge back from the shadow, so each test calls it directly as the
        // page's JavaScript would.
        bridge = (MainActivity.JsBridge) shadowOf(systemView()).getJavascriptInterface(MainActivity.JS_BRIDGE);
    }

    @After
    public void tearDown() {
        // Without this reset, a player stored or a paid flag set by one test would carry over into
        // the next.
        ChannelApi.getInstance().onLoginResponse(null);
        GameChannel.setPaid(false);
    }

    private android.webkit.WebView systemView() {
        return (android.webkit.WebView) webView.getView();
    }

    /** The page's postMessage; answers what the callback got, or null where nothing came back. */
    private JSONObject post(String function, String body) throws Exception {
        // An unchanged URL means no callback script ran, but a callback identical to the previous
        // one would also read as null. Otherwise the URL is treated as a javascript: call such as
        // cb({...}), and the text between the first '(' and the last ')' is parsed as the result
        // object.
        String before = shadowOf(systemView()).getLastLoadedUrl();
        bridge.postMessage("{data:{function:'" + function + "',body:" + body + ",callback:'cb'}}");
        // Runs the work posted to the main thread, so the answer has been loaded before the URL is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(systemView()).getLastLoadedUrl();
        if (url.equals(before)) {
            return null;
        }
        return new JSONObject(url.substring(url.indexOf('(') + 1, url.lastIndexOf(')')));
    }

    @Test
    public void startLoadsGamePageWithBridge() throws Exception {
        assertEquals(GAME_URL, shadowOf(systemView()).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge);
        // With the test settings, initAd answers code 200 with an empty placementId.
        JSONObject result = post("initAd", "{}");
        assertEquals(200, result.getInt("code"));
        assertEquals("", result.getJSONObject("data").getString("placementId"));
    }

    @Test
    public void loginIssuesNewAuthorizeCodeEachTime() throws Exception {
        // A login message without a callback name loads nothing, so the last URL is still the game
        // address.
        bridge.postMessage("{data:{function:'login',body:{}}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GAME_URL, shadowOf(systemView()).getLastLoadedUrl());

        // GameChannel.signIn issues a new random code on every call, so the two codes differ,
        // which also keeps the two callback URLs distinct for post.
        JSONObject first = post("login", "{}");
        JSONObject second = post("login", "{}");
        assertEquals(200, first.getInt("code"));
        assertEquals(200, second.getInt("code"));
        String code = first.getJSONObject("data").getString("authorize_code");
        assertTrue(code.length() > 0);
        assertNotEquals(code, second.getJSONObject("data").getString("authorize_code"));
    }

    @Test
    public void logoutForgetsSignedInPlayer() throws Exception {
        post("login", "{}");
        // loginRsp stores the player, which logout needs; logout answers through its own fixed
        // callback name rather than cb, so the URL is read directly.
        post("loginRsp", PLAYER);
        post("logout", "{}");
        String url = shadowOf(systemView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:xcMicroLogoutCallback({\"code\":200"));
        // The first logout cleared the stored player, so this one answers 400.
        post("logout", "{}");
        url = shadowOf(systemView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:xcMicroLogoutCallback({\"code\":400"));
    }

    @Test
    public void roleReportReachesChannel() throws Exception {
        // Every value arrives as a string; the channel log shows the level converted to 7 and the
        // createRole report sent with type 2.
        post("createRole", "{server_id:'s1',server_name:'S',role_id:'r1',role_name:'Ann',role_level:'7',"
                + "career_level:'0',vip_level:'1',balance:'5',party_name:'p',role_create_time:'1',"
                + "role_update_time:'2',specific_server_id:'s1',server_at:'3',fight:'99'}");
        assertTrue(ShadowLog.getLogsForTag("GameChannel").stream()
                .anyMatch(log -> log.msg.equals("role report type=2 server=s1 role=r1 name=Ann level=7")));
    }

    @Test
    public void payNeedsSignedInPlayerAndPayment() throws Exception {
        // Billing succeeds only with both a stored player and the paid flag: the first call has no
        // player, and the last one is billed unpaid.
        String order = "{total:'600',out_number:'o1',product_id:'gem',product_name:'Gem',product_count:'1',"
                + "product_desc:'d',notify:'n',extend:'e'}";
        GameChannel.setPaid(true);
        assertEquals(400, post("pay", order).getInt("code"));
        post("loginRsp", PLAYER);
        assertEquals(200, post("pay", order).getInt("code"));
        GameChannel.setPaid(false);
        assertEquals(400, post("pay", order).getInt("code"));
    }

    @Test
    public void showPrivacyOpensPrivacyPage() throws Exception {
        post("showPrivacy", "{}");
        // The privacy page opens through an activity start on the application, which Robolectric
        // records.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://h5.example.com/privacy.html", intent.getDataString());
    }

    @Test
    public void rewardVideoLoadsThenShowsOrFails() throws Exception {
        post("initAd", "{}");
        // Clearing the log keeps each show's callback methods apart from earlier log lines.
        ShadowLog.clear();
        post("showRewardVideoAd", "{reward_no:'r100'}");
        // A loaded ad reports play start, reward and close in that order, and the loading dialog
        // is no longer showing afterwards.
        assertEquals("onRewardedVideoAdPlayStart,onReward,onRewardedVideoAdClosed", callbackMethods());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowLog.clear();
        // With an empty reward_no the show reports a play failure and shows a toast with the fixed
        // failure text.
        post("showRewardVideoAd", "{reward_no:''}");
        assertEquals("onRewardedVideoAdPlayFailed", callbackMethods());
        assertEquals("视频加载失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects, in log order, the method field of every H5Shell line reporting a call to callback
     * cb, joined with commas. The regex keeps only the word after "method":.
     */
    private static String callbackMethods() {
        return ShadowLog.getLogsForTag("H5Shell").stream()
                .filter(log -> log.msg.startsWith("js callback method is cb"))
                .map(log -> log.msg.replaceAll(".*\"method\":\"(\\w+)\".*", "$1"))
                .collect(Collectors.joining(","));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void notchHeightIsStatusBarHeight() {
        String answer = bridge.getMessage("{data:{function:'getNotchScreenHeight',body:{}}}");
        assertEquals("{\"notch_screen_height\":48}", answer);
    }

    @Test
    public void appInfoComesFromSettings() {
        // The three ids come from channel.properties, and a message without a body answers an
        // empty string.
        assertEquals("{\"channel_id\":\"1001\",\"app_id\":\"10086\",\"package_id\":\"2001\"}",
                bridge.getMessage("{data:{function:'getAppInfo',body:{}}}"));
        assertEquals("", bridge.getMessage("{data:{function:'getAppInfo'}}"));
    }
}
