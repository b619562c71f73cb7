/*
 * Meeting details model that adds type and mode constants and derived values to
 * InnerMeetingCtoModel: a display title chosen by meeting type, host checks against the current
 * user or a given uid, and timing helpers. requestTime defaults to construction time and is reset
 * by setRequestTime. getLocalCreateTime subtracts the meeting's duration from requestTime, and
 * getTimeDelay compares that result with createTime.
 */
package com.zennoria.meeting.app.request;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.kingdee.eas.eclite.model.Me;
import com.galvonex.request.IProguardKeeper;
import com.zennoria.meeting.app.MeetingResources;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class MeetingCtoModel extends InnerMeetingCtoModel implements IProguardKeeper, Serializable {

    public static final int MODE_AUTO = 0;
    public static final int MODE_HOST = 1;

    public static final int MEETING_TYPE_VIDEO = 1;
    public static final int MEETING_TYPE_LIVE = 2;
    public static final int MEETING_TYPE_AUDIO = 3;

    private long requestTime = System.currentTimeMillis();
    private List<String> inviteeUserIds;

    @StringRes
    public static int getMeetingTypeResId(int type) {
        // Any unknown type value falls through to the video title, the same as MEETING_TYPE_VIDEO.
        switch (type) {
            case MEETING_TYPE_AUDIO:
                return MeetingResources.Strings.meeting_title_audio;
            case MEETING_TYPE_LIVE:
                return MeetingResources.Strings.meeting_title_live;
            case MEETING_TYPE_VIDEO:
            default:
                return MeetingResources.Strings.meeting_title_video;
        }
    }

    /**
     * 创建会议，倒退一个时间戳（这里并不一定是你本地时间）
     */
    public long getLocalCreateTime() {
        // Example: a requestTime of 100000 and a duration of 40000 give 60000.
        return requestTime - getDuration();
    }


    public long getTimeDelay() {
        // Positive when the locally derived start is later than createTime; for example, 60000 -
        // 58000 = 2000.
        return getLocalCreateTime() - getCreateTime();
    }

    public String getMeetingName() {
        return ResourceUtils.getString(getMeetingTypeResId(getMeetingType()));
    }

    public boolean haveSummary() {
        return isAudioMeeting() && isShortHandSwitch();
    }

    public boolean isAudioMeeting() {
        return getMeetingType() == MEETING_TYPE_AUDIO;
    }

    public boolean isHost() {
        return Me.get().isCurrentMe(getHostUserId());
    }

    public boolean isHost(String uid) {
        return TextUtils.equals(getHostUserId(), uid);
    }

    public boolean isHostMode() {
        return getMode() == MODE_HOST;
    }

    public boolean isMyHostMode() {
        return isHostMode() && isHost();
    }

    public String getRoomId() {
        return getId();
    }


    public List<String> getInviteeUserIds() {
        // Null becomes an immutable empty list, so callers can iterate without a null check but
        // cannot add to the result.
        if (inviteeUserIds == null)
            inviteeUserIds = Collections.emptyList();
        return inviteeUserIds;
    }

    public void setInviteeUserIds(List<String> inviteeUserIds) {
        this.inviteeUserIds = inviteeUserIds;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }
}
