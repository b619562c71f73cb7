/*
 * Stores the application in AppContextHolder when the process starts, then starts the meeting
 * module; getContext reads the holder back.
 */
package com.melvenix.android.config;

import android.app.Application;
import android.content.Context;

import com.galvonex.context.AppContextHolder;
import com.zennoria.meeting.app.unify.NewVideoMeetingManager;

/**
 * The app's Application: keeps the application context and starts the meeting module.
 */
public class MelvenixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The holder is filled before init2 runs, so code started from there can already read the
        // context.
        AppContextHolder.setContext(this);
        NewVideoMeetingManager.getInstance().init2(this);
    }

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
