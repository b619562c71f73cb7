/*
 * Lists the notification channels, each with its channel id, the string resource of its
 * user-visible name and its importance, which NotificationHelper reads when creating the channel.
 */
package com.melvenix.android.ui.notification;

import android.app.NotificationManager;
import android.support.annotation.StringRes;

import com.zennoria.meeting.app.R;

/**
 * Notification channels of the app (Android O and later).
 */
public enum NotifyChannelType {

    /** A meeting in progress. */
    MEETING_ING("meeting_ing", R.string.shell_notify_channel_meeting_ing, NotificationManager.IMPORTANCE_HIGH);

    private final String channelId;
    private final int nameRes;
    private final int importance;

    NotifyChannelType(String channelId, @StringRes int nameRes, int importance) {
        this.channelId = channelId;
        this.nameRes = nameRes;
        this.importance = importance;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getImportance() {
        return importance;
    }
}
