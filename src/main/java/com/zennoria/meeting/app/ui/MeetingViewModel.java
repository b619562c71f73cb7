/*
 * Per-activity view model of a meeting screen. create sets it up once: init has the session
 * manager start or resume the meeting, builds the helpers, which all get this object as their
 * MeetingStateProvider, and subscribes a session listener and a room listener; start then joins
 * the media room or reloads a meeting already running. Session and engine callbacks become values
 * on the shared MeetingLiveDataHolder, and every change of the local devices goes through
 * publishMike or publishSelf, so the mike button and the user's own row stay in step. release runs
 * once, from exit, exitCalling, onCleared or a login to another room, and the released flag stops
 * late callbacks from publishing.
 */
package com.zennoria.meeting.app.ui;

import android.app.Activity;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galvonex.meeting.common.helper.MeetingSettings;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.meeting.common.request.SimpleRequestCallback;
import com.galvonex.meeting.common.share.PersonQuery;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.utils.RxUtils;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.ResourceUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.helper.MeetingEventListener;
import com.zennoria.meeting.app.helper.MeetingInviteManager;
import com.zennoria.meeting.app.helper.MeetingJoinHelper;
import com.zennoria.meeting.app.helper.MeetingMediaController;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.helper.MeetingStatusNotifier;
import com.zennoria.meeting.app.helper.MeetingUserManager;
import com.zennoria.meeting.app.helper.MeetingVideoStatsMonitor;
import com.zennoria.meeting.app.helper.ReconnectHelper;
import com.zennoria.meeting.app.helper.UserStatusManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ShareFileModel;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.apply.ApplyManager;
import com.zennoria.meeting.app.ui.info.DialogConfig;
import com.zennoria.meeting.app.ui.info.ShareSource;
import com.zennoria.meeting.sdk.basis.AudioVolumeInfo;
import com.zennoria.meeting.sdk.basis.MeetingRoomParam;
import com.zennoria.meeting.sdk.basis.MeetingStreamStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The meeting screen's view model, one per activity. It owns the per-meeting helpers, turns the
 * session's and the room's events into values on {@link MeetingLiveDataHolder} and takes the screen's
 * clicks. Values from the user status thread are posted; all others are set on the main thread.
 */
public class MeetingViewModel extends ViewModel implements MeetingStateProvider {

    /**
     * The host's answer to a hand-up.
     */
    public interface ApplyOperator {
        /**
         * Sends the agreement to the server; the request leaves the apply list only once the
         * server has succeeded.
         */
        void agreeApply(MeetingUserStatusModel userStatus);

        /**
         * On success the request also leaves the hand-up group, and the notifier announces the
         * refusal.
         */
        void rejectApply(MeetingUserStatusModel userStatus);
    }

    /**
     * Answered from the total kept by MeetingUserManager, which room online events and meeting
     * states set.
     */
    public interface MeetingInfo {
        int getMemberCount();
    }

    // Mike state codes of getMikeState(), as MeetingViewBinder reads them
    private static final int MIKE_OFF = 0;
    private static final int MIKE_ON = 1;
    /**
     * MIKE_APPLY: the user may not speak and has no pending request; MIKE_APPLIED: a request is
     * pending.
     */
    private static final int MIKE_APPLY = 2;
    private static final int MIKE_APPLIED = 3;

    /**
     * Final, so an activity recreated after a configuration change subscribes to the same channels
     * as before.
     */
    private final MeetingLiveDataHolder events = new MeetingLiveDataHolder();
    /**
     * Null until init; create reads it to tell a new view model from one kept across a
     * configuration change.
     */
    private MeetingCtoModel model;
    /**
     * isCreate marks a newly created meeting; isResume marks one already running in the session,
     * for which start reloads instead of joining.
     */
    private boolean isCreate;
    private boolean isResume;
    /**
     * Keeps start from joining twice when a recreated activity asks for permissions again.
     */
    private boolean started;
    /**
     * Set once by release and never cleared; callbacks check it before touching the page's state.
     */
    private boolean released;

    private MeetingSettings settings;
    private ApplyManager applyManager;
    private UserStatusManager userStatusManager;
    private MeetingStatusNotifier statusNotifier;
    private MeetingUserManager userManager;
    private MeetingInviteManager inviteManager;
    private MeetingVideoStatsMonitor statsMonitor;
    private ReconnectHelper reconnectHelper;
    private MeetingJoinHelper joinHelper;

    /**
     * One fixed instance, so release can remove exactly the listener init added.
     */
    private final SessionListener sessionListener = new SessionListener();
    private final MediaListener mediaListener = new MediaListener();
    private final ApplyOperator applyOperator = new ApplyOperator() {
        @Override
        public void agreeApply(final MeetingUserStatusModel userStatus) {
            // The request goes out first and the apply list changes only on success, so a failed
            // agreement leaves the request visible for another try.
            MeetingRequests.agreeApplyMike(getRoomId(), userStatus.getUserId(), new SimpleRequestCallback() {
                @Override
                protected void onSuccess(String result) {
                    applyManager.cancelApply(userStatus);
                }
            });
        }

        @Override
        public void rejectApply(final MeetingUserStatusModel userStatus) {
            MeetingRequests.disagreeApplyMike(getRoomId(), userStatus.getUserId(), new SimpleRequestCallback() {
                @Override
                protected void onSuccess(String result) {
                    // A refusal clears the request from both the apply list and the hand-up group
                    // before the notice goes out.
                    applyManager.cancelApply(userStatus);
                    userStatusManager.removeHandUp(userStatus);
                    statusNotifier.notifyDisagreeApply(userStatus);
                }
            });
        }
    };
    private final MeetingInfo meetingInfo = new MeetingInfo() {
        @Override
        public int getMemberCount() {
            return userManager.getTotal();
        }
    };
    /**
     * Built in init for this screen's room id and kept so release can remove it.
     */
    private RoomListener roomListener;
    // The share shown now; a default one when nothing is shared
    private ShareSource shareSource = new ShareSource(true);
    // The shared file shown or being loaded
    private String loadingFile;

    /**
     * Scoped to the activity, so the same instance comes back until the activity finishes for
     * good.
     */
    public static MeetingViewModel get(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(MeetingViewModel.class);
    }

    /**
     * Gets the activity's view model and sets it up for the meeting. A view model kept over a
     * configuration change is returned as it is.
     */
    public static MeetingViewModel create(FragmentActivity activity, boolean isCreate, boolean isResume,
                                          MeetingCtoModel model) {
        MeetingViewModel viewModel = get(activity);
        // Only init sets model, so a non-null model means this instance is already set up and the
        // new arguments are ignored.
        if (viewModel.model == null) {
            viewModel.init(isCreate, isResume, model);
        }
        return viewModel;
    }

    private void init(boolean isCreate, boolean isResume, MeetingCtoModel model) {
        this.isCreate = isCreate;
        this.isResume = isResume;
        // For the room already running this is the session's own model.
        this.model = MeetingSessionManager.getInstance().startMeeting(model);
        // An anonymous subclass adds one step to person loading; the caller's callback always runs
        // before personsLoaded is set.
        settings = new MeetingSettings() {
            @Override
            public void loadPersons(List<String> userIds, final PersonQuery.Callback callback) {
                super.loadPersons(userIds, new PersonQuery.Callback() {
                    @Override
                    public void onSuccess(List<PersonDetail> list) {
                        callback.onSuccess(list);
                        // Users loaded before the directory answered are drawn again, named.
                        if (!released && !list.isEmpty()) {
                            events.getPersonsLoaded().setValue(true);
                        }
                    }
                });
            }
        };

        applyManager = new ApplyManager(this);
        applyManager.setCallback(new ApplyManager.ApplyCallback() {
            @Override
            public void onListChanged(List<MeetingUserStatusModel> applys) {
                events.getHandUsers().setValue(applys);
            }

            @Override
            public void onHasApplyChanged(boolean hasApply) {
                events.getHandRaised().setValue(hasApply);
            }
        });
        // The three listeners run on the manager's own thread.
        userStatusManager = new UserStatusManager(this);
        userStatusManager.setGroupsListener(new UserStatusManager.GroupsListener() {
            @Override
            public void onGroupsChanged(UserStatusManager.UserStatusGroups userStatusGroups) {
                events.getUserStatusGroupsData().postValue(userStatusGroups);
            }
        });
        userStatusManager.setConMikeListener(new UserStatusManager.ConMikeListener() {
            @Override
            public void onConMikeChanged(List<MeetingUserStatusModel> models) {
                events.getSpeakerUsers().postValue(models);
            }
        });
        userStatusManager.setGuestListener(new UserStatusManager.GuestListener() {
            @Override
            public void onGuestsChanged(List<MeetingUserStatusModel> models) {
                events.getOnlineUsers().postValue(models);
            }
        });
        statusNotifier = new MeetingStatusNotifier(this);
        // Enabled here and disabled in release, so the notifier sends nothing once the page has
        // let go.
        statusNotifier.setEnable(true);
        userManager = new MeetingUserManager(this);
        reconnectHelper = new ReconnectHelper(this);
        inviteManager = new MeetingInviteManager();
        inviteManager.setPersonSyncHelper(settings);
        inviteManager.init(getRoomId(), new MeetingInviteManager.InviteListener() {
            @Override
            public void onInviteAdded(List<MeetingUserStatusModel> list) {
                // Shown as guests while they are being invited
                userStatusManager.addAllGuest(new ArrayList<>(list));
            }

            @Override
            public void onInviteTimeout(List<MeetingUserStatusModel> list) {
                // Copies are handed over, so the status manager never holds the invite manager's
                // own list; the timed-out names are then joined with ", " into the dialog body,
                // e.g. two users give "A, B".
                userStatusManager.removeAllGuest(new ArrayList<>(list));
                List<String> names = new ArrayList<>();
                for (MeetingUserStatusModel user : list) {
                    names.add(user.getPersonName());
                }
                // A cancelable dialog with the timeout title and the names as its message.
                events.getInfoDialog().setValue(new DialogConfig(
                        ResourceUtils.getString(R.string.meeting_vm_invite_timeout),
                        TextUtils.join(", ", names)).setCancelable(true));
            }
        });
        statsMonitor = new MeetingVideoStatsMonitor(getRoomId());
        statsMonitor.setListener(new MeetingVideoStatsMonitor.StatsListener() {
            @Override
            public void onStatsUpdate(Map<String, MeetingStreamStats> videoStats) {
                // A copy, so subscribers never hold the monitor's own map.
                events.getStreamMap().setValue(new HashMap<>(videoStats));
            }
        });

        // Both listeners are added only after every helper they use exists; release removes both.
        MeetingSessionManager.getInstance().addListener(sessionListener);
        roomListener = new RoomListener(getRoomId());
        MeetingProviderManager.getInstance().addListener(roomListener);

        // Invitees of a new meeting were invited by the create request; only their tracking starts here.
        if (isCreate && !isResume && !model.getInviteeUserIds().isEmpty()) {
            inviteManager.inviteUsers(model.getInviteeUserIds());
        }
        // Starting values come from the session's media controller, which may already hold a
        // running meeting's state; speaker is 1 when on and 2 when off, calling is 1 in a phone
        // call and 0 otherwise.
        events.getCameraOn().setValue(getMediaController().isCameraOn());
        events.getSpeakerState().setValue(getMediaController().isSpeakerOn() ? 1 : 2);
        events.getCallingState().setValue(MeetingSessionManager.getInstance().isLocalCalling() ? 1 : 0);
        // Also publishes the user's own row, through publishSelf.
        publishMike();
    }

    /**
     * Permissions are granted: join the media room, or reload a meeting that is already running.
     * Runs once per view model, though the activity asks for permissions on every onCreate.
     */
    public void start() {
        // released is checked too, so a screen already let go never joins.
        if (started || released) {
            return;
        }
        started = true;
        // A running meeting needs no join: member data is reloaded in the current mode and the
        // room status fetched again; audio meetings never enable video stats.
        if (isResume) {
            userManager.reloadNormalData(model.isMyHostMode());
            userManager.refreshRoomStatus();
            if (!isAudioMeeting()) {
                statsMonitor.enable();
            }
            return;
        }
        // A new helper on each start; it is released on join, on failure or in release, whichever
        // comes first.
        joinHelper = new MeetingJoinHelper();
        // The room parameter pairs the provider's room id with this user's uid from the model; the
        // fourth argument is null.
        joinHelper.start(getRoomId(), isCreate, MeetingProviderManager.getInstance().getProvider(),
                new MeetingRoomParam(model.getSdk().getProviderRoomId(), model.getUserInfo().getUid()),
                null, new MeetingJoinHelper.JoinCallback() {
                    @Override
                    public void onJoined(boolean isShare) {
                        // The join is done: later engine callbacks belong to other joins.
                        joinHelper.release();
                        // The page may have been left while the server was answering.
                        if (released) {
                            return;
                        }
                        // A running share arrives with the meeting state right after this.
                        MeetingSessionManager.getInstance().start();
                        // Members start loading only once the join is done and the session has
                        // been started.
                        userManager.startLoading();
                        if (!isAudioMeeting()) {
                            statsMonitor.enable();
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        // On failure the helper is let go and the reason goes out as exit message;
                        // start is not tried again, since started stays true.
                        joinHelper.release();
                        events.getExitMessage().setValue(s);
                    }
                });
    }

    /**
     * Leaves the meeting (a host ends it for all); the caller closes the page. A screen already
     * let go leaves the session, which may run another meeting now, alone.
     */
    public void exit() {
        // The session is torn down first and release runs after it; on a screen already released
        // only release runs, and it returns at once.
        if (!released) {
            MeetingSessionManager.getInstance().destroy();
        }
        release();
    }

    /**
     * Leaves from the calling bar without ending the meeting, even as host.
     */
    public void exitCalling() {
        if (!released) {
            // setReJoinFailed(true) is chained before destroy, which is what sets this path apart
            // from exit.
            MeetingSessionManager.getInstance().setReJoinFailed(true).destroy();
        }
        release();
    }

    /**
     * Ends the call state after a phone call, which rejoins the room.
     */
    public void rejoin() {
        // After the session's pauseToBackground, callingState goes back to 0, the idle value init
        // also uses when no call is running.
        MeetingSessionManager.getInstance().pauseToBackground();
        events.getCallingState().setValue(0);
    }

    /**
     * A guest in host mode asks to speak.
     */
    public void confirmApply() {
        getMediaController().toggleApply(mediaListener);
    }

    public void openMike() {
        getMediaController().openMike(mediaListener);
    }

    /**
     * The bottom bar's mike button: closes an open mike, opens it when allowed, otherwise asks
     * to speak or cancels the request.
     */
    public void onMikeClick() {
        MeetingMediaController controller = getMediaController();
        // Order matters: an open mike always closes first, a user allowed to speak opens it, a
        // pending request is toggled, and otherwise dialog 3 shows; e.g. a guest in host mode, not
        // connected and with no request, matches none of the first three and gets dialog 3.
        if (controller.isMikeOn()) {
            controller.closeMike();
            // Closing takes effect at once, so the state is published here; opening reports back
            // through mediaListener.
            publishMike();
        } else if (canSpeak()) {
            openMike();
        } else if (controller.hasPendingApply()) {
            controller.toggleApply(mediaListener);
        } else {
            showDialog(3);
        }
    }

    public void onCameraClick() {
        MeetingMediaController controller = getMediaController();
        // Closing is published here at once; opening answers later through onCameraToggled.
        if (controller.isCameraOn()) {
            controller.closeCamera();
            events.getCameraOn().setValue(false);
            publishSelf();
        } else {
            controller.openCamera(mediaListener);
        }
    }

    /**
     * Opens the attendee list; the bottom bar shows it on this event.
     */
    public void onParticipantClick() {
        events.getAttendeeListRequest().setValue(1);
    }

    /**
     * Switches the loudspeaker, unless an earphone holds the audio route.
     */
    public void onSpeakerClick() {
        Integer speakerState = events.getSpeakerState().getValue();
        // Null before any value was set, or 0 while an earphone is in: the click does nothing.
        if (speakerState == null || speakerState == 0) {
            return;
        }
        MeetingMediaController controller = getMediaController();
        controller.setSpeakerOn(!controller.isSpeakerOn());
        // The controller is read back after setting, so the published state is what it actually
        // holds.
        events.getSpeakerState().setValue(controller.isSpeakerOn() ? 1 : 2);
    }

    /**
     * Shows the shared file or screen again in the given orientation.
     */
    public void setSharePortrait(boolean portrait) {
        // A file keeps its page index and a screen keeps its stream; with nothing shared the call
        // does nothing.
        if (shareSource.isFile()) {
            publishShare(new ShareSource(portrait, shareSource.getFile()).setIndex(shareSource.getIndex()));
        } else if (shareSource.hasScreen()) {
            publishShare(new ShareSource(portrait, shareSource.getScreen()));
        }
    }

    /**
     * Back: a host chooses from the leave sheet, a guest leaves.
     */
    public void handleBackPressed(Activity activity) {
        // Dialog 1 is the host's leave sheet.
        if (model.isHost()) {
            showDialog(1);
        } else {
            exit();
            activity.finish();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The meeting screen starts no screen for a result.
    }

    /**
     * From the model given to create, so it is right before start.
     */
    public boolean isAudioMeeting() {
        return model.isAudioMeeting();
    }

    public String getTitle() {
        return model.getMeetingName();
    }

    public boolean isHostMode() {
        return model.isHostMode();
    }

    public void setHostMode(boolean hostMode) {
        // setGuestMode(true) sends the host mode
        userManager.setGuestMode(hostMode);
    }

    public ApplyOperator getApplyOperator() {
        return applyOperator;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public MeetingUserManager getUserManager() {
        return userManager;
    }

    /**
     * Gives the user the person detail that the directory has answered since the user was loaded;
     * the member rows call it as they are drawn.
     */
    public static void fillCachedPerson(MeetingUserStatusModel user) {
        // A fresh MeetingSettings is used, since this static method has no view model; a user with
        // no cached detail is left unchanged.
        PersonDetail person = new MeetingSettings().getCachedPerson(user.getUserId());
        if (person != null) {
            user.setPersonDetail(person);
        }
    }

    @Override
    public MeetingCtoModel getMeetingModel() {
        return model;
    }

    @Override
    public MeetingSettings getSettings() {
        return settings;
    }

    @Override
    public MeetingStatusNotifier getStateHelper() {
        return statusNotifier;
    }

    @Override
    public UserStatusManager getUserStatusManager() {
        return userStatusManager;
    }

    @Override
    public ApplyManager getApplyManager() {
        return applyManager;
    }

    @Override
    public MeetingLiveDataHolder getEvents() {
        return events;
    }

    @Override
    public MeetingInviteManager getInviteManager() {
        return inviteManager;
    }

    @Override
    public ReconnectHelper getReconnectHelper() {
        return reconnectHelper;
    }

    @Override
    public MeetingMediaController getMediaController() {
        // Read through on every call, so it follows whatever controller the session holds now;
        // publishMike and publishSelf allow for a null result.
        return MeetingSessionManager.getInstance().getStreamController();
    }

    @Override
    public String getRoomId() {
        return model.getRoomId();
    }

    @Override
    protected void onCleared() {
        // The page is gone; a meeting left running stays with the session.
        release();
    }

    /**
     * Stops listening and lets the helpers go. Runs once.
     */
    private void release() {
        // exit, exitCalling, onCleared and a login to another room can each get here, so the flag
        // makes later calls return at once.
        if (released) {
            return;
        }
        released = true;
        MeetingSessionManager.getInstance().removeListener(sessionListener);
        MeetingProviderManager.getInstance().removeListener(roomListener);
        // joinHelper is null when start reloaded a running meeting or never ran.
        if (joinHelper != null) {
            joinHelper.release();
        }
        statusNotifier.setEnable(false);
        userManager.release();
        userStatusManager.release();
        statsMonitor.release();
    }

    /**
     * Shows one of the activity's meeting dialogs (see MeetingActivity's dialog selector).
     */
    private void showDialog(int which) {
        events.getDialogType().setValue(which);
    }

    private void toast(int resId) {
        events.getToastData().setValue(ResourceUtils.getString(resId));
    }

    /**
     * A guest in host mode may open the mike only once connected by the host.
     */
    private boolean canSpeak() {
        // E.g. host mode, not host and not connected gives false; any user outside host mode gives
        // true.
        return !model.isHostMode() || model.isHost() || getMediaController().isConnected();
    }

    private void publishMike() {
        MeetingMediaController controller = getMediaController();
        if (controller == null) {
            return;
        }
        // Checked in order: an open mike wins, then permission to speak gives MIKE_OFF, else the
        // pending request picks MIKE_APPLIED or MIKE_APPLY; e.g. a connected guest with the mike
        // closed gets MIKE_OFF (0).
        final int state;
        if (controller.isMikeOn()) {
            state = MIKE_ON;
        } else if (canSpeak()) {
            state = MIKE_OFF;
        } else {
            state = controller.hasPendingApply() ? MIKE_APPLIED : MIKE_APPLY;
        }
        events.getMikeState().setValue(state);
        publishSelf();
    }

    /**
     * The own tile or row follows the local devices: the pushes about a user's devices go to
     * the others.
     */
    private void publishSelf() {
        MeetingMediaController controller = getMediaController();
        if (controller == null) {
            return;
        }
        // Built from the local user with camera and mike as 1 or 0 plus the connected flag, then
        // tagged with this user's uid from the meeting model.
        MeetingUserStatusModel self = MeetingUserStatusModel.generate(Me.get(),
                controller.isCameraOn() ? 1 : 0, controller.isMikeOn() ? 1 : 0, controller.isConnected());
        self.setUid(model.getUserInfo().getUid());
        userStatusManager.updateStatus(self);
    }

    private void publishShare(ShareSource source) {
        // Any share other than a file clears loadingFile, so a later state naming the same file
        // loads it again.
        if (!source.isFile()) {
            loadingFile = null;
        }
        shareSource = source;
        events.getShareSource().setValue(source);
    }

    /**
     * Loads the shared file and shows it at the given page.
     */
    private void showFile(String fileBizId, final int index) {
        // Set before the request, so meeting states arriving while it runs see the file as loading
        // and do not ask for it again.
        loadingFile = fileBizId;
        MeetingRequests.getShareFile(getRoomId(), fileBizId, new RequestCallback<ShareFileModel>(true) {
            @Override
            protected void onSuccess(ShareFileModel file) {
                // A null file or a released screen drops the answer; the shown orientation is kept
                // and the page comes from the caller.
                if (!released && file != null) {
                    publishShare(new ShareSource(shareSource.isPortrait(), file).setIndex(index));
                }
            }
        });
    }

    /**
     * Brings the shown share in step with the meeting state.
     */
    private void syncShare(MeetingStateBean bean) {
        // A screen share wins over a file and needs both screen fields non-empty; it is published
        // only when its uid differs from the shown screen's, so repeated states do not redraw it.
        if (!TextUtils.isEmpty(bean.getShareScreenUid()) && !TextUtils.isEmpty(bean.getShareScreenUserId())) {
            if (!shareSource.hasScreen() || !TextUtils.equals(shareSource.getScreen().getUid(), bean.getShareScreenUid())) {
                publishShare(new ShareSource(true, new ShareScreenModel(bean.getShareScreenUserId(), bean.getShareScreenUid())));
            }
        } else if (!TextUtils.isEmpty(bean.getFileBizId()) && !TextUtils.isEmpty(bean.getShareFileUserId())) {
            // Compared with loadingFile rather than the shown file, so a load already running is
            // not started twice; a load started from a state always opens page 0.
            if (!TextUtils.equals(loadingFile, bean.getFileBizId())) {
                showFile(bean.getFileBizId(), 0);
            }
        } else if (!shareSource.isNone()) {
            publishShare(new ShareSource(true));
        }
    }

    private String nameOf(String userId) {
        // The own name comes from Me and others from the settings cache; an unknown user gives an
        // empty name, not null.
        if (Me.get().isCurrentMe(userId)) {
            return Me.get().getName();
        }
        PersonDetail person = settings.getPerson(userId);
        return person == null ? "" : person.name;
    }

    private MeetingUserStatusModel userOf(String userId, String uid) {
        // settings.getPerson can return null, as nameOf allows for, so the model may start without
        // a person detail.
        MeetingUserStatusModel user = MeetingUserStatusModel.generate(userId, settings.getPerson(userId));
        user.setUid(uid);
        return user;
    }

    /**
     * Results of the local camera and mike requests.
     */
    private class MediaListener implements MeetingMediaController.MediaStateCallback {
        @Override
        public void onCameraToggled(boolean cameraOn) {
            events.getCameraOn().setValue(cameraOn);
            publishSelf();
        }

        @Override
        public void onMikeToggled(boolean micOn) {
            publishMike();
        }

        @Override
        public void onApplyStateChanged(boolean applied) {
            publishMike();
        }

        @Override
        public void onError(int resultCode) {
            toast(R.string.meeting_vm_connect_fail);
        }

        @Override
        public void onStateResolved(boolean cameraOn, boolean micOn) {
            // Sets the camera directly and the mike through publishMike, which also publishes the
            // user's own row.
            events.getCameraOn().setValue(cameraOn);
            publishMike();
        }
    }

    /**
     * The session's lifecycle events.
     */
    private class SessionListener implements MeetingEventListener {
        @Override
        public void onApplyChanged(boolean applied, boolean handUp, boolean allowed) {
            // Cases: applied but not allowed gives dialog 5 with handUp, else 4; applied and
            // allowed gives the agreed toast; not applied with handUp means taken off the mike;
            // else the refused toast; every case then republishes the mike state.
            if (applied && !allowed) {
                // Invited (handUp) or agreed too late: offer to open the mike
                showDialog(handUp ? 5 : 4);
            } else if (applied) {
                toast(R.string.meeting_vm_apply_agreed);
            } else if (handUp) {
                // Taken off the mike
                events.getTakenOffMike().setValue(true);
            } else {
                toast(R.string.meeting_vm_apply_disagreed);
            }
            publishMike();
        }

        @Override
        public void onModeChanged(int mode) {
            // Leaving host mode drops pending requests and moves raised hands back into the guest
            // list.
            if (mode == MeetingCtoModel.MODE_HOST) {
                toast(R.string.meeting_mode_host);
            } else {
                toast(R.string.meeting_mode_auto);
                applyManager.ignore();
                userStatusManager.mergeHandUpIntoGuests();
            }
            publishMike();
        }

        @Override
        public void hostChanged(String oldHostId, String newHostId, boolean manual, int reason) {
            if (manual) {
                events.getToastData().setValue(ResourceUtils.formatString(
                        R.string.meeting_toast_user_be_host, nameOf(newHostId)));
            }
            // Only a host keeps the apply list; anyone else has it cleared after the change.
            if (!model.isHost()) {
                applyManager.ignore();
            }
            userStatusManager.updateHost();
            events.getHostChangedData().setValue(true);
            publishMike();
        }

        @Override
        public void kickByHost(String operator) {
            events.getExitMessage().setValue(ResourceUtils.getString(R.string.meeting_vm_kicked));
        }

        @Override
        public void recordTime(String time) {
            // The top bar reads the timer text itself.
        }

        @Override
        public void muteMike(boolean mute, String operator, boolean selfClose) {
            // The toast shows only for a mute that also closed the mike; other calls just refresh
            // the state.
            if (mute && selfClose) {
                toast(R.string.meeting_vm_mike_muted);
            }
            publishMike();
        }

        @Override
        public void muteCamera(boolean mute, String operator) {
            // The mute flag is not read: the camera is shown off and the toast appears on every
            // call.
            events.getCameraOn().setValue(false);
            toast(R.string.meeting_vm_camera_muted);
            publishSelf();
        }

        @Override
        public void onDeviceCloseByRemote() {
            events.getCameraOn().setValue(false);
            publishMike();
        }

        @Override
        public void onConMikeChanged(List<MeetingUserStatusModel> conMikeList) {
            // The server's list has no person details; they are looked up off the main thread.
            final List<MeetingUserStatusModel> users = new ArrayList<>(conMikeList);
            RxUtils.execute(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    for (MeetingUserStatusModel user : users) {
                        user.setPersonDetail(settings.getPerson(user.getUserId()));
                    }
                    // Runs on the same background task, after every detail has been set.
                    userStatusManager.refreshConMike(users);
                }
            });
        }

        @Override
        public void onPoorNetwork() {
            toast(R.string.meeting_vm_poor_network);
        }

        @Override
        public void onReJoinFail(NetworkException e) {
            events.getExitMessage().setValue(ResourceUtils.getString(R.string.meeting_vm_rejoin_fail));
        }

        @Override
        public void onLocalCallingChanged(boolean calling) {
            // 1: in a call, rejoin not yet possible; 2: call ended
            events.getCallingState().setValue(calling ? 1 : 2);
        }

        @Override
        public void onMeetingStateUpdate(MeetingStateBean res, boolean showToast) {
            // A total of zero or less is ignored, so a state without a count does not clear the
            // shown number; the share is synced either way.
            if (res.getTotal() > 0) {
                userManager.setTotal(res.getTotal());
                events.getUserCount().setValue(res.getTotal());
            }
            syncShare(res);
        }

        @Override
        public void destroy() {
            events.getExitMessage().setValue(ResourceUtils.getString(R.string.meeting_vm_ended));
        }

        @Override
        public void audioRouteChanged(boolean earphoneOn) {
            // E.g. earphone in gives 0; earphone out with the loudspeaker on gives 1, with it off
            // gives 2.
            events.getSpeakerState().setValue(earphoneOn ? 0 : getMediaController().isSpeakerOn() ? 1 : 2);
        }
    }

    /**
     * The room's member, share and volume events, which the session leaves to the screen.
     */
    private class RoomListener extends MeetingEventAdapter {

        private RoomListener(String meetingId) {
            super(meetingId);
        }

        @Override
        public void onLoginRoom(boolean success, String msg) {
            // The engine logs in for each meeting joined. When that is another meeting than this
            // screen's, the session runs it now: this screen lets go and closes.
            if (!TextUtils.equals(MeetingSessionManager.getInstance().getRoomId(), getRoomId())) {
                release();
                events.getMeetingEndedData().setValue(true);
            }
        }

        @Override
        public void onUserApply(String meetingId, String userId, String uid) {
            // Every request joins the apply list; it shows as a raised hand too only when
            // model.isMyHostMode() holds.
            MeetingUserStatusModel user = userOf(userId, uid);
            user.setApplyMike(true);
            applyManager.addApply(user);
            if (model.isMyHostMode()) {
                userStatusManager.addHandUp(user);
            }
        }

        @Override
        public void onUserCancelApply(String meetingId, String userId, String uid) {
            MeetingUserStatusModel user = userOf(userId, uid);
            applyManager.cancelApply(user);
            userStatusManager.removeHandUp(user);
        }

        @Override
        public void onUserJoined(String meetingId, String userId, String uid) {
            MeetingUserStatusModel user = userOf(userId, uid);
            // A joining user stops being a pending invitee and becomes a guest row.
            inviteManager.removePendingInvite(user);
            userStatusManager.addGuest(user);
        }

        @Override
        public void onUserLeaved(String meetingId, String userId, String uid) {
            userStatusManager.removeUser(userOf(userId, uid));
        }

        @Override
        public void onOnlineChanged(String meetingId, int total) {
            userManager.setTotal(total);
            events.getUserCount().setValue(total);
        }

        @Override
        public void onKick(String meetingId, String hostId, String targetId) {
            statusNotifier.notifyKick(targetId);
            // Removal needs only the id, so a bare model is generated from targetId.
            userStatusManager.removeUser(MeetingUserStatusModel.generate(targetId));
        }

        @Override
        public void onUserConMikeChanged(String meetingId, String userId, String uid, int conMikeStatus,
                                         int cameraStatus, int mikeStatus, int status) {
            // Statuses the model does not accept are dropped before any update or notice.
            if (!MeetingUserStatusModel.isValidConMikeStatus(conMikeStatus)) {
                return;
            }
            MeetingUserStatusModel user = MeetingUserStatusModel.generate(userId,
                    settings.getPerson(userId), uid, cameraStatus, mikeStatus, conMikeStatus, status);
            userStatusManager.updateStatus(user);
            statusNotifier.notifyConMikeUpdate(user);
        }

        @Override
        public void onAudioVolumeChanged(AudioVolumeInfo[] volumes) {
            Map<String, Integer> levels = new HashMap<>();
            // A new map per callback holds every entry; e.g. entries for uids "0" and "7" give a
            // map of two, and the "0" volume also goes to mikeVolume.
            for (AudioVolumeInfo info : volumes) {
                levels.put(info.getUid(), info.getVolume());
                if ("0".equals(info.getUid())) {
                    events.getMikeVolume().setValue(info.getVolume());
                }
            }
            events.getVolumeLevels().setValue(levels);
        }

        @Override
        public void onConvertFile(String meetingId, String fileBizId, boolean success, String msg) {
            if (!success) {
                // Only failures are shown, as dialog 2; a successful conversion changes nothing
                // here.
                showDialog(2);
            }
        }

        @Override
        public void onShareFile(String meetingId, String userId, String fileBizId, int index) {
            // Starts a load at the given page even when the same file is already shown.
            showFile(fileBizId, index);
        }

        @Override
        public void onFlipPage(String meetingId, String userId, String fileBizId, int index) {
            // A flip only moves the page of a file already shown; a flip while the file is still
            // loading is dropped, and the file then opens at the page showFile was given.
            if (shareSource.isFile()) {
                publishShare(new ShareSource(shareSource.isPortrait(), shareSource.getFile()).setIndex(index));
            }
        }

        @Override
        public void onShareFileDeleted(String meetingId, String userId, String fileBizId) {
            // Closes the file view only when the deleted file is the one shown.
            if (shareSource.isFile() && TextUtils.equals(shareSource.getFile().getFileBizId(), fileBizId)) {
                publishShare(new ShareSource(true));
            }
        }

        @Override
        public void onShareFileQuit(String meetingId, String userId, String fileBizId, String shareFileUserId) {
            // Any file quit closes a shown file, whatever file id it names.
            if (shareSource.isFile()) {
                publishShare(new ShareSource(true));
            }
        }

        @Override
        public void onShareScreen(String meetingId, String userId, String uid) {
            // Replaces whatever is shown, file or screen, and always starts in portrait.
            publishShare(new ShareSource(true, new ShareScreenModel(userId, uid)));
        }

        @Override
        public void onShareScreenQuit(String meetingId, String userId, String shareScreenUid, String shareScreenUserId) {
            if (shareSource.hasScreen()) {
                publishShare(new ShareSource(true));
            }
        }
    }
}
