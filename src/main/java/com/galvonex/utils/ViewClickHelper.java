/*
 * Wraps a no-argument callback in a View.OnClickListener; every setOnClick and setOnClickListener
 * overload funnels into one of the two bindClick methods.
 */
package com.galvonex.utils;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * Binds click callbacks to views.
 */
public final class ViewClickHelper {

    public interface OnClickCallback {
        void onClick();
    }

    private ViewClickHelper() {
    }

    /**
     * Setting a listener replaces any earlier one on the view, so the last bind wins; the clicked
     * view is not passed on to the callback.
     */
    public static void bindClick(View view, final OnClickCallback callback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
    }

    /**
     * A missing id makes findViewById return null, and the bind then throws a
     * NullPointerException.
     */
    public static void bindClick(View root, @IdRes int id, OnClickCallback callback) {
        bindClick(root.findViewById(id), callback);
    }

    public static void setOnClick(View view, OnClickCallback callback) {
        bindClick(view, callback);
    }

    public static void setOnClickListener(View view, OnClickCallback callback) {
        bindClick(view, callback);
    }

    public static void setOnClickListener(View root, @IdRes int id, OnClickCallback callback) {
        bindClick(root, id, callback);
    }
}
