/*
 * A lazily created singleton that registers this package's list provider, signalling handler and
 * uri handler with ShareLauncher on first access. It reads the team parameter that switches the
 * feature and initialises the meeting SDK when init2 is called.
 */
package com.zennoria.meeting.app.unify;

import android.content.Context;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceManager;
import com.galvonex.meeting.common.launcher.ShareLauncher;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

public class NewVideoMeetingManager {

    private static NewVideoMeetingManager instance;
    public static String teamParamKey = "NewVideoMeeting";
    private NewVideoMeetingManager() {
        // Registration happens in the private constructor, so it runs when getInstance first
        // creates the instance.
        ShareLauncher.getInstance()
                .registerListProvider(new MeetingListProvider())
                .registerSignallingHandler(new MeetingSignallingHandler())
                .registerUriHandler(new MeetingUriHandler());

    }

    public static NewVideoMeetingManager getInstance() {
        if (instance == null) {
            instance = new NewVideoMeetingManager();
        }
        return instance;
    }

    public boolean isNewVideoMeetingEnabled() {
        // enabled when the team parameter equals 1
        IRuntimeService runtimeService =
                (IRuntimeService) ServiceManager.getInstance().getService("runtime");
        // The team parameter is cast and unboxed to int, and any value other than 1 means
        // disabled.
        int enable = (Integer) runtimeService.teamParams(teamParamKey, Integer.class);
        return enable==1;
    }

    public NewVideoMeetingManager init2(Context context) {
        // The method returns this, so it can be chained directly after getInstance.
        MeetingSdkManager.getInstance().init(context);
        return this;
    }
}
