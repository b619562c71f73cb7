/*
 * Reconnects this user by sending a conMike request that carries the camera and mike state read
 * just before the call. Both outcomes dismiss the shared LoadingDialog. Only a failure sets the
 * dialog type to 2, and that leads back to retry. retry is the only path that shows the spinner; a
 * direct reconnect call leaves dismiss with nothing to close.
 */
package com.zennoria.meeting.app.helper;

import android.app.Activity;

import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.request.MeetingStringCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.dialog.LoadingDialog;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.ui.MeetingStateProvider;

/**
 * Reports this user's connection to the server again after the role changed (host given away,
 * meeting finished by the host), with the devices as they are now. A failure publishes 2 on the
 * host count, which shows the "switching failed" dialog whose button calls retry.
 */
public class ReconnectHelper extends DelegatingMeetingUi {

    private static final String TAG = "ReconnectHelper";

    public ReconnectHelper(MeetingStateProvider provider) {
        super(provider);
    }

    public void reconnect() {
        // The controller can be null when no stream exists, and then both devices are reported
        // off.
        MeetingMediaController controller = MeetingSessionManager.getInstance().getStreamController();
        boolean cameraOn = controller != null && controller.isCameraOn();
        boolean mikeOn = controller != null && controller.isMikeOn();
        Logger.d(TAG, "reconnect: " + cameraOn + "|" + mikeOn);
        MeetingRequests.conMike(getRoomId(), true, cameraOn, mikeOn, new MeetingStringCallback() {
            @Override
            protected void onError(NetworkException ne) {
                // The super calls keep the base callback's own handling, which runs before the
                // dismiss here.
                super.onError(ne);
                LoadingDialog.getInstance().dismiss();
                // Published after the dismiss, so the failure dialog does not appear under the
                // spinner.
                getEvents().getDialogType().setValue(2);
            }

            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                LoadingDialog.getInstance().dismiss();
            }
        });
    }

    /**
     * Asked by the user from the failure dialog: shows the loading dialog on the activity until
     * the new attempt ends.
     */
    public void retry(Activity activity) {
        // Shown before the request starts so the spinner covers the whole attempt; show also
        // closes any spinner still open.
        LoadingDialog.getInstance().show(activity);
        reconnect();
    }
}
