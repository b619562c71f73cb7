/*
 * A single instance builds notifications on a channel, posts them and cancels them by id. On
 * Android O and later, ensureChannel creates the channel for a NotifyChannelType before a builder
 * or post uses its id.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galvonex.context.AppContextHolder;

/**
 * Creates, shows and cancels the app's notifications, making their channels as needed.
 */
public class NotificationHelper {

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
    }

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public NotificationCompat.Builder createBuilder(Context context, NotifyChannelType type) {
        ensureChannel(context, type);
        return new NotificationCompat.Builder(context, type.getChannelId());
    }

    public void showNotification(NotifyChannelType type, int id, Notification notification) {
        Context context = AppContextHolder.getContext();
        // Uses the context from AppContextHolder, so that holder must be set; posting again with
        // the same id replaces the shown notification.
        ensureChannel(context, type);
        manager(context).notify(id, notification);
    }

    public void cancel(int id) {
        manager(AppContextHolder.getContext()).cancel(id);
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void ensureChannel(Context context, NotifyChannelType type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = manager(context);
            // A channel is created only when none exists with this id, so the name and importance
            // from the first creation stay in effect.
            if (manager.getNotificationChannel(type.getChannelId()) == null) {
                manager.createNotificationChannel(new NotificationChannel(type.getChannelId(),
                        context.getString(type.getNameRes()), type.getImportance()));
            }
        }
    }
}
