package com.zennoria.meeting.sdk.basis;

/**
 * Stand-in for the media SDK's media-level callback. The app only hands it to the provider; the
 * stand-in engine keeps it and has no media events of its own to report.
 */
public interface MediaCallback {
}
