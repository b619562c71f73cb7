/*
 * A single instance keeps at most one indeterminate ProgressDialog; showLoading always dismisses
 * the previous dialog first, and dismissLoading closes it and forgets it.
 */
package com.melvenix.android.util;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * Shows one loading dialog at a time over an activity.
 */
public class LoadingHelper {

    private static final LoadingHelper INSTANCE = new LoadingHelper();

    private ProgressDialog dialog;

    private LoadingHelper() {
    }

    public static LoadingHelper getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void showLoading(FragmentActivity activity, String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        dismissLoading();
        // A null or finishing activity shows nothing, and the earlier dialog is already gone by
        // this point.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        if (msg != null) {
            dialog.setMessage(msg);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }

    public void dismissLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reference is cleared even when the dialog is not showing, so a second
            // dismissLoading does nothing.
            dialog = null;
        }
    }
}
