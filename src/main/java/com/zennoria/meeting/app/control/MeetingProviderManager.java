/*
 * Holds one process-wide media provider and the command handler whose event set every listener
 * registers with. Until switchProvider has run, provider is null, muteAllLocal does nothing and
 * providerType is 0. Listeners live in the handler's event set rather than in the provider, so
 * they survive provider switches.
 */
package com.zennoria.meeting.app.control;

import android.content.Context;
import android.view.SurfaceView;

import com.zennoria.meeting.sdk.basis.MeetingMediaProvider;
import com.zennoria.meeting.sdk.basis.ProviderConfig;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import org.json.JSONObject;

public class MeetingProviderManager {

    private static MeetingProviderManager instance;

    private MeetingMediaProvider provider;

    private int providerType;

    public static MeetingProviderManager getInstance() {
        // Created on first call, without locking.
        if (instance == null) {
            instance = new MeetingProviderManager();
        }
        return instance;
    }

    //--------------通用-----------------------
    public void switchProvider(int type, ProviderConfig config, int role) {
        // The previous provider is released before the new one is created, so at most one provider
        // is held at a time.
        if (provider != null) {
            provider.release();
        }
        // After creation the same event set from cmdHandler is attached, so adapters added earlier
        // keep receiving events after a switch.
        provider = MeetingSdkManager.getInstance().createProvider(type, config);

        provider.setRole(role);

        //传递事件
        provider.setEventListener(cmdHandler.getEventSet());

        // Recorded after setup, so isTypeOneProvider and createView use the type of the provider
        // now held.
        providerType = type;
    }

    //添加事件监听
    public void addListener(MeetingEventAdapter callback) {
        cmdHandler.getEventSet().add(callback);
    }

    //移除事件监听
    public void removeListener(MeetingEventAdapter callback) {
        cmdHandler.getEventSet().remove(callback);
    }

    //------------------对外方法------------------------------
    public void muteAllLocal() {
        if (provider != null) {
            // Turns off local capture and also mutes the local streams.
            provider.enableLocalVideo(false);
            provider.enableLocalAudio(false);
            provider.muteLocalVideo(true);
            provider.muteLocalAudio(true);
        }
    }

    public boolean isTypeOneProvider() {
        return providerType == 1;
    }

    public MeetingMediaProvider getProvider() {
        return provider;
    }

    /**
     * The field initializer runs at construction, so cmdHandler exists before any method is
     * called, even though it is declared below them.
     */
    private MeetingCmdHandler cmdHandler = new MeetingCmdHandler();

    public void dispatchCmd(String event, JSONObject json) {
        cmdHandler.handleCmd(event, json);
    }

    //--------------视频窗口-----------------------

    public SurfaceView createView(Context context) {
        // Before any switchProvider this passes type 0.
        return MeetingSdkManager.getInstance().createView(providerType, context);
    }
}
