/*
 * Forwards to AppContextHolder; returns null until the application has set the context.
 */
package com.galvonex.base;

import android.content.Context;

import com.galvonex.context.AppContextHolder;

/**
 * The application context; same store as {@link AppContextHolder}.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context get() {
        return AppContextHolder.getContext();
    }
}
