/*
 * Represents an incoming meeting call. It resolves the meeting type's display resource once from
 * the room status, and it joins through UnifyJoinMeeting with needDestroy set to true.
 */
package com.zennoria.meeting.app.unify;

import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.RoomStatusModel;

public class CallMeetingCallingImpl extends AbsMeetingCallingImpl {

    private int unitRes;

    public CallMeetingCallingImpl(PersonDetail creator, String callId, RoomStatusModel model) {
        super(creator, callId);
        // The resource id is computed at construction and stored as an int, so later changes to
        // the model's meeting type do not affect getUnitRes.
        unitRes = MeetingCtoModel.getMeetingTypeResId(model.getMeetingType());
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new UnifyJoinMeeting(true);
    }

    @Override
    protected int getUnitRes() {
        return unitRes;
    }
}
