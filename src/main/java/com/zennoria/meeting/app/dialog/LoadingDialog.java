/*
 * A single lazily created instance tracks at most one dialog and the activity that owns it. show
 * always goes through dismiss first, so a second show replaces the first dialog.
 */
package com.zennoria.meeting.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One process-wide loading dialog, so code with no activity in hand can close it. dismiss does
 * nothing when nothing is shown.
 */
public class LoadingDialog {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LoadingDialog instance;

    private Dialog dialog;
    /**
     * Kept only so dismiss can check isDestroyed; dismiss clears it together with the dialog.
     */
    private Activity activity;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    /**
     * Shows a spinner on the activity that Back cannot close. A dialog still showing is closed
     * first.
     */
    public void show(Activity activity) {
        // Closes and forgets any earlier dialog before the activity check, so a refused show still
        // leaves nothing tracked.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
        // Recorded only after show has run, so a later dismiss sees only a dialog that reached the
        // screen.
        this.dialog = dialog;
        this.activity = activity;
    }

    public void dismiss() {
        // A dialog whose activity is already destroyed is no longer attached to a window.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not dismissed (already hidden or its activity
        // destroyed), so a repeat dismiss does nothing.
        dialog = null;
        activity = null;
    }
}
