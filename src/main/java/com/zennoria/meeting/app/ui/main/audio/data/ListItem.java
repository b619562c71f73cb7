package com.zennoria.meeting.app.ui.main.audio.data;

/**
 * One row of the audio list: a participant or a stub row (divider, placeholder, "more").
 * Row identity comes from each implementation's equals.
 */
public interface ListItem {
}
