/*
 * Implements meeting creation for the shared create flow. It shows a loading indicator and asks
 * the server to pre-establish a room of the subclass's meeting type for the given invitees. On
 * success it opens the meeting screen as creator and reports the new room id through the callback.
 * Subclasses differ only in the create type and meeting type numbers they return. Creation is
 * always enabled, and a uri triggers automatic creation only when it carries auto=1.
 */
package com.zennoria.meeting.app.unify;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.LoadingHelper;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequestCallback;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.ui.MeetingActivity;

import java.util.List;

abstract class BaseCreateMeeting extends AbsCreateMeetingImpl {

    protected abstract int getMeetingType();

    @Override
    public boolean isCreateEnabled() {
        return true;
    }

    @Override
    protected String getCheckAllowanceUrl() {
        return "openapi/client/v1/livestream/api/user/checkAllowance";
    }

    @Override
    protected void createMeeting(final List<String> inviteUsers, String inviteMsg, boolean nowInvite, int inviteOpenType,
                     final CreateCallback onSuccess) {
        // The indicator shown here is dismissed in onFinish below, so the request callback has to
        // reach onFinish for it to disappear.
        LoadingHelper.getInstance().showLoading(getActivity(), null, true, false);
        MeetingRequests.preEstablish(getMeetingType(), inviteUsers, nowInvite, new MeetingRequestCallback(true, getActivity()) {
            @Override
            public void onMeetingReady(MeetingCtoModel meetingCtoModel) {
                // Invitee ids are attached to the returned model before the activity starts, so
                // the meeting screen receives them along with the room.
                meetingCtoModel.setInviteeUserIds(inviteUsers);
                MeetingActivity.start(getActivity(), true, meetingCtoModel);
                onSuccess.onSuccess(meetingCtoModel.getRoomId());
            }

            @Override
            public void onFinish() {
                // The base callback's finish handling runs first, and then the loading indicator
                // is dismissed.
                super.onFinish();
                LoadingHelper.getInstance().dismissLoading();
            }
        });
    }

    @Override
    protected boolean isAutoCreate(Uri uri) {
        // A uri without the auto parameter gives null, which TextUtils.equals treats as unequal,
        // so creation is not automatic; only the exact string "1" enables it.
        String auto = uri.getQueryParameter("auto");
        return TextUtils.equals(auto, "1");
    }
}
