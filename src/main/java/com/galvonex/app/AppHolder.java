/*
 * Forwards to AppContextHolder, so it returns null until setContext has run.
 */
package com.galvonex.app;

import android.content.Context;

import com.galvonex.context.AppContextHolder;

/**
 * The application context; same store as {@link AppContextHolder}.
 */
public final class AppHolder {

    private AppHolder() {
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
