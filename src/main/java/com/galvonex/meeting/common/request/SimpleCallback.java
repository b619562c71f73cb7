package com.galvonex.meeting.common.request;

/**
 * A plain request callback: the result to onSuccess, the default error toast on failure.
 */
public class SimpleCallback<T> extends MeetingBaseCallback<T> {
}
