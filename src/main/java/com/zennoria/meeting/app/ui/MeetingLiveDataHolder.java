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

    private ObservableEvent<Boolean> booleanEvent = new ObservableEvent<>();
    private ObservableValue<Boolean> cameraOn = new ObservableValue<>();
    private ObservableValue<Integer> participantCount = new ObservableValue<>();
    private ObservableValue<Integer> pageIndex = new ObservableValue<>();
    private ObservableValue<Integer> pageSize = new ObservableValue<>();
    private ObservableValue<Map<String, Integer>> volumeLevels = new ObservableValue<>();
    private ObservableValue<Map<String, MeetingStreamStats>> streamMap = new ObservableValue<>();
    private ObservableValue<String> meetingId = new ObservableValue<>();


    private ObservableEvent<String> errorMessage = new ObservableEvent<>();
    /**
     * Declared as ObservableValue but built as ObservableEvent, so subscribers of this field and
     * leftUser get an ObservableEvent at runtime. Changing the constructor call changes that
     * runtime type, even if the declaration stays the same.
     */
    private ObservableValue<UpdateUser> joinedUser = new ObservableEvent<>();
    private ObservableValue<UpdateUser> leftUser = new ObservableEvent<>();
    private ObservableValue<UpdateUser> speakingUser = new ObservableValue<>();
    private ObservableValue<Boolean> handRaised = new ObservableValue<>();

    private ObservableEvent<Boolean> recordingState = new ObservableEvent<>();

    private ObservableEvent<String> chatText = new ObservableEvent<>();
    private ObservableEvent<String> noticeText = new ObservableEvent<>();
    private ObservableEvent<String> titleText = new ObservableEvent<>();
    private ObservableEvent<DialogConfig> sessionInfo = new ObservableEvent<>();

    private ObservableValue<UpdateUser> kickedUser = new ObservableValue<>();
    private ObservableValue<Boolean> layoutChanged = new ObservableValue<>();
    private ObservableEvent<ShareSource> userEvent = new ObservableEvent<>();
    private ObservableEvent<Integer> videoState = new ObservableEvent<>();
    private ObservableEvent<Integer> audioState = new ObservableEvent<>();
    private ObservableValue<Integer> userCount = new ObservableValue<>();
    /**
     * Both integers travel in one Pair, so they are always published together and never one
     * without the other.
     */
    private ObservableEvent<Pair<Integer, Integer>> sizeChange = new ObservableEvent<>();
    private ObservableValue<String> shareUrl = new ObservableValue<>();
    private ObservableValue<Integer> networkQuality = new ObservableValue<>();
    private ObservableValue<List<MeetingUserStatusModel>> onlineUsers = new ObservableValue<>();
    private ObservableValue<List<MeetingUserStatusModel>> speakerUsers = new ObservableValue<>();
    private ObservableValue<UserItem> roomInfo = new ObservableValue<>();
    private ObservableValue<UserStatusManager.UserStatusGroups> shareState = new ObservableValue<>();
    private ObservableValue<Integer> countdown = new ObservableValue<>();
    private ObservableValue<Boolean> muteAll = new ObservableValue<>();
    private ObservableValue<List<MeetingUserStatusModel>> handUsers = new ObservableValue<>();
    private ObservableValue<Boolean> screenShared = new ObservableValue<>();
    /**
     * Both flags are replaced in a single update, so a subscriber never sees one flag changed and
     * the other stale.
     */
    private ObservableValue<Pair<Boolean, Boolean>> permissionPair = new ObservableValue<>();
    private ObservableValue<Integer> hostCount = new ObservableValue<>();
    private ObservableValue<ShareGroupCtoModel> shareGroup = new ObservableValue<>();
    private ObservableValue<Boolean> inviteEnabled = new ObservableValue<>();
    private ObservableValue<Boolean> endEnabled = new ObservableValue<>();

    public ObservableEvent<Boolean> getBooleanEvent() {
        return booleanEvent;
    }

    public ObservableValue<Boolean> getCameraOn() {
        return cameraOn;
    }

    public ObservableValue<Integer> getParticipantCount() {
        return participantCount;
    }

    public ObservableValue<UserItem> getRoomInfo() {
        return roomInfo;
    }

    public ObservableValue<UserStatusManager.UserStatusGroups> getShareState() {
        return shareState;
    }

    public ObservableValue<Integer> getCountdown() {
        return countdown;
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

    public ObservableValue<Pair<Boolean, Boolean>> getPermissionPair() {
        return permissionPair;
    }

    public ObservableValue<Integer> getHostCount() {
        return hostCount;
    }

    public ObservableValue<ShareGroupCtoModel> getShareGroup() {
        return shareGroup;
    }

    public ObservableValue<Boolean> getInviteEnabled() {
        return inviteEnabled;
    }

    public ObservableValue<Boolean> getEndEnabled() {
        return endEnabled;
    }

    public ObservableValue<Integer> getPageIndex() {
        return pageIndex;
    }

    public ObservableValue<Integer> getPageSize() {
        return pageSize;
    }

    public ObservableValue<String> getMeetingId() {
        return meetingId;
    }

    public ObservableEvent<String> getErrorMessage() {
        return errorMessage;
    }

    public ObservableValue<UpdateUser> getJoinedUser() {
        return joinedUser;
    }

    public ObservableValue<UpdateUser> getLeftUser() {
        return leftUser;
    }

    public ObservableValue<UpdateUser> getSpeakingUser() {
        return speakingUser;
    }

    public ObservableEvent<Boolean> getRecordingState() {
        return recordingState;
    }

    public ObservableValue<Map<String, Integer>> getVolumeLevels() {
        return volumeLevels;
    }

    public ObservableEvent<String> getChatText() {
        return chatText;
    }

    public ObservableEvent<String> getNoticeText() {
        return noticeText;
    }

    public ObservableValue<Map<String, MeetingStreamStats>> getStreamMap() {
        return streamMap;
    }

    public ObservableEvent<String> getTitleText() {
        return titleText;
    }

    public ObservableEvent<DialogConfig> getSessionInfo() {
        return sessionInfo;
    }

    public ObservableValue<UpdateUser> getKickedUser() {
        return kickedUser;
    }

    public ObservableValue<Boolean> getLayoutChanged() {
        return layoutChanged;
    }

    public ObservableEvent<ShareSource> getUserEvent() {
        return userEvent;
    }

    public ObservableEvent<Integer> getVideoState() {
        return videoState;
    }

    public ObservableEvent<Integer> getAudioState() {
        return audioState;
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
