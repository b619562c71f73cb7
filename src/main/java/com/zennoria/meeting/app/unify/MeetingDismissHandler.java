/*
 * Handles dismissal of the current meeting session, bound to the room id that
 * MeetingSessionManager holds when the handler is constructed; resuming reopens the meeting
 * screen.
 */
package com.zennoria.meeting.app.unify;

import android.app.Activity;

import com.galvonex.meeting.common.dismiss.AbsMeetingDismiss;
import com.galvonex.meeting.common.dismiss.DismissCallback;
import com.zennoria.meeting.app.dialog.LoadingDialog;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.ui.MeetingActivity;

public class MeetingDismissHandler extends AbsMeetingDismiss {


    public MeetingDismissHandler() {
        super(MeetingSessionManager.getInstance().getRoomId());
    }

    @Override
    public void resumeMeeting(Activity activity) {
        MeetingActivity.startWithResume(activity);
    }

    @Override
    public void onDismiss(DismissCallback.Result result) {
        LoadingDialog.getInstance().dismiss();
        // The loading dialog is hidden first, then the session is marked as rejoin-failed and
        // destroyed, and only after that does base dismissal handling receive the result.
        MeetingSessionManager.getInstance().setReJoinFailed(true).destroy();
        super.onDismiss(result);
    }
}
