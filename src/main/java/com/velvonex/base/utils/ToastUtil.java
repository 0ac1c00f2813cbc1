/*
 * Shows long toasts from any thread by posting them to the main looper. getInstance builds a new
 * wrapper on every call, holding whatever context it was given.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private final Context context;

    private ToastUtil(Context context) {
        this.context = context;
    }

    public static ToastUtil getInstance(Context context) {
        return new ToastUtil(context);
    }

    public void showLongToast(String msg) {
        // toasts may only be shown on the main thread
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_LONG).show());
    }
}
