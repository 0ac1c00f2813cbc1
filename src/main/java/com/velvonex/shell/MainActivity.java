/*
 * Builds an X5 WebView with JavaScript enabled and the bridge exposed as JsBridge, then loads the
 * game address from the channel settings. The application context goes to AppManager first,
 * because reading that setting opens an asset through it.
 */
package com.velvonex.shell;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.utils.AppManager;

/**
 * start: hosts the game page in the X5 WebView and hands the page's messages to MessageHandle
 */
public class MainActivity extends Activity {
    public static final String JS_BRIDGE = "JsBridge";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().setContext(getApplicationContext());
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), JS_BRIDGE);
        setContentView(webView);
        webView.loadUrl(ChannelApi.getInstance().getGameUrl());
    }

    /**
     * Entry points the page calls. Both pass the raw JSON text and the WebView to MessageHandle:
     * postMessage returns nothing, and getMessage returns MessageHandle's answer string as is.
     */
    public class JsBridge {
        @JavascriptInterface
        public void postMessage(String message) {
            MessageHandle.postMessage(message, webView);
        }

        @JavascriptInterface
        public String getMessage(String message) {
            return MessageHandle.getMessage(message, webView);
        }
    }
}
