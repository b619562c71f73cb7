/*
 * Thin wrapper over Log.d; String.valueOf turns a null message into the text null.
 */
package com.galvonex.logsdk;

import android.util.Log;

/**
 * Debug log, written to logcat.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
