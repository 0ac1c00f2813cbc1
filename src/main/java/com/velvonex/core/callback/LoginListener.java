/*
 * ChannelApi passes the channel's authorization code here as the token, or else the error code and
 * message.
 */
package com.velvonex.core.callback;

public interface LoginListener {

    void onLoginSuccess(String token);

    void onLoginFail(int errorCode, String msg);
}
