/*
 * Fans meeting events out to a group of listeners. The set holds the listeners and also implements
 * the listener interface itself, so one object can be registered wherever a single listener is
 * expected. Every event method wraps its arguments in a ListenerAction and passes it to
 * formatInstance, which calls the same method on each member in insertion order. Membership
 * follows the set's rules, so registering a listener that is already present has no effect.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Being a LinkedHashSet, dispatch order is the order in which listeners were first added; removing
 * a listener and adding it again moves it to the end.
 */
public class LifeCycleEventSet extends LinkedHashSet<MeetingEventListener> implements MeetingEventListener {
    @Override
    public void onApplyChanged(final boolean applied, final boolean handUp, final boolean allowed) {
        // The arguments are final so the anonymous action can capture them; the same pattern
        // repeats in every event method below.
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.onApplyChanged(applied, handUp, allowed);
            }
        });
    }

    @Override
    public void onModeChanged(final int mode) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.onModeChanged(mode);
            }
        });
    }

    /**
     * All four values pass through untouched; this class does not interpret the host change or its
     * reason code.
     */
    @Override
    public void hostChanged(final String oldHostId, final String newHostId, final boolean manual, final int reason) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.hostChanged(oldHostId, newHostId, manual, reason);
            }
        });
    }

    @Override
    public void kickByHost(final String operator) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.kickByHost(operator);
            }
        });
    }

    @Override
    public void recordTime(final String time) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.recordTime(time);
            }
        });
    }

    @Override
    public void muteMike(final boolean mute, final String operator, final boolean selfClose) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.muteMike(mute, operator, selfClose);
            }
        });
    }

    @Override
    public void muteCamera(final boolean mute, final String operator) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.muteCamera(mute, operator);
            }
        });
    }

    @Override
    public void onDeviceCloseByRemote() {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.onDeviceCloseByRemote();
            }
        });
    }

    /**
     * The same list object reaches every listener, so a change one listener makes to it is seen by
     * the listeners called after it.
     */
    @Override
    public void onConMikeChanged(final List<MeetingUserStatusModel> conMikeList) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.onConMikeChanged(conMikeList);
            }
        });
    }

    @Override
    public void onPoorNetwork() {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.onPoorNetwork();
            }
        });
    }

    @Override
    public void onReJoinFail(final NetworkException e) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.onReJoinFail(e);
            }
        });
    }

    @Override
    public void onLocalCallingChanged(final boolean calling) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.onLocalCallingChanged(calling);
            }
        });
    }

    @Override
    public void onMeetingStateUpdate(final MeetingStateBean res, final boolean showToast) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.onMeetingStateUpdate(res, showToast);
            }
        });
    }

    /**
     * destroy is only forwarded: the listeners stay in this set afterwards and receive any later
     * event unless they are removed.
     */
    @Override
    public void destroy() {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.destroy();
            }
        });
    }

    @Override
    public void audioRouteChanged(final boolean earphoneOn) {
        formatInstance(new ListenerAction() {
            @Override
            public void dispatch(MeetingEventListener client) {
                client.audioRouteChanged(earphoneOn);
            }
        });
    }

    // Iterates over a copy so listeners may add or remove themselves while being notified.
    private void formatInstance(ListenerAction action) {
        // With nothing to notify, the copy is not made.
        if (isEmpty()) {
            return;
        }
        // The snapshot is taken once per event. A listener removed during dispatch still receives
        // this event, and one added during it waits for the next.
        Set<MeetingEventListener> copy = new LinkedHashSet<>(this);
        for (MeetingEventListener client : copy) {
            // A runtime exception thrown by one listener leaves this loop, so the listeners after
            // it miss the event.
            action.dispatch(client);
        }
    }

    /**
     * One call to make on one listener; each event method supplies its own implementation.
     */
    private interface ListenerAction {
        void dispatch(MeetingEventListener client);
    }
}
