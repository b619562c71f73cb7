/*
 * Adjusts an activity's status bar through window flags and system UI visibility: drawing content
 * under the bar, setting its colour and icon shade, and reading its height from the platform
 * dimension resource.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar looks of an activity.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** Lays the content out under the status bar. */
    public static void setFullScreenBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the bar-backgrounds flag added so the window paints
        // the bar itself; the layout flags are ORed onto the existing value so other system UI
        // flags stay.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * @param darkIcons true for dark status bar icons (on a light colour)
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int colorRes, boolean darkIcons) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        // The light-status-bar flag exists from Android M, so older versions keep their icon
        // colour; the bit is set or cleared without touching the other flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (darkIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource id gives 0 instead of throwing.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}
