package com.zennoria.meeting.sdk.basis;

import android.content.Context;

/**
 * Stand-in for the media SDK's provider configuration: what the engine is created with. The
 * stand-in engine needs none of it.
 */
public class ProviderConfig {

    public ProviderConfig(Context context, String appId, Object extra) {
    }
}
