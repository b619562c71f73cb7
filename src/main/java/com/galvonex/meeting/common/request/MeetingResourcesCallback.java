package com.galvonex.meeting.common.request;

/**
 * A MeetingResourcesRequestCallback for replies handed on as a String.
 */
public class MeetingResourcesCallback extends MeetingResourcesRequestCallback<String> {
}
