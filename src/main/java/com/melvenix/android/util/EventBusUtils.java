/*
 * Posts an event on the default EventBus, which delivers it to the subscribers registered for its
 * type.
 */
package com.melvenix.android.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts app-wide events on the default EventBus.
 */
public final class EventBusUtils {

    private EventBusUtils() {
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
