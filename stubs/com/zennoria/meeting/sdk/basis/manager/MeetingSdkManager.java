package com.zennoria.meeting.sdk.basis.manager;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.MeetingMediaProvider;
import com.zennoria.meeting.sdk.basis.ProviderConfig;

/**
 * Stand-in for the media SDK's engine factory. It supports provider types 1 and 2, tells the
 * server so through getSupport ("1,2"), creates stand-in providers and plain surfaces.
 */
public class MeetingSdkManager {

    private static final int[] SUPPORTED = {1, 2};

    private static MeetingSdkManager instance;

    public static synchronized MeetingSdkManager getInstance() {
        if (instance == null) {
            instance = new MeetingSdkManager();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public MeetingMediaProvider createProvider(int providerType, ProviderConfig config) {
        return new MeetingMediaProvider(providerType, config);
    }

    public SurfaceView createView(int providerType, Context context) {
        return new SurfaceView(context);
    }

    public boolean isProviderSupported(int providerType) {
        for (int type : SUPPORTED) {
            if (type == providerType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The supported provider types, comma separated; the server picks one of them.
     */
    public String getSupport() {
        StringBuilder sb = new StringBuilder();
        for (int type : SUPPORTED) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(type);
        }
        return sb.toString();
    }
}
