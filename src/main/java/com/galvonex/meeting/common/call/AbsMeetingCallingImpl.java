/*
 * Hands an incoming call to MeetingCallingActivity through a static field, because the Intent
 * carries no data: show stores this call as current and starts the activity, which reads it back
 * in onCreate. accept and decline clear the field, so a later start of the activity without a new
 * show finishes at once. Subclasses supply the join path and the string for the kind of meeting.
 */
package com.galvonex.meeting.common.call;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.app.R;

/**
 * An incoming call from the meeting's creator to the meeting callId: shown by
 * {@link MeetingCallingActivity}; accept joins, decline closes.
 */
public abstract class AbsMeetingCallingImpl implements IMeetingCalling {

    /** the call on screen */
    private static AbsMeetingCallingImpl current;

    private final PersonDetail creator;
    private final String callId;

    public AbsMeetingCallingImpl(PersonDetail creator, String callId) {
        this.creator = creator;
        this.callId = callId;
    }

    protected abstract IJoinMeeting getJoinMeeting();

    /**
     * String resource of the meeting kind.
     */
    protected abstract int getUnitRes();

    static AbsMeetingCallingImpl getCurrent() {
        return current;
    }

    @Override
    public void show(Context context) {
        current = this;
        Intent intent = new Intent(context, MeetingCallingActivity.class);
        // NEW_TASK lets the call start the activity when context is not an activity, for example
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    String getCallerName() {
        // An empty name when no creator was given.
        return creator != null ? creator.name : "";
    }

    String getCallText(Context context) {
        // The meeting kind from getUnitRes is inserted into the invite text.
        return context.getString(R.string.meeting_common_call_invite, context.getString(getUnitRes()));
    }

    void accept(FragmentActivity activity) {
        current = null;
        // Joining starts from the calling activity, which is not finished here, unlike on decline.
        getJoinMeeting().join(activity, callId, IJoinMeeting.FromType.CALL);
    }

    void decline(FragmentActivity activity) {
        current = null;
        activity.finish();
    }
}
