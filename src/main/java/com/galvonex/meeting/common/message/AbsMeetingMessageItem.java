/*
 * Message tip for a running meeting: getTip builds the text from the creator and the string
 * resource for the meeting kind, and join enters through the item's IJoinMeeting with
 * FromType.MSG.
 */
package com.galvonex.meeting.common.message;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.kingdee.eas.eclite.model.Me;
import com.zennoria.meeting.app.R;

/**
 * A tip "<creator> started a <kind>" for a running meeting; a tap joins it.
 */
public abstract class AbsMeetingMessageItem {

    protected abstract String getCreatorUserId();

    /** string resource of the meeting kind */
    protected abstract int getTitleRes();

    protected abstract String getCreatorName();

    /** drawable resource */
    public abstract int getIcon();

    public abstract String getRoomId();

    protected abstract IJoinMeeting getJoinMeeting();

    public String getTip(Context context) {
        // When Me reports the creator id as the current user, the meeting_common_you string takes
        // the place of the creator's name.
        String name = Me.get().isCurrentMe(getCreatorUserId())
                ? context.getString(R.string.meeting_common_you) : getCreatorName();
        // The kind's title resource is resolved first and passed as the second format argument.
        return context.getString(R.string.meeting_common_message_tip, name, context.getString(getTitleRes()));
    }

    public void join(FragmentActivity activity) {
        getJoinMeeting().join(activity, getRoomId(), IJoinMeeting.FromType.MSG);
    }
}
