package com.melvenix.android.event;

/**
 * Posted on the EventBus when shown counts changed and a screen should reload them.
 */
public class RefreshEvent {
}
