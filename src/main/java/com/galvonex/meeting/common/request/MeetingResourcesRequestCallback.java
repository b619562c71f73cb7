package com.galvonex.meeting.common.request;

/**
 * The callback of the requests behind the attendee and host actions; a failure shows the error
 * toast.
 */
public class MeetingResourcesRequestCallback<T> extends MeetingBaseCallback<T> {
}
