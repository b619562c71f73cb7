package com.galvonex.stub;

/**
 * Stand-in for the hosting app's push connection: the meeting server stand-in hands each push
 * here, and the host stand-in that receives it delivers it to the signalling handler.
 */
public final class PushChannel {

    public interface Receiver {
        /** @param message {"cmd": "...", "params": {...}} */
        void onPush(String toUserId, String method, String message);
    }

    private static volatile Receiver receiver;

    private PushChannel() {
    }

    public static void setReceiver(Receiver r) {
        receiver = r;
    }

    public static void push(String toUserId, String method, String message) {
        Receiver r = receiver;
        if (r != null) {
            r.onPush(toUserId, method, message);
        }
    }
}
