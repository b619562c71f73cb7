/*
 * Hides the held activity's navigation bar by setting system UI flags on its window's decor view.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system navigation bar of an activity.
 */
public class NavBarHelper {

    private final Activity activity;

    public NavBarHelper(Activity activity) {
        this.activity = activity;
    }

    public void hideNavigationBar() {
        View decorView = activity.getWindow().getDecorView();
        // Sets the whole flag value and replaces any earlier flags; sticky immersive lets a swipe
        // show the bar briefly before it hides again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
