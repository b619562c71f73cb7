package com.galvonex.observe;

import com.galvonex.livedata.ValueLiveData;

/**
 * A value of the meeting screen that observers follow: each observer gets the current value and
 * every later one.
 */
public class ObservableValue<T> extends ValueLiveData<T> {
}
