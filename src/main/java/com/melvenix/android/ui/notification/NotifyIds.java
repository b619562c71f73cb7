/*
 * Fixed ids, so a later notify or cancel with the same id addresses the same notification.
 */
package com.melvenix.android.ui.notification;

/**
 * Ids of the app's notifications.
 */
public final class NotifyIds {

    /** The ongoing-meeting notification. */
    public static final int MEETING = 1001;

    private NotifyIds() {
    }
}
