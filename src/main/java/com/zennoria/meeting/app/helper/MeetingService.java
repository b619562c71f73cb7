/*
 * A started and bindable service with no methods of its own. START_STICKY asks the system to
 * restart it after its process is killed, and removing the app's task ends the meeting session.
 */
package com.zennoria.meeting.app.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.galvonex.logsdk.Logger;

public class MeetingService extends Service {
    private static final String TAG = "MeetingService";
    private LocalBinder binder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate: ");
        // The binder is created once per service instance and the same one is returned to every
        // bind.
        binder = new LocalBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logger.d(TAG, "onTaskRemoved: ");
        // The session is flagged as a failed rejoin and then destroyed, in one chained call.
        MeetingSessionManager.getInstance().setReJoinFailed(true).destroy();
    }

    private static class LocalBinder extends Binder {
    }
}
