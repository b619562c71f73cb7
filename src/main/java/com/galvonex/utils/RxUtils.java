/*
 * Delegates to ThreadHelper.runAsync, which drops the values the source emits; the returned
 * Disposable cancels the work.
 */
package com.galvonex.utils;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

/**
 * Rx helpers.
 */
public final class RxUtils {

    private RxUtils() {
    }

    /** Runs the source once on a background thread. */
    public static Disposable execute(ObservableOnSubscribe<String> source) {
        return ThreadHelper.runAsync(source);
    }
}
