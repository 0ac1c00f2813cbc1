// Stand-in for the channel's account and payment service (sign-in, sign-out, role reports, billing):
// no channel server is reached. Billing answers unpaid until a test calls setPaid(true).
package com.gamechannel.sdk;

import android.util.Log;

import java.util.UUID;

public final class GameChannel {
    private static final String TAG = "GameChannel";
    private static boolean paid;

    public interface SignInCallback {
        void onSignedIn(String authorizationCode);

        void onSignInFailed(int errorCode, String message);
    }

    private GameChannel() {
    }

    /** Signs the player in; each sign-in issues a new authorization code. */
    public static void signIn(String appId, SignInCallback callback) {
        if (appId == null || appId.isEmpty()) {
            callback.onSignInFailed(-1, "app id missing");
            return;
        }
        callback.onSignedIn(UUID.randomUUID().toString().replace("-", ""));
    }

    public static void signOut(String userId) {
        Log.i(TAG, "signed out " + userId);
    }

    public static void reportRole(int type, String serverId, String roleId, String roleName, int level) {
        Log.i(TAG, "role report type=" + type + " server=" + serverId + " role=" + roleId
                + " name=" + roleName + " level=" + level);
    }

    /** Bills the player for the order; true when it is paid. */
    public static boolean bill(String userId, String orderId, String productId, int amount) {
        Log.i(TAG, "bill " + orderId + " of " + userId + ": " + productId + " x " + amount + (paid ? " paid" : " unpaid"));
        return paid;
    }

    public static void setPaid(boolean paid) {
        GameChannel.paid = paid;
    }
}
