/*
 * Overrides observe so that every registration goes through observeEvent, which it inherits from
 * ValueLiveData; in all else it behaves as an ObservableValue.
 */
package com.galvonex.observe;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

/**
 * A one-shot happening of the meeting screen: an observer gets only what is set after it was
 * added, each value once, also through observe.
 */
public class ObservableEvent<T> extends ObservableValue<T> {

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        observeEvent(owner, observer);
    }
}
