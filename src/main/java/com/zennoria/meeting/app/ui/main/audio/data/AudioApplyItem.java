/*
 * Marks a raised-hand row by its type alone; the status model goes unchanged to BaseAudioItem.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * A participant with a raised hand: shows the apply badge; the host may tap it.
 */
public class AudioApplyItem extends BaseAudioItem {

    public AudioApplyItem(MeetingUserStatusModel status) {
        super(status);
    }
}
