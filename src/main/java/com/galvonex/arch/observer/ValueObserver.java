package com.galvonex.arch.observer;

import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * LiveData observer that skips null values and hands the others to onNonNullChanged.
 */
public abstract class ValueObserver<T> implements Observer<T> {

    @Override
    public void onChanged(@Nullable T value) {
        if (value != null) {
            onNonNullChanged(value);
        }
    }

    protected abstract void onNonNullChanged(@NonNull T value);
}
