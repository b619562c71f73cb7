/*
 * Joins an existing meeting. It shows a loading indicator and asks the server to pre-join the
 * room. On success it opens the meeting screen as a non-creator and notifies the base join flow.
 */
package com.zennoria.meeting.app.unify;

import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.LoadingHelper;
import com.galvonex.meeting.common.join.AbsJoinMeetingImpl;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequestCallback;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.ui.MeetingActivity;

public class UnifyJoinMeeting extends AbsJoinMeetingImpl {

    public UnifyJoinMeeting() {
    }

    /**
     * needDestroy is handed to the base class, while the no-argument constructor leaves the base
     * default in place.
     */
    public UnifyJoinMeeting(boolean needDestroy) {
        super(needDestroy);
    }

    @Override
    protected void requestJoin(final FragmentActivity fragmentActivity, String roomId) {
        LoadingHelper.getInstance().showLoading(fragmentActivity, null, true, false);
        MeetingRequests.preJoin(roomId, new MeetingRequestCallback(false, fragmentActivity) {
            @Override
            public void onMeetingReady(MeetingCtoModel meetingCtoModel) {
                // The screen starts with false where creation passes true, and onJoined follows so
                // the base class learns of the join only after the activity is launched.
                MeetingActivity.start(fragmentActivity, false, meetingCtoModel);
                onJoined(fragmentActivity);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // As in the create flow, the loading indicator is dismissed after the base
                // callback's finish handling.
                LoadingHelper.getInstance().dismissLoading();
            }
        });
    }
}
