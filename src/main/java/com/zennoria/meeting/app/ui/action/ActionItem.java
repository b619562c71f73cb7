/*
 * Immutable holder for one action row: a string resource for the title, a color resource for the
 * text, and an int type that is returned as given.
 */
package com.zennoria.meeting.app.ui.action;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

public class ActionItem {
    @StringRes
    private int titleRes;
    @ColorRes
    private int colorRes;
    private int type;

    public ActionItem(int titleRes, int colorRes, int type) {
        this.titleRes = titleRes;
        this.colorRes = colorRes;
        this.type = type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getType() {
        return type;
    }
}
