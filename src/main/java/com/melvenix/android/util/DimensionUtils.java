/*
 * Converts dp to pixels with the screen density.
 */
package com.melvenix.android.util;

import android.content.Context;

/**
 * Unit conversion.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
