/*
 * Rejoins a meeting after the connection is lost, holding retries back while the network is down
 * or a phone call is active. start registers a call-state listener and a connectivity receiver,
 * which update the shared flags networkAvailable, localCalling and remoteCalling. retryRejoin
 * sends a rejoin request only when the network is up and no call is active. A rejoin is tried when
 * connectivity returns, when onRemoteCallEnded is called, or after a failed request, and
 * retryCount limits how many failures pass before onRejoinFail. release unregisters both sources
 * and makes pending request results be ignored.
 */
package com.zennoria.meeting.app.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melvenix.android.util.net.NetworkStateUtils;
import com.galvonex.context.AppContextHolder;
import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.ReJoinCtoModel;

/**
 * 重连管理器
 */
class ReJoinManager {

    private static final String TAG = "ReJoinManager";

    private ReJoinCallback callback;

    private boolean              networkAvailable = true; //网络是否可用
    private boolean              localCalling     = false; //本地是否在通话
    private boolean              remoteCalling    = false; //远程是否在通话
    private MeetingMediaController mediaController;
    private PhoneStateListener     phoneListener;
    private NetworkReceiver        networkReceiver;
    private boolean                released      = false;
    private String                 meetingId;
    /**
     * Starts at 1, rises by one for each request sent by retryRejoin, and drops to 0 on success or
     * whenever a retry is held back. Traced from 1: network returns, count 2, request; it fails, 2
     * < 3 so count 3, request; it fails, 3 >= 3 so onRejoinFail. Starting from 0 allows three
     * requests.
     */
    private int                    retryCount    = 1;

    private void registerNetworkReceiver() {
        // Unregistering first keeps at most one receiver registered; a failure to register is only
        // printed.
        unregisterNetworkReceiver();
        networkReceiver = new NetworkReceiver();
        try {
            AppContextHolder.getContext().registerReceiver(networkReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver == null) {
            return;
        }
        try {
            AppContextHolder.getContext().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when unregistering throws, so a later call returns early.
            networkReceiver = null;
        }
    }

    private void registerPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneListener == null) {
            phoneListener = new PhoneCallListener();
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneListener() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContextHolder.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && phoneListener != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            phoneListener = null;
        }
    }

    private void requestRejoin() {
        if (released) {
            return;
        }
        MeetingRequests.reJoin(meetingId, mediaController.isCameraOn(), mediaController.isMikeOn(),
                new MeetingResponseCallback<ReJoinCtoModel>(true) {
                    @Override
                    protected void onError(NetworkException e) {
                        super.onError(e);
                        if (released) {
                            return;
                        }
                        // Fails only when the network is up, no local call is active and enough
                        // attempts were made. Otherwise retryRejoin either sends another request
                        // or resets retryCount to 0 and waits for the receiver or
                        // onRemoteCallEnded.
                        if (networkAvailable && !localCalling && (retryCount >= 3)) {
                            callback.onRejoinFail(e);
                        } else {
                            retryRejoin();
                        }
                    }

                    @Override
                    protected void onSuccess(ReJoinCtoModel reJoinCtoModel) {
                        super.onSuccess(reJoinCtoModel);
                        if (released) {
                            return;
                        }
                        retryCount = 0;
                        callback.onRejoinSuccess(reJoinCtoModel);
                    }
                });
    }

    private void retryRejoin() {
        if (networkAvailable && (!isCalling())) {
            retryCount += 1;
            requestRejoin();
        } else {
            retryCount = 0;
        }
    }

    public void start(String meetingId, MeetingMediaController mediaController, ReJoinCallback callback) {
        this.meetingId = meetingId;
        this.mediaController = mediaController;
        this.callback = callback;
        // Clearing released and re-registering both sources lets the same instance start again
        // after release; the call flags and retryCount keep their values.
        released = false;
        unregisterPhoneListener();
        registerPhoneListener();
        unregisterNetworkReceiver();
        registerNetworkReceiver();
    }

    public boolean isLocalCalling() {
        return localCalling;
    }

    /**
     * Ignored while a local call is active; otherwise clears remoteCalling and retries at once if
     * the network is up.
     */
    void onRemoteCallEnded() {
        if (localCalling) {
            return;
        }
        remoteCalling = false;
        retryRejoin();
    }

    boolean isCalling() {
        return localCalling || remoteCalling;
    }

    void release() {
        unregisterNetworkReceiver();
        unregisterPhoneListener();
        localCalling = false;
        remoteCalling = false;
        released = true;
    }

    protected interface ReJoinCallback {

        void onRejoinSuccess(ReJoinCtoModel model);

        void onRejoinFail(NetworkException exception);

        void onLocalCallingChanged(boolean calling);
    }

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean available = NetworkStateUtils.isConnected();
            Logger.d(TAG, "onReceive: " + available);
            // Only a change from unavailable to available triggers a retry; networkAvailable
            // starts true, so a lost connection must be seen first.
            if (available && (!networkAvailable)) {
                Logger.d(TAG, "onReceive: to available");
                networkAvailable = true;
                retryRejoin();
            } else {
                networkAvailable = available;
            }
        }
    }

    private class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.d(TAG, "onCallStateChanged: " + state + "|" + incomingNumber);
            if (released) {
                return;
            }
            // state idle 0 ; ringing 1 ; offhook 2,只区别本地通话
            boolean isLocalCalling = state != TelephonyManager.CALL_STATE_IDLE;
            // Repeated reports of the same state are ignored, so ringing followed by off-hook
            // counts as one call and fires onLocalCallingChanged once.
            if (localCalling == isLocalCalling) {
                return;
            }
            localCalling = isLocalCalling;
            // Entering a call reports it with MeetingRequests.phone and sets remoteCalling once
            // that succeeds. Leaving a call does not retry by itself; a held-back rejoin waits for
            // onRemoteCallEnded or a network change.
            if (localCalling) {
                MeetingRequests.phone(meetingId, new MeetingStringCallback() {

                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        if (released) {
                            return;
                        }
                        remoteCalling = true;
                    }
                });
            }
            ReJoinManager.this.callback.onLocalCallingChanged(localCalling);
        }
    }
}
