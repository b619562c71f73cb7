package com.zennoria.meeting.sdk.basis;

/**
 * Stand-in for the media SDK's remote stream quality: the large (HIGH) or small (LOW) stream.
 */
public enum VideoStreamType {
    HIGH,
    LOW
}
