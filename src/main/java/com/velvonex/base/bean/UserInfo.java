/*
 * Signed-in player record the page sends back after login. ChannelApi stores it and reads only the
 * user id, for sign-out and billing.
 */
package com.velvonex.base.bean;

public class UserInfo {
    private String accessToken;
    private String userId;
    private String uniqueId;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
