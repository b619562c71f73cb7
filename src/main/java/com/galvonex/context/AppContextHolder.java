/*
 * Holds one Context for the whole process; setContext stores the application context when there is
 * one, so no activity is kept, and volatile makes the value visible across threads.
 */
package com.galvonex.context;

import android.content.Context;

/**
 * Keeps the process-wide application context; set once by the application.
 */
public class AppContextHolder {

    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }
}
