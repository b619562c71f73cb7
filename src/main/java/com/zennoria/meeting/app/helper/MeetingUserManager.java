/*
 * Loads the meeting's user lists (speakers, raised hands, online and offline users, targets) and
 * sends host actions such as mute, kick, host transfer, mode change and ending the meeting. List
 * requests come from MeetingRequests as Rx observables. Their results get person details attached,
 * then go to the user status manager or to LiveData events on the main thread. Subscriptions are
 * grouped by a bind tag, so a caller can cancel its own group with cancelDisposable or all of them
 * with release. Online and offline lists are paged 30 at a time, and the cursor is carried in a
 * PageData that the caller hands back to load the next page.
 */
package com.zennoria.meeting.app.helper;

import android.annotation.SuppressLint;

import com.melvenix.android.util.ResourceUtils;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.livedata.ValueLiveData;
import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.person.callback.DefaultPersonCallback;
import com.galvonex.meeting.common.request.MeetingResourcesCallback;
import com.galvonex.meeting.common.request.MeetingResourcesRequestCallback;
import com.galvonex.meeting.common.share.PersonQuery;
import com.galvonex.meeting.common.share.ShareLauncher;
import com.galvonex.utils.RxUtils;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.RoomStatusModel;
import com.zennoria.meeting.app.request.ShareGroupCtoModel;
import com.zennoria.meeting.app.request.TargetCtoModel;
import com.zennoria.meeting.app.ui.MeetingStateProvider;
import com.zennoria.meeting.app.ui.info.UpdateUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

public class MeetingUserManager extends DelegatingMeetingUi {
    private static final String TAG = "MeetingUserManager";

    /**
     * Starts at 1. List responses only overwrite it with a positive total, while refreshRoomStatus
     * sets it with no check.
     */
    private int total = 1;
    /**
     * Maps each bind tag to the subscriptions started for it. The map is not synchronized and is
     * only changed by putDisposable, cancelDisposable and release.
     */
    private Map<String, Set<Disposable>> disposables = new HashMap<>();

    public MeetingUserManager(MeetingStateProvider provider) {
        super(provider);
    }

    @SuppressLint("CheckResult")
    private void pollOnlineUsers(String bindTag) {
        putDisposable(bindTag, MeetingRequests.getJoinUsers(getRoomId(), 600)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MeetingUserStatusListModel>() {
                    @Override
                    public void accept(MeetingUserStatusListModel model) throws Exception {
                        if(model.getTotal()>0) {
                            setTotal(model.getTotal());
                        }
                        fillPersonDetails(model.getList());
                        getUserStatusManager().refreshAllOnline(model.getList());
                        getInviteManager().removeJoined(model.getList());
                    }
                })
        );
    }

    /**
     * Handles each emission of the raised-hand list on the main thread, filling person details and
     * handing the list to the status manager's hand-up refresh.
     */
    private void pollHostUsers(String bindTag) {
        putDisposable(bindTag, MeetingRequests.getApplyMikeUsers(getRoomId(), 600)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MeetingUserStatusListModel>() {
                    @Override
                    public void accept(MeetingUserStatusListModel model) throws Exception {
                        fillPersonDetails(model.getList());
                        getUserStatusManager().refreshHandUp(model.getList());
                    }
                })
        );
    }

    /**
     * Treats a page of 30 or more items as full. It sets hasMore and builds the next cursor from
     * the last item's id and last join time, stores it on the update and returns it so the caller
     * can attach ignore ids. For example, a 30-item page gives a cursor from item 29, while a
     * 12-item page sets hasMore false and returns null. The threshold matches the 30 requested in
     * askOnlineData, askOnlineDataNoHost and loadOfflinePage.
     */
    private PageData updatePagination(UpdateUser user, List<MeetingUserStatusModel> modelList) {
        if (modelList.size() >= 30) {
            user.setHasMore(true);
            MeetingUserStatusModel lastModel = modelList.get(modelList.size() - 1);
            PageData pageData = new PageData(lastModel.getId(), lastModel.getLastJoinTime());
            user.setPageData(pageData);
            return pageData;
        } else {
            user.setHasMore(false);
            return null;
        }
    }

    private void loadPage(String bindTag, PageData pageData, ValueLiveData<UpdateUser> liveData) {
        // Requests the page after the cursor, using the page size that PageData carries.
        // Filtering, detail filling and cursor building run in flatMap, before the switch to the
        // main thread. The result is posted to whichever LiveData the caller passed.
        putDisposable(bindTag, MeetingRequests.joinUsers(getRoomId(), pageData.lastId, pageData.lastJoinTime, pageData.getPageSize())
                .flatMap(new Function<MeetingUserStatusListModel, io.reactivex.ObservableSource<UpdateUser>>() {
                    @Override
                    public io.reactivex.ObservableSource<UpdateUser> apply(MeetingUserStatusListModel statusListModel) throws Exception {
                        if(statusListModel.getTotal()>0) {
                            setTotal(statusListModel.getTotal());
                        }
                        // Keeps the page as returned, since the loop below removes ignored users
                        // from the response list itself.
                        List<MeetingUserStatusModel> page = new ArrayList<>(statusListModel.getList());
                        Iterator<MeetingUserStatusModel> iterator = statusListModel.getList().iterator();
                        // Ignore ids come from the first page (the host and current speakers), so
                        // those users, already shown at the top, are not repeated. For example, a
                        // 30-item page holding 2 ignored users delivers 28 while still reporting
                        // more pages.
                        if (pageData.hasIgnoreUserIds()) {
                            while (iterator.hasNext()) {
                                MeetingUserStatusModel model = iterator.next();
                                if (pageData.getIgnoreUserIds().contains(model.getUserId())) {
                                    iterator.remove();
                                }
                            }
                        }
                        fillPersonDetails(statusListModel.getList());

                        UpdateUser updateUser = new UpdateUser(UpdateUser.Type.ADD,
                                statusListModel.getList(), statusListModel.getTotal());
                        // The cursor and hasMore are taken from the page as returned, as in
                        // askOnlineData: an ignored user must not end the paging early.
                        updatePagination(updateUser, page);
                        return io.reactivex.Observable.just(updateUser);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateUser>() {
                    @Override
                    public void accept(UpdateUser updateUser) throws Exception {
                        Logger.d(TAG, "askOnlineData accept: " + updateUser.getUserCount());
                        liveData.setValue(updateUser);
                    }
                })
        );
    }

    /**
     * A null tag leaves the subscription untracked, so no later cancelDisposable or release can
     * stop it. The request itself has already been subscribed by the time this runs. Each tag's
     * set is created on first use.
     */
    private void putDisposable(String bindTag, Disposable disposable) {
        if (bindTag == null) {
            return;
        }
        Logger.d(TAG, "putDisposable: " + bindTag);
        Set<Disposable> disposableSet = disposables.get(bindTag);
        if (disposableSet == null) {
            disposableSet = new HashSet<>();
            disposables.put(bindTag, disposableSet);
        }
        disposableSet.add(disposable);
    }

    @SuppressLint("CheckResult")
    private void loadAllUsers() {
        MeetingRequests.getMikeUsersStatus(getRoomId())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<MeetingUserStatusListModel>() {
                    @Override
                    public void accept(MeetingUserStatusListModel model) throws Exception {
                        MeetingSessionManager.getInstance().refreshLinkedUser(model);
                        for (MeetingUserStatusModel statusModel : model.getList()) {
                            statusModel.setPersonDetail(getSettings().getPerson(statusModel.getUserId()));
                        }
                        getUserStatusManager().refreshConMike(model.getList());
                    }
                });
    }

    private void loadLocalUsers() {
        // Rebuilds the speaking list from the session manager's stored mike users without a
        // network request. The loop works on a new list holding the stored entries, not on the
        // session's list itself.
        RxUtils.execute(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> emitter) throws Exception {
                List<MeetingUserStatusModel> userStatusList = new ArrayList<>(MeetingSessionManager.getInstance().getMikeUserList());
                for (MeetingUserStatusModel model : userStatusList) {
                    model.setPersonDetail(getSettings().getPerson(model.getUserId()));
                }
                getUserStatusManager().refreshConMike(userStatusList);
            }
        });
    }

    /**
     * Attaches details already in the cache right away and gathers the other ids into one
     * loadPersons request. This method does not itself set details on those models. An empty list,
     * or one where every user is cached, sends no request.
     */
    private void fillPersonDetails(List<MeetingUserStatusModel> statusModelList) {
        List<String> userIds = new ArrayList<>();
        for (MeetingUserStatusModel model : statusModelList) {
            PersonDetail personDetail = getSettings().getCachedPerson(model.getUserId());
            if (personDetail != null) {
                model.setPersonDetail(personDetail);
            } else {
                userIds.add(model.getUserId());
            }
        }
        if (!userIds.isEmpty()) {
            getSettings().loadPersons(userIds, new DefaultPersonCallback());
        }
    }

    public void askOnlineData(String bindTag) {
        // Outside host mode an empty list stands in for the raised-hand request, so the three-way
        // zip below still has all its sources.
        io.reactivex.Observable<MeetingUserStatusListModel> applyUsersRequest = getMeetingModel().isMyHostMode()
                ? MeetingRequests.getApplyMikeUsers(getRoomId(), 600)
                : io.reactivex.Observable.just(new MeetingUserStatusListModel());
        // zip emits only after all three requests have each emitted, then combines them once into
        // a single ADD update.
        putDisposable(bindTag, io.reactivex.Observable.zip(
                MeetingRequests.getMikeUsersStatus(getRoomId()),
                applyUsersRequest,
                MeetingRequests.getJoinUsers(getRoomId(), 30),
                new Function3<MeetingUserStatusListModel, MeetingUserStatusListModel, MeetingUserStatusListModel, UpdateUser>() {
                    @Override
                    public UpdateUser apply(MeetingUserStatusListModel mikeUsers, MeetingUserStatusListModel applyUsers, MeetingUserStatusListModel onlineUsers) throws Exception {
                        if(onlineUsers.getTotal()>0) {
                            setTotal(onlineUsers.getTotal());
                        }
                        MeetingSessionManager.getInstance().refreshLinkedUser(mikeUsers);
                        List<MeetingUserStatusModel> modelList = new ArrayList<>();
                        Set<String> ignoreUserIds = new HashSet<>();

                        fillPersonDetails(applyUsers.getList());
                        for (MeetingUserStatusModel statusModel : applyUsers.getList()) {
                            // Duplicates are checked with MeetingUserStatusModel equality, here
                            // and for online users below.
                            if (!modelList.contains(statusModel)) {
                                modelList.add(statusModel);
                            }
                        }

                        // the host is always placed first
                        boolean hasHost = false;
                        // Speakers are appended, except the host, who is inserted at index 0 ahead
                        // of the raised-hand users. For example, raised hands [A], speakers [M, H]
                        // with H the host, and online [U] give [H, A, M, U]. Speaker ids go into
                        // the ignore set, but raised-hand ids do not.
                        for (MeetingUserStatusModel statusModel : mikeUsers.getList()) {
                            statusModel.setPersonDetail(getSettings().getPerson(statusModel.getUserId()));
                            if (getMeetingModel().isHost(statusModel.getUserId())) {
                                hasHost = true;
                                modelList.add(0, statusModel);
                            } else {
                                modelList.add(statusModel);
                            }
                            ignoreUserIds.add(statusModel.getUserId());
                        }
                        if (!hasHost) {
                            // When no speaker is the host, a model is built from the session's
                            // host id and details so the host still heads the list.
                            PersonDetail hostDetail = getSettings().getPerson(MeetingSessionManager.getInstance().getHostUserId());
                            MeetingUserStatusModel hostUserModel = MeetingUserStatusModel.generate(MeetingSessionManager.getInstance().getHostUserId(), hostDetail);
                            modelList.add(0, hostUserModel);
                            ignoreUserIds.add(hostUserModel.getUserId());
                        }

                        fillPersonDetails(onlineUsers.getList());
                        for (MeetingUserStatusModel statusModel : onlineUsers.getList()) {
                            if (!modelList.contains(statusModel)) {
                                modelList.add(statusModel);
                            }
                        }

                        UpdateUser updateUser = new UpdateUser(UpdateUser.Type.ADD,
                                modelList, onlineUsers.getTotal());
                        // Paging follows only the online list's size, because later pages come
                        // from the same join-users request. The ignore set is attached only when
                        // another page exists.
                        PageData pageData = updatePagination(updateUser, onlineUsers.getList());
                        if (pageData != null) {
                            pageData.setIgnoreUserIds(ignoreUserIds);
                        }
                        return updateUser;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateUser>() {
                    @Override
                    public void accept(UpdateUser updateUser) throws Exception {
                        Logger.d(TAG, "askOnlineData accept: ");
                        getEvents().getOnlineUserData().setValue(updateUser);
                    }
                })
        );
    }

    public void askOnlineDataNoHost(String bindTag) {
        // Builds the same view without the host. The host id is put in the ignore set first, and
        // Set.add returns false for ids already present, so the host and any repeated speaker are
        // skipped. For example, host H, speakers [H, S] and online [H, S, U] give [S, U] with
        // ignore set {H, S}, which is then carried to later pages.
        putDisposable(bindTag, io.reactivex.Observable.zip(
                MeetingRequests.getMikeUsersStatus(getRoomId()),
                MeetingRequests.getJoinUsers(getRoomId(), 30),
                new BiFunction<MeetingUserStatusListModel, MeetingUserStatusListModel, UpdateUser>() {
                    @Override
                    public UpdateUser apply(MeetingUserStatusListModel mikeUsers, MeetingUserStatusListModel onlineUsers) throws Exception {
                        if(onlineUsers.getTotal()>0) {
                            setTotal(onlineUsers.getTotal());
                        }
                        MeetingSessionManager.getInstance().refreshLinkedUser(mikeUsers);
                        Set<String> ignoreUserIds = new HashSet<>();
                        ignoreUserIds.add(MeetingSessionManager.getInstance().getHostUserId());

                        List<MeetingUserStatusModel> statusModelList = new ArrayList<>();
                        for (MeetingUserStatusModel statusModel : mikeUsers.getList()) {
                            if (ignoreUserIds.add(statusModel.getUserId())) {
                                statusModel.setPersonDetail(getSettings().getPerson(statusModel.getUserId()));
                                statusModelList.add(statusModel);
                            }
                        }

                        fillPersonDetails(onlineUsers.getList());
                        for (MeetingUserStatusModel model : onlineUsers.getList()) {
                            if (!ignoreUserIds.contains(model.getUserId())) {
                                statusModelList.add(model);
                            }
                        }

                        UpdateUser updateUser = new UpdateUser(UpdateUser.Type.ADD,
                                statusModelList, onlineUsers.getTotal());
                        PageData pageData = updatePagination(updateUser, onlineUsers.getList());
                        if (pageData != null) {
                            pageData.setIgnoreUserIds(ignoreUserIds);
                        }
                        return updateUser;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateUser>() {
                    @Override
                    public void accept(UpdateUser updateUser) throws Exception {
                        Logger.d(TAG, "askOnlineData accept: ");
                        getEvents().getOnlineUserNoHostData().setValue(updateUser);
                    }
                })
        );
    }

    public void askOfflineData(String bindTag) {
        // An empty PageData asks for the first offline page.
        loadOfflinePage(bindTag, new PageData());
    }

    public void loadTargetUsers(String targetId) {
        // Not tracked by any bind tag. Each target id becomes a bare model added as a guest.
        // Nothing is added when the current user is one of the targets.
        MeetingRequests.getTarget(getRoomId(), targetId, new MeetingResourcesRequestCallback<TargetCtoModel>() {
            @Override
            protected void onSuccess(TargetCtoModel targetCtoModel) {
                super.onSuccess(targetCtoModel);
                // nothing to show when the current user is one of the targets
                if (targetCtoModel.getUserIds().contains(MeetingSessionManager.getInstance().getMyUserId())) {
                    return;
                }
                List<MeetingUserStatusModel> statusModelList = new ArrayList<>();
                for (String userId : targetCtoModel.getUserIds()) {
                    statusModelList.add(MeetingUserStatusModel.generate(userId));
                }
                getUserStatusManager().addAllGuest(statusModelList);
            }
        });
    }

    public void agreeApplyMike(String userId){
        MeetingRequests.agreeApplyMike(MeetingSessionManager.getInstance().getRoomId(), userId, new MeetingResourcesCallback());
    }

    public void disagreeApplyMike(String userId){
        MeetingRequests.disagreeApplyMike(MeetingSessionManager.getInstance().getRoomId(), userId, new MeetingResourcesCallback());
    }

    public void inviteConMike(String userId) {
        MeetingRequests.inviteConMike(getRoomId(), userId, new MeetingResourcesCallback() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
            }
        });
    }

    public void kickConMike(String userId) {
        MeetingRequests.kickConMike(getRoomId(), userId, new MeetingResourcesCallback() {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
            }
        });
    }

    /**
     * Disposes every subscription registered under the tag and forgets the tag. A null or unknown
     * tag does nothing. Subscriptions never registered, such as the one in loadAllUsers, are
     * unaffected.
     */
    public void cancelDisposable(String bindTag) {
        if (bindTag == null) {
            return;
        }
        Logger.d(TAG, "cancelDisposable: " + bindTag);
        Set<Disposable> disposableSet = disposables.get(bindTag);
        if (disposableSet != null) {
            for (Disposable disposable : disposableSet) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            disposableSet.clear();
            disposables.remove(bindTag);
        }
    }

    /**
     * Continues the paging started by askOnlineData. The pageData must be the cursor from the
     * previous update, including its ignore ids.
     */
    public void loadNextPage(String bindTag, PageData pageData) {
        loadPage(bindTag, pageData, getEvents().getOnlineUserData());
    }

    /**
     * Continues the paging started by askOnlineDataNoHost, posting to its separate LiveData.
     */
    public void loadNextPageNoHost(String bindTag, PageData pageData) {
        loadPage(bindTag, pageData, getEvents().getOnlineUserNoHostData());
    }

    public void loadShareGroup() {
        MeetingRequests.shareGroup(getRoomId(), new MeetingResourcesRequestCallback<ShareGroupCtoModel>() {
            @Override
            protected void onSuccess(ShareGroupCtoModel shareGroupCtoModel) {
                super.onSuccess(shareGroupCtoModel);
                getEvents().getShareGroup().setValue(shareGroupCtoModel);
            }
        });
    }

    /**
     * Returns the last total stored by setTotal; starts at 1.
     */
    public int getTotal(){
        return total;
    }

    @SuppressLint("CheckResult")
    public void startLoading() {
        loadAllUsers();
        if (getMeetingModel().isMyHostMode()) {
            pollHostUsers(TAG);
        }
        pollOnlineUsers(TAG);
    }

    public void refreshRoomStatus() {
        MeetingRequests.getRoomStatus(MeetingSessionManager.getInstance().getRoomId(), new MeetingResourcesRequestCallback<RoomStatusModel>() {
            @Override
            protected void onSuccess(RoomStatusModel roomStatusModel) {
                super.onSuccess(roomStatusModel);
                // Sets the total from the room status without the positive-only check the list
                // responses use, then passes the meeting state to the session manager.
                setTotal(roomStatusModel.getMeetingState().getTotal());
                MeetingSessionManager.getInstance().handleMeetingState(roomStatusModel.getMeetingState(), false);
            }
        });
    }

    /**
     * Queries person details for every user the status manager holds. From the result it drops any
     * detail whose wbUserId is among the queried ids and invites whatever remains. If nothing
     * remains, no invite is sent.
     */
    public void loadNonMemberDetails() {
        final List<String> userIdList = new ArrayList<>();
        for (MeetingUserStatusModel model : getUserStatusManager().getAll()) {
            userIdList.add(model.getUserId());
        }
        ShareLauncher.getInstance().getPersonQuery().query(userIdList, new PersonQuery.Callback() {
            @Override
            public void onSuccess(List<PersonDetail> list) {
                Iterator<PersonDetail> iterator = list.iterator();
                while (iterator.hasNext()) {
                    PersonDetail detail = iterator.next();
                    if (userIdList.contains(detail.wbUserId)) {
                        iterator.remove();
                    }
                }
                if (!list.isEmpty()) {
                    getInviteManager().invitePersons(list);
                }
            }
        });
    }

    /**
     * Sends mute-all for the session's room and shows a toast on success.
     */
    public void muteAll() {
        MeetingRequests.muteAll(MeetingSessionManager.getInstance().getRoomId(), new MeetingResourcesRequestCallback<String>() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                getEvents().getToastData().setValue(ResourceUtils.getString(MeetingResources.Strings.meeting_toast_mute_all));
            }
        });
    }

    public void showPhoneTip() {
        MeetingRequests.voiceNotice(getRoomId(), new MeetingResourcesCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                getEvents().getToastData().setValue(ResourceUtils.getString(MeetingResources.Strings.meeting_toast_phone_tip));
            }
        });
    }

    public void showMsgTip() {
        MeetingRequests.msgNotice(getRoomId(), new MeetingResourcesCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                getEvents().getToastData().setValue(ResourceUtils.getString(MeetingResources.Strings.meeting_toast_msg_tip));
            }
        });
    }

    public void handleMeetingEnd() {
        // After the server closes the mike, resets media state, posts meeting status 2 and then
        // reconnects, in that order.
        MeetingRequests.closeConMike(getRoomId(), new MeetingResourcesCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                getMediaController().resetState();
                getEvents().getMeetingStatusData().setValue(2);
                getReconnectHelper().reconnect();
            }
        });
    }

    /**
     * Fetches one offline page of 30 after the cursor. Unlike loadPage, it applies no ignore
     * filtering and leaves the stored total unchanged.
     */
    public void loadOfflinePage(String bindTag, PageData pageData) {
        putDisposable(bindTag, MeetingRequests.unjoinUsers(getRoomId(), pageData.lastId, pageData.lastJoinTime, 30)
                .flatMap(new Function<MeetingUserStatusListModel, io.reactivex.ObservableSource<UpdateUser>>() {
                    @Override
                    public io.reactivex.ObservableSource<UpdateUser> apply(MeetingUserStatusListModel statusListModel) throws Exception {
                        fillPersonDetails(statusListModel.getList());

                        UpdateUser updateUser = new UpdateUser(UpdateUser.Type.ADD,
                                statusListModel.getList(), statusListModel.getTotal());
                        updatePagination(updateUser, statusListModel.getList());

                        return io.reactivex.Observable.just(updateUser);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateUser>() {
                    @Override
                    public void accept(UpdateUser updateUser) throws Exception {
                        Logger.d(TAG, "askOfflineData accept: ");
                        getEvents().getOfflineUserData().setValue(updateUser);
                    }
                })
        );
    }

    /**
     * On success, tells the state helper about the kick first, then toasts the kicked user's name.
     */
    public void kickUser(String userId, String userName) {
        MeetingRequests.kickUser(MeetingSessionManager.getInstance().getRoomId(), userId,
                new MeetingResourcesCallback() {
                    @Override
                    protected void onSuccess(String s) {
                        super.onSuccess(s);
                        getStateHelper().notifyKick(userId);
                        getEvents().getToastData().setValue(ResourceUtils.formatString(MeetingResources.Strings.meeting_toast_user_be_kicked, userName));
                    }
                });
    }

    public void transferHost(String userId, String userName) {
        // The steps run in onResponse, not in onSuccess as the other actions do. In host mode the
        // device is closed remotely and a reconnect started. The local side then gives up host
        // status, announces the new host, ignores pending applies, merges raised hands into
        // guests, and finally switches the session to the new host.
        MeetingRequests.giveHost(MeetingSessionManager.getInstance().getRoomId(), userId, new MeetingResourcesCallback() {
            @Override
            public void onResponse(Object data, String msg) {
                super.onResponse(data, msg);
                if (getMeetingModel().isHostMode()) {
                    MeetingSessionManager.getInstance().closeDeviceByRemote();
                    getReconnectHelper().reconnect();
                }
                getEvents().getSelfHostData().setValue(false);
                getEvents().getToastData().setValue(ResourceUtils.formatString(MeetingResources.Strings.meeting_toast_user_be_host, userName));
                getEvents().getHostNameData().setValue(userName);
                getEvents().getHostChangedData().setValue(true);
                getApplyManager().ignore();
                getUserStatusManager().mergeHandUpIntoGuests();
                MeetingSessionManager.getInstance().changeHostAndRefresh(userId, false, 0);
            }
        });
    }

    public void setGuestMode(boolean guest) {
        // true selects MODE_HOST and false selects MODE_AUTO. When switching to auto, raised hands
        // are merged into guests and pending applies ignored before the session mode changes and
        // the media controller is told.
        MeetingRequests.changeMode(getRoomId(), guest ? MeetingCtoModel.MODE_HOST : MeetingCtoModel.MODE_AUTO, new MeetingResourcesCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                if (!guest) {
                    getUserStatusManager().mergeHandUpIntoGuests();
                    getApplyManager().ignore();
                }
                MeetingSessionManager.getInstance().changeModeAndRefresh(guest ? MeetingCtoModel.MODE_HOST : MeetingCtoModel.MODE_AUTO);
                getMediaController().onModeChanged(guest);
            }
        });
    }

    /**
     * On success the member's pending apply is removed, but the user lists are not touched.
     */
    public void muteUser(MeetingUserStatusModel member) {
        MeetingRequests.muteUser(getRoomId(), member.getUserId(), new MeetingResourcesCallback() {
            @Override
            protected void onSuccess(String msg) {
                super.onSuccess(msg);
                getApplyManager().removeApply(member);
            }
        });
    }

    /**
     * Takes the member off the mike through kickConMike. On success it removes their apply and
     * status entry, then notifies the state helper of the mike change.
     */
    public void removeUser(MeetingUserStatusModel member) {
        MeetingRequests.kickConMike(getRoomId(), member.getUserId(), new MeetingResourcesCallback() {
            @Override
            protected void onSuccess(String msg) {
                super.onSuccess(msg);
                getApplyManager().removeApply(member);
                getUserStatusManager().removeUser(member);
                getStateHelper().notifyConMikeUpdate(member);
            }
        });
    }

    /**
     * Uses the stored speakers rather than a network request. The raised-hand request is restarted
     * only when retry is true, with no host-mode check here.
     */
    public void reloadNormalData(boolean retry) {
        Logger.d(TAG, "reloadNormalData: " + retry);
        loadLocalUsers();
        if (retry) {
            pollHostUsers(TAG);
        }
        pollOnlineUsers(TAG);
    }

    /**
     * Disposes every tracked subscription and empties the map. Tags can be registered again
     * afterwards.
     */
    public void release() {
        for (Set<Disposable> set : disposables.values()) {
            for (Disposable disposable : set) {
                disposable.dispose();
            }
        }
        disposables.clear();
    }

    public void setTotal(int total){
        this.total = total;
    }

    public void endMeeting(String newHostUserId) {
        // Leaves the meeting while naming a new host. On success the session is destroyed with its
        // destroy request skipped, and then the ended event is posted.
        MeetingRequests.quitWithNewHost(MeetingSessionManager.getInstance().getRoomId(), newHostUserId, new MeetingResourcesCallback() {
            @Override
            protected void onSuccess(String s) {
                super.onSuccess(s);
                MeetingSessionManager.getInstance().setSkipDestroyRequest(true).destroy();
                getEvents().getMeetingEndedData().setValue(true);
            }
        });
    }

}
