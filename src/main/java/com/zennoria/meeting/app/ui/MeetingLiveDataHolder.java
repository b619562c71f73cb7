/*
 * Gathers the meeting screen's observable channels in one object that MeetingViewModel owns and
 * exposes through getEvents. Value-typed fields hold state such as device flags, counts and user
 * lists, while event-typed fields carry the view model's toasts, exit messages, info dialogs and
 * share changes. The view model writes to them, mostly with setValue, and with postValue for lists
 * coming from the user status thread. The screen's views read and subscribe only through the
 * getters.
 */
package com.zennoria.meeting.app.ui;

import android.support.v4.util.Pair;

import com.galvonex.observe.ObservableEvent;
import com.galvonex.observe.ObservableValue;
import com.zennoria.meeting.app.helper.UserStatusManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.ShareGroupCtoModel;
import com.zennoria.meeting.app.ui.info.DialogConfig;
import com.zennoria.meeting.app.ui.info.ShareSource;
import com.zennoria.meeting.app.ui.info.UpdateUser;
import com.zennoria.meeting.app.ui.info.UserItem;
import com.zennoria.meeting.sdk.basis.MeetingStreamStats;

import java.util.List;
import java.util.Map;

/**
 * Holds the meeting screen's observable state. Every field is created once here and never
 * reassigned, so each getter returns the same instance for the object's whole life, and publishers
 * and subscribers meet through that shared object. Replacing a field with a new instance would
 * leave existing subscribers attached to the old one.
 */
public class MeetingLiveDataHolder {

    /**
     * Set to true by the view model on every host change; the value carries nothing beyond the
     * signal itself.
     */
    private ObservableEvent<Boolean> hostChangedData = new ObservableEvent<>();
    private ObservableValue<Boolean> cameraOn = new ObservableValue<>();
    /**
     * Holds one of the view model's mike codes 0 to 3: off but allowed, on, may ask to speak,
     * request pending.
     */
    private ObservableValue<Integer> mikeState = new ObservableValue<>();
    /**
     * 0 while an earphone holds the route, 1 with the loudspeaker on, 2 with it off; at 0 or null
     * the speaker click does nothing.
     */
    private ObservableValue<Integer> speakerState = new ObservableValue<>();
    /**
     * Volume of the audio entry whose uid is "0", taken from each volume callback.
     */
    private ObservableValue<Integer> mikeVolume = new ObservableValue<>();
    /**
     * Uid to volume, a new map per callback, so a subscriber holding an earlier map never sees it
     * change.
     */
    private ObservableValue<Map<String, Integer>> volumeLevels = new ObservableValue<>();
    /**
     * Uid to stream stats, copied into a new map on every stats update.
     */
    private ObservableValue<Map<String, MeetingStreamStats>> streamMap = new ObservableValue<>();
    private ObservableValue<String> meetingId = new ObservableValue<>();


    private ObservableEvent<String> errorMessage = new ObservableEvent<>();
    /**
     * Declared as ObservableValue but built as ObservableEvent, so subscribers of this field and
     * offlineUserData get an ObservableEvent at runtime. Changing the constructor call changes that
     * runtime type, even if the declaration stays the same.
     */
    private ObservableValue<UpdateUser> onlineUserData = new ObservableEvent<>();
    private ObservableValue<UpdateUser> offlineUserData = new ObservableEvent<>();
    private ObservableValue<UpdateUser> onlineUserNoHostData = new ObservableValue<>();
    /**
     * True while the apply manager reports at least one pending request to speak.
     */
    private ObservableValue<Boolean> handRaised = new ObservableValue<>();

    /**
     * Fired with true when the engine logs into a room other than this screen's; by then the view
     * model has already released its helpers.
     */
    private ObservableEvent<Boolean> meetingEndedData = new ObservableEvent<>();

    /**
     * Text for a screen that must close: join failure, kick, failed rejoin or an ended meeting.
     */
    private ObservableEvent<String> exitMessage = new ObservableEvent<>();
    private ObservableEvent<String> hostNameData = new ObservableEvent<>();
    /**
     * Carries strings already resolved from resources, not resource ids.
     */
    private ObservableEvent<String> toastData = new ObservableEvent<>();
    /**
     * Used for the invite timeout dialog, whose body names the invitees who did not join.
     */
    private ObservableEvent<DialogConfig> infoDialog = new ObservableEvent<>();

    private ObservableValue<UpdateUser> kickedUser = new ObservableValue<>();
    /**
     * Set to true each time the directory answers with a non-empty list, so rows first drawn
     * without names can be drawn again with them.
     */
    private ObservableValue<Boolean> personsLoaded = new ObservableValue<>();
    /**
     * Every change of the shown share, including the empty default published when sharing stops.
     */
    private ObservableEvent<ShareSource> shareSource = new ObservableEvent<>();
    private ObservableEvent<Integer> meetingStatusData = new ObservableEvent<>();
    /**
     * Fired with 1 when the participant button is pressed.
     */
    private ObservableEvent<Integer> attendeeListRequest = new ObservableEvent<>();
    /**
     * Total online count, from room online changes and from meeting states whose total is
     * positive.
     */
    private ObservableValue<Integer> userCount = new ObservableValue<>();
    /**
     * Both integers travel in one Pair, so they are always published together and never one
     * without the other.
     */
    private ObservableEvent<Pair<Integer, Integer>> sizeChange = new ObservableEvent<>();
    private ObservableValue<String> shareUrl = new ObservableValue<>();
    private ObservableValue<Integer> networkQuality = new ObservableValue<>();
    /**
     * Guest list from UserStatusManager, posted from its own thread.
     */
    private ObservableValue<List<MeetingUserStatusModel>> onlineUsers = new ObservableValue<>();
    /**
     * Users connected to the mike, also posted from the status manager's thread.
     */
    private ObservableValue<List<MeetingUserStatusModel>> speakerUsers = new ObservableValue<>();
    private ObservableValue<UserItem> userUpdateData = new ObservableValue<>();
    /**
     * Grouped user lists, posted from the status manager's thread.
     */
    private ObservableValue<UserStatusManager.UserStatusGroups> userStatusGroupsData = new ObservableValue<>();
    /**
     * 0 at start and after a rejoin, 1 while a phone call holds the line, 2 once the call ends.
     */
    private ObservableValue<Integer> callingState = new ObservableValue<>();
    private ObservableValue<Boolean> muteAll = new ObservableValue<>();
    /**
     * The apply manager's current list of users asking to speak.
     */
    private ObservableValue<List<MeetingUserStatusModel>> handUsers = new ObservableValue<>();
    private ObservableValue<Boolean> screenShared = new ObservableValue<>();
    /**
     * Both flags are replaced in a single update, so a subscriber never sees one flag changed and
     * the other stale.
     */
    private ObservableValue<Pair<Boolean, Boolean>> applyPositionData = new ObservableValue<>();
    /**
     * Numbers picked by the view model's showDialog: 1 the host's leave sheet, 2 a failed file
     * conversion, 3 a guest who may not speak and has no request, 4 and 5 an offer to open the
     * mike after an agreement.
     */
    private ObservableValue<Integer> dialogType = new ObservableValue<>();
    private ObservableValue<ShareGroupCtoModel> shareGroup = new ObservableValue<>();
    private ObservableValue<Boolean> selfHostData = new ObservableValue<>();
    /**
     * Set to true when this user is taken off the mike.
     */
    private ObservableValue<Boolean> takenOffMike = new ObservableValue<>();

    public ObservableEvent<Boolean> getHostChangedData() {
        return hostChangedData;
    }

    public ObservableValue<Boolean> getCameraOn() {
        return cameraOn;
    }

    public ObservableValue<Integer> getMikeState() {
        return mikeState;
    }

    public ObservableValue<UserItem> getUserUpdateData() {
        return userUpdateData;
    }

    public ObservableValue<UserStatusManager.UserStatusGroups> getUserStatusGroupsData() {
        return userStatusGroupsData;
    }

    public ObservableValue<Integer> getCallingState() {
        return callingState;
    }

    public ObservableValue<Boolean> getMuteAll() {
        return muteAll;
    }

    public ObservableValue<List<MeetingUserStatusModel>> getHandUsers() {
        return handUsers;
    }

    public ObservableValue<Boolean> getScreenShared() {
        return screenShared;
    }

    public ObservableValue<Pair<Boolean, Boolean>> getApplyPositionData() {
        return applyPositionData;
    }

    public ObservableValue<Integer> getDialogType() {
        return dialogType;
    }

    public ObservableValue<ShareGroupCtoModel> getShareGroup() {
        return shareGroup;
    }

    public ObservableValue<Boolean> getSelfHostData() {
        return selfHostData;
    }

    public ObservableValue<Boolean> getTakenOffMike() {
        return takenOffMike;
    }

    public ObservableValue<Integer> getSpeakerState() {
        return speakerState;
    }

    public ObservableValue<Integer> getMikeVolume() {
        return mikeVolume;
    }

    public ObservableValue<String> getMeetingId() {
        return meetingId;
    }

    public ObservableEvent<String> getErrorMessage() {
        return errorMessage;
    }

    public ObservableValue<UpdateUser> getOnlineUserData() {
        return onlineUserData;
    }

    public ObservableValue<UpdateUser> getOfflineUserData() {
        return offlineUserData;
    }

    public ObservableValue<UpdateUser> getOnlineUserNoHostData() {
        return onlineUserNoHostData;
    }

    public ObservableEvent<Boolean> getMeetingEndedData() {
        return meetingEndedData;
    }

    public ObservableValue<Map<String, Integer>> getVolumeLevels() {
        return volumeLevels;
    }

    public ObservableEvent<String> getExitMessage() {
        return exitMessage;
    }

    public ObservableEvent<String> getHostNameData() {
        return hostNameData;
    }

    public ObservableValue<Map<String, MeetingStreamStats>> getStreamMap() {
        return streamMap;
    }

    public ObservableEvent<String> getToastData() {
        return toastData;
    }

    public ObservableEvent<DialogConfig> getInfoDialog() {
        return infoDialog;
    }

    public ObservableValue<UpdateUser> getKickedUser() {
        return kickedUser;
    }

    public ObservableValue<Boolean> getPersonsLoaded() {
        return personsLoaded;
    }

    public ObservableEvent<ShareSource> getShareSource() {
        return shareSource;
    }

    public ObservableEvent<Integer> getMeetingStatusData() {
        return meetingStatusData;
    }

    public ObservableEvent<Integer> getAttendeeListRequest() {
        return attendeeListRequest;
    }

    public ObservableEvent<Pair<Integer, Integer>> getSizeChange() {
        return sizeChange;
    }

    public ObservableValue<String> getShareUrl() {
        return shareUrl;
    }

    public ObservableValue<Integer> getNetworkQuality() {
        return networkQuality;
    }

    public ObservableValue<Boolean> getHandRaised() {
        return handRaised;
    }

    public ObservableValue<Integer> getUserCount() {
        return userCount;
    }

    public ObservableValue<List<MeetingUserStatusModel>> getOnlineUsers() {
        return onlineUsers;
    }

    public ObservableValue<List<MeetingUserStatusModel>> getSpeakerUsers() {
        return speakerUsers;
    }
}
