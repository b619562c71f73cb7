/*
 * Runs the meeting-create flow for one activity. It checks whether creation is enabled, optionally
 * asks the server for allowance, and asks the user to confirm unless isAutoCreate accepts the uri.
 * It then dismisses any running meeting before createMeeting runs with invite options parsed from
 * the uri. The activity is kept in a field from create onward and is checked for finishing at each
 * asynchronous step. Subclasses choose the meeting type, the allowance path and the actual create
 * call.
 */
package com.galvonex.meeting.common.create;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.content.DialogInterface;
import android.widget.Toast;

import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.dismiss.DismissCallback;
import com.galvonex.meeting.common.manager.MeetingCommonController;
import com.galvonex.meeting.common.manager.MeetingCommonHelper;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.UrlUtils;
import com.zennoria.meeting.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The create flow: enabled, allowed by the server, confirmed by the user (unless auto), a running
 * meeting dismissed, then createMeeting with the options from the uri.
 */
public abstract class AbsCreateMeetingImpl implements MeetingCreator {

    private static final String TAG = "AbsCreateMeetingImpl";

    /**
     * Set on each create call and never cleared, so it refers to the last activity that started a
     * flow.
     */
    private FragmentActivity activity;

    @Override
    public boolean isCreateEnabled() {
        return true;
    }

    /**
     * Server path of the allowance check; null skips the check.
     */
    protected String getCheckAllowanceUrl() {
        return null;
    }

    protected abstract void createMeeting(List<String> inviteUsers, String inviteMsg, boolean nowInvite,
                                          int inviteOpenType, CreateCallback onSuccess);

    protected boolean isAutoCreate(Uri uri) {
        return false;
    }

    /**
     * 1 video, 2 audio.
     */
    protected abstract int getCreateType();

    protected FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public void create(FragmentActivity activity, final Uri uri) {
        // Stored first so that confirm and the response callback can reach the activity after the
        // asynchronous steps.
        this.activity = activity;
        if (!isCreateEnabled()) {
            Toast.makeText(activity, R.string.meeting_common_create_disabled, Toast.LENGTH_SHORT).show();
            return;
        }
        String url = getCheckAllowanceUrl();
        // An empty path skips the server check just as null does.
        if (TextUtils.isEmpty(url)) {
            confirm(uri);
            return;
        }
        Map<String, Object> body = new HashMap<>();
        // The allowance check is per create type, for example 1 for video or 2 for audio.
        body.put("type", getCreateType());
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(url), new Response.Callback<String>() {
            @Override
            public void onResponse(Response<String> response) {
                // A refusal only shows the server's message, and only while the activity is still
                // alive; the flow stops there.
                if (response.isSuccess()) {
                    confirm(uri);
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, body).send();
    }

    private void confirm(final Uri uri) {
        // confirm may run after a network round trip, when the activity can already be finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Auto create needs a uri; a null uri always shows the dialog.
        if (uri != null && isAutoCreate(uri)) {
            start(uri);
            return;
        }
        // Any type other than 2 is labelled as video in the dialog.
        int kind = getCreateType() == 2 ? R.string.meeting_title_audio : R.string.meeting_title_video;
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.meeting_common_create_confirm, activity.getString(kind)))
                .setPositiveButton(R.string.meeting_common_start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        start(uri);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void start(final Uri uri) {
        // The running meeting is dismissed first with reason CREATE; options are parsed and
        // createMeeting is called only inside the callback.
        MeetingCommonController.getInstance().dismiss(DismissCallback.Result.CREATE, new Runnable() {
            @Override
            public void run() {
                String users = uri == null ? null : uri.getQueryParameter("users");
                List<String> inviteUsers = TextUtils.isEmpty(users)
                        ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(users.split(",")));
                String msg = uri == null ? null : uri.getQueryParameter("msg");
                // Inviting is on by default: only invite=0 turns it off, and a missing uri also
                // invites.
                boolean nowInvite = uri == null || !"0".equals(uri.getQueryParameter("invite"));
                String openType = uri == null ? null : uri.getQueryParameter("openType");
                // Missing or empty means 0; a non-numeric value throws NumberFormatException.
                int inviteOpenType = TextUtils.isEmpty(openType) ? 0 : Integer.parseInt(openType);
                createMeeting(inviteUsers, msg, nowInvite, inviteOpenType, new CreateCallback() {
                    @Override
                    public void onSuccess(String roomId) {
                        Logger.d(TAG, "created: " + roomId);
                        // After the log line, shared meeting state is refreshed through
                        // MeetingCommonHelper.
                        MeetingCommonHelper.getInstance().refresh();
                    }
                });
            }
        });
    }

    /**
     * Told when the meeting was created.
     */
    public interface CreateCallback {
        /**
         * roomId is the new meeting's id; here it is only logged.
         */
        void onSuccess(String roomId);
    }
}
