package com.zennoria.meeting.sdk.basis;

/**
 * Stand-in for the media SDK's video stream statistics of one uid, with the text shown on a tile.
 */
public class MeetingStreamStats {

    private final String uid;
    private final int width;
    private final int height;
    private final int fps;
    private final int bitrate;

    public MeetingStreamStats(String uid, int width, int height, int fps, int bitrate) {
        this.uid = uid;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }

    public String getUid() {
        return uid;
    }

    public String getStatText() {
        return width + "x" + height + " " + fps + "fps " + bitrate + "kbps";
    }
}
