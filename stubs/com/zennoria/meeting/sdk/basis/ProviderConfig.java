package com.zennoria.meeting.sdk.basis;

import android.content.Context;

/**
 * Stand-in for the media SDK's provider configuration: what the engine is created with.
 */
public class ProviderConfig {

    private final Context context;
    private final String appId;
    private final Object extra;

    public ProviderConfig(Context context, String appId, Object extra) {
        this.context = context;
        this.appId = appId;
        this.extra = extra;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }
}
