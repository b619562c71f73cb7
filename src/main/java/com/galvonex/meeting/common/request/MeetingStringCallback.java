package com.galvonex.meeting.common.request;

/**
 * A MeetingResponseCallback for replies handed on as a String.
 */
public class MeetingStringCallback extends MeetingResponseCallback<String> {
}
