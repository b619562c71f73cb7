/*
 * A list row backed by a participant status, which the tile binder reads.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

public interface AudioItem extends ListItem {
    MeetingUserStatusModel getUserStatus();
}
