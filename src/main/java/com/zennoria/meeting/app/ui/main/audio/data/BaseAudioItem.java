/*
 * Base for items wrapping one participant status, compared by that status, so two different
 * AudioItem types holding equal statuses compare equal.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import android.support.annotation.Nullable;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

public abstract class BaseAudioItem implements AudioItem {
    private MeetingUserStatusModel userStatus;

    BaseAudioItem(MeetingUserStatusModel status) {
        userStatus = status;
    }

    @Override
    public MeetingUserStatusModel getUserStatus() {
        return userStatus;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return (obj instanceof AudioItem) && userStatus.equals(((AudioItem) obj).getUserStatus());
    }
}
