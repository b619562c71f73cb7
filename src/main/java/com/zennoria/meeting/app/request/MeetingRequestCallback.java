/*
 * Handles the reply to a create or join meeting request. On success, dispatchMeeting checks the
 * model. If the SDK provider type is supported and the meeting is video or audio, it stamps the
 * request time, switches the provider to that SDK with its app id and extra config, and calls
 * onMeetingReady. Otherwise, if the activity is still alive, a single-button dialog says that
 * creating or joining this meeting type is not supported. Subclasses can also keep error codes
 * 40402 and 40900 away from the base handler.
 */
package com.zennoria.meeting.app.request;

import android.support.v4.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.app.AppHolder;
import com.galvonex.common.util.SystemUtils;
import com.galvonex.meeting.common.request.MeetingBaseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.sdk.basis.ProviderConfig;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

public abstract class MeetingRequestCallback extends MeetingBaseCallback {

    /**
     * Chooses the create or the join wording in the not-supported message.
     */
    private boolean creating;
    private FragmentActivity activity;

    public MeetingRequestCallback(boolean creating, FragmentActivity activity) {
        this.creating = creating;
        this.activity = activity;
    }

    @Override
    public boolean handleError(NetworkException exception) {
        // For these two codes, a true result from the matching isIgnored method skips the base
        // handler; otherwise the base handler decides, as it does for every other code.
        if (exception.getErrorCode() == 40402)
            return isIgnoredError40402() || super.handleError(exception);
        if (exception.getErrorCode() == 40900)
            return isIgnoredError40900() || super.handleError(exception);
        return super.handleError(exception);
    }

    /**
     * Override to return true when 40402 should count as handled here and not reach the base
     * handler.
     */
    public boolean isIgnoredError40402() {
        return false;
    }

    public boolean isIgnoredError40900() {
        return false;
    }

    protected final void dispatchMeeting(MeetingCtoModel meetingCtoModel) {
        // The base success callback runs first for every reply, whether or not the meeting is
        // supported.
        super.onSuccess(meetingCtoModel);
        boolean providerSupported = MeetingSdkManager.getInstance().isProviderSupported(meetingCtoModel.getSdk().getProviderType());
        // Live meetings fail this check, so they always take the dialog path.
        boolean typeSupported = meetingCtoModel.getMeetingType() == MeetingCtoModel.MEETING_TYPE_VIDEO
                || meetingCtoModel.getMeetingType() == MeetingCtoModel.MEETING_TYPE_AUDIO;
        if (providerSupported && typeSupported) {
            // Restamped here, so getLocalCreateTime measures from this moment rather than from
            // when the model was constructed.
            meetingCtoModel.setRequestTime(System.currentTimeMillis());
            MeetingProviderManager.getInstance()
                    .switchProvider(meetingCtoModel.getSdk().getProviderType(),
                            new ProviderConfig(AppHolder.getContext(),
                                    meetingCtoModel.getSdk().getAppId(),
                                    SystemUtils.getSdkExtra()),
                            meetingCtoModel.getMeetingType());
            // Runs only after switchProvider returns.
            onMeetingReady(meetingCtoModel);
        } else if (activity != null && !activity.isFinishing()) {
            // 不支持，弹窗通知
            int meetingTypeNameId;
            // Example: a live meeting on a supported provider with creating=true reaches here and
            // fills the format string with the create and live wording. This branch never calls
            // onMeetingReady, and when the activity is null or finishing, nothing is shown at all.
            switch (meetingCtoModel.getMeetingType()) {
                case MeetingCtoModel.MEETING_TYPE_LIVE:
                    meetingTypeNameId = MeetingResources.Strings.meeting_format_live;
                    break;
                case MeetingCtoModel.MEETING_TYPE_AUDIO:
                    meetingTypeNameId = MeetingResources.Strings.meeting_format_audio;
                    break;
                case MeetingCtoModel.MEETING_TYPE_VIDEO:
                default:
                    meetingTypeNameId = MeetingResources.Strings.meeting_format_video;
                    break;
            }
            String message = ResourceUtils.getFormatString(MeetingResources.Strings.meeting_format_no_support_with,
                    creating ? MeetingResources.Strings.meeting_format_create : MeetingResources.Strings.meeting_format_join,
                    meetingTypeNameId);
            new MeetingDialogFragment.Builder()
                    .setTitle(message)
                    .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                    .create().show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
        }
    }

    @Override
    protected void onSuccess(Object obj) {
        // Assumes the reply body is a MeetingCtoModel; any other type throws ClassCastException.
        dispatchMeeting((MeetingCtoModel) obj);
    }

    public abstract void onMeetingReady(MeetingCtoModel meetingCtoModel);


}
