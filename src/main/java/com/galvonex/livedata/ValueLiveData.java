/*
 * MutableLiveData that counts its setValue calls. observeEvent wraps the observer so it fires only
 * for a value whose count is newer than any it has seen.
 */
package com.galvonex.livedata;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

/**
 * A LiveData whose value is set from code. Besides the usual sticky observe, observeEvent delivers
 * only the values set after the observer was added, each of them once.
 */
public class ValueLiveData<T> extends MutableLiveData<T> {

    /** Counts the values set, so an observer can tell a new value from one it has seen. */
    private int version;

    @Override
    public void setValue(T value) {
        // The count goes up before super.setValue dispatches, so wrappers see the new count during
        // delivery; postValue also ends in setValue, so posted values are counted too.
        version++;
        super.setValue(value);
    }

    public void observeEvent(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        super.observe(owner, new OnceObserver(observer));
    }

    /** Passes a value on only if it was set after the last one passed (or after subscribing). */
    protected class OnceObserver implements Observer<T> {

        private final Observer<T> target;
        /**
         * Taken when the wrapper is made, so the value held at subscription is skipped; e.g.
         * version 3 at subscribe means the first delivery is version 4.
         */
        private int seenVersion = version;

        protected OnceObserver(Observer<T> target) {
            this.target = target;
        }

        @Override
        public void onChanged(T value) {
            // A repeated delivery of the same value, such as after the owner starts again, finds
            // version unchanged and is dropped.
            if (version > seenVersion) {
                seenVersion = version;
                target.onChanged(value);
            }
        }
    }
}
