/*
 * Observer base that drops null values, so a LiveData set to null never reaches onValueChanged.
 */
package com.galvonex.livedata.observer;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * LiveData observer that skips null values and hands the others to onValueChanged.
 */
public abstract class ValueObserver<T> implements Observer<T> {

    @Override
    public void onChanged(@Nullable T value) {
        if (value != null) {
            onValueChanged(value);
        }
    }

    protected abstract void onValueChanged(@NonNull T value);
}
