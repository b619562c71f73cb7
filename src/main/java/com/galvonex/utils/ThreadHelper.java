/*
 * Subscribes to a string source on RxJava's io scheduler and ignores what it emits, so only the
 * source's side effects matter. An error it signals is logged instead of being thrown.
 */
package com.galvonex.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs work once on a background thread.
 */
public final class ThreadHelper {

    private ThreadHelper() {
    }

    /**
     * The returned Disposable is the only handle to stop the work early.
     */
    public static Disposable runAsync(ObservableOnSubscribe<String> source) {
        return Observable.create(source)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        android.util.Log.e("ThreadHelper", "background work failed", throwable);
                    }
                });
    }
}
