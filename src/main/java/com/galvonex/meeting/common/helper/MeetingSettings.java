package com.galvonex.meeting.common.helper;

/**
 * The meeting's person cache, under the name the session helpers use.
 */
public class MeetingSettings extends com.galvonex.meeting.common.config.MeetingSettings {
}
