/*
 * Debug logging for the SDK side, all under the tag JhSdk.
 */
package com.velvonex.base.utils;

public class Log {
    private static final String TAG = "JhSdk";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
