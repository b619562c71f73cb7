/*
 * Reads strings through AppContextHolder's context, formats them, copies text to the clipboard and
 * exposes screen metrics; everything except copyToClipboard needs the holder set.
 */
package com.melvenix.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;

import com.galvonex.context.AppContextHolder;

/**
 * Strings and screen metrics from the application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(@StringRes int resId) {
        return AppContextHolder.getContext().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... args) {
        return AppContextHolder.getContext().getString(resId, args);
    }

    public static String formatString(@StringRes int resId, Object... args) {
        // String.format applies the default locale to the resource text, so "%1$s files" with 3
        // gives "3 files".
        return String.format(getString(resId), args);
    }

    /** Formats the text of {@code resId} with the texts of the string ids {@code argIds}. */
    public static String getFormatString(@StringRes int resId, @StringRes int... argIds) {
        // Each id is first resolved to its text: with argIds {a, b} and the pattern "%1$s and
        // %2$s", the result joins the texts of a and b, and no ids gives the pattern formatted
        // without arguments.
        Object[] args = new Object[argIds.length];
        for (int i = 0; i < argIds.length; i++) {
            args[i] = getString(argIds[i]);
        }
        return formatString(resId, args);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null manager skips the copy, and the clip carries no label.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    public static class Screen {

        public static DisplayMetrics getDisplayMetrics() {
            return AppContextHolder.getContext().getResources().getDisplayMetrics();
        }
    }
}
