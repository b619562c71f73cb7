/*
 * Forwards every MeetingStateProvider getter, unchanged, to one wrapped provider, so a caller can
 * be handed this object in place of the provider itself. It keeps no state of its own beyond the
 * delegate and adds no behaviour to any call.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.meeting.common.helper.MeetingSettings;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingLiveDataHolder;
import com.zennoria.meeting.app.ui.MeetingStateProvider;
import com.zennoria.meeting.app.ui.apply.ApplyManager;

public class DelegatingMeetingUi implements MeetingStateProvider {
    /**
     * Set only by the constructor and never checked: with a null delegate, each getter throws a
     * NullPointerException when it is first called.
     */
    private MeetingStateProvider delegate;

    public DelegatingMeetingUi(MeetingStateProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public ApplyManager getApplyManager() {
        return delegate.getApplyManager();
    }

    @Override
    public MeetingCtoModel getMeetingModel() {
        return delegate.getMeetingModel();
    }

    @Override
    public MeetingMediaController getMediaController() {
        return delegate.getMediaController();
    }

    @Override
    public ReconnectHelper getReconnectHelper() {
        return delegate.getReconnectHelper();
    }

    @Override
    public MeetingLiveDataHolder getEvents() {
        return delegate.getEvents();
    }

    @Override
    public MeetingSettings getSettings() {
        return delegate.getSettings();
    }

    @Override
    public MeetingStatusNotifier getStateHelper() {
        return delegate.getStateHelper();
    }

    @Override
    public MeetingInviteManager getInviteManager() {
        return delegate.getInviteManager();
    }

    @Override
    public UserStatusManager getUserStatusManager() {
        return delegate.getUserStatusManager();
    }

    @Override
    public String getRoomId() {
        // The room id, like every other value here, is read from the delegate on each call, so it
        // follows whatever the delegate returns at that moment.
        return delegate.getRoomId();
    }
}
