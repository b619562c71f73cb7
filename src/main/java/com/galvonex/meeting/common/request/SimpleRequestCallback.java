package com.galvonex.meeting.common.request;

/**
 * A request callback for replies handed on as a String.
 */
public class SimpleRequestCallback extends RequestCallback<String> {
}
