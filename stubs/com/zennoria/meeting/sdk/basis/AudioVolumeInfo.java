package com.zennoria.meeting.sdk.basis;

/**
 * Stand-in for the media SDK's speaker volume entry: a uid ("0" for the local user) and a level
 * from 0 to 100.
 */
public class AudioVolumeInfo {

    private final String uid;
    private final int volume;

    public AudioVolumeInfo(String uid, int volume) {
        this.uid = uid;
        this.volume = volume;
    }

    public String getUid() {
        return uid;
    }

    public int getVolume() {
        return volume;
    }
}
