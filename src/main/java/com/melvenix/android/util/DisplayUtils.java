/*
 * Forwards dp-to-pixel conversion to DimensionUtils.dp2px, so both round the same way.
 */
package com.melvenix.android.util;

import android.content.Context;

/**
 * Display unit conversion.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DimensionUtils.dp2px(context, dp);
    }
}
