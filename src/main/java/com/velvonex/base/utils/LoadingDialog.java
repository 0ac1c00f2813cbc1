/*
 * Shows and hides one shared progress dialog with a fixed message. Showing is posted to the
 * activity's UI thread, so a dismiss that runs before that finds no dialog. Showing twice keeps
 * only the latest dialog.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class LoadingDialog {
    private static Dialog dialog;

    public static void showLoadingDialog(Activity activity) {
        activity.runOnUiThread(() -> dialog = ProgressDialog.show(activity, null, "加载中..."));
    }

    public static void dismissLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
