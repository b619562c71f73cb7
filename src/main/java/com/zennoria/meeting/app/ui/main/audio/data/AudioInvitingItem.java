/*
 * Marks a guest being invited by its type alone; the status model goes straight to BaseAudioItem.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * A guest: shows the loading animation while the local user invites them.
 */
public class AudioInvitingItem extends BaseAudioItem {

    public AudioInvitingItem(MeetingUserStatusModel status) {
        super(status);
    }
}
