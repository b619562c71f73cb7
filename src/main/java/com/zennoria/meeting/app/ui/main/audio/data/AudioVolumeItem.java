/*
 * Marks an on-mike row by its type alone; the status model goes unchanged to BaseAudioItem.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * A participant on the mike: shows the mike-off icon or the volume bar.
 */
public class AudioVolumeItem extends BaseAudioItem {

    public AudioVolumeItem(MeetingUserStatusModel status) {
        super(status);
    }
}
