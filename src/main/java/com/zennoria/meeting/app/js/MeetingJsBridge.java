/*
 * Supplies the base JS bridge with a VideoCreateMeeting as its meeting creator, passing the
 * activity and extra arguments through unchanged.
 */
package com.zennoria.meeting.app.js;

import android.app.Activity;

import com.galvonex.meeting.common.create.MeetingCreator;
import com.galvonex.meeting.common.js.BaseMeetingJsBridge;
import com.zennoria.meeting.app.unify.VideoCreateMeeting;

/**
 * 创建内部会议jsbridge
 */

public class MeetingJsBridge extends BaseMeetingJsBridge {

    public MeetingJsBridge(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    protected MeetingCreator getMeetingCreator() {
        // Returns a new creator instance on every call.
        return new VideoCreateMeeting();
    }
}
