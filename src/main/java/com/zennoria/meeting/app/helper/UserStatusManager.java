/*
 * Keeps the meeting's participants in three ordered lists, conMike, hand-up and guest, and pushes
 * each change to up to three listeners. Most updates go through runOnThread, which runs them one
 * at a time on the manager's own HandlerThread under the object's lock. addHandUp, removeHandUp,
 * refreshHandUp and getAll instead run synchronized on the caller's thread, so listeners can be
 * called on either thread. Updates that place a user in one list mostly remove them from the
 * others, and several keep the host at index 0. After release, later queued updates are dropped.
 */
package com.zennoria.meeting.app.helper;

import android.annotation.SuppressLint;
import android.os.HandlerThread;

import com.galvonex.logsdk.Logger;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingStateProvider;
import com.zennoria.meeting.app.ui.main.audio.data.AudioApplyItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioInvitingItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioVolumeItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 用户状态管理器
 */
public class UserStatusManager extends DelegatingMeetingUi {

    private static final String TAG = "UserStatusManager";

    /**
     * One thread for the manager's lifetime: the constructor starts it and, once release quits it,
     * it cannot be started again.
     */
    private HandlerThread handlerThread = new HandlerThread(TAG);

    private GroupsListener     groupsListener;
    private ConMikeListener    conMikeListener;
    private GuestListener      guestListener;
    /**
     * Matched by the model's equals in every indexOf, contains and remove call. They are read and
     * written only by handler-thread tasks and synchronized methods, all of which hold this
     * object's lock.
     */
    private List<MeetingUserStatusModel> conMikeList = new ArrayList<>();
    private List<MeetingUserStatusModel> guestList   = new ArrayList<>();
    private List<MeetingUserStatusModel> handUpList = new ArrayList<>();

    public UserStatusManager(MeetingStateProvider stateProvider) {
        super(stateProvider);
        handlerThread.start();
    }

    private void notifyChanged(boolean conMikeChanged, boolean guestsChanged) {
        Logger.d(TAG, "notifyChanged: " + Thread.currentThread().getName());
        // 分发不同的用户列表
        if (conMikeChanged && conMikeListener != null) {
            conMikeListener.onConMikeChanged(new ArrayList<>(conMikeList));
        }
        if (guestsChanged && guestListener != null) {
            guestListener.onGuestsChanged(new ArrayList<>(guestList));
        }
        // 没有分组监听器，不需要汇总
        if (groupsListener == null) {
            return;
        }
        // The summary is rebuilt from all three lists whenever either flag is set: conMike users
        // become AudioVolumeItem, hand-up users AudioApplyItem and guests AudioInvitingItem.
        if (conMikeChanged || guestsChanged) {
            List<AudioItem> handledConMike = new ArrayList<>();
            for (MeetingUserStatusModel model : conMikeList) {
                handledConMike.add(new AudioVolumeItem(model));
            }
            List<AudioItem> handledHandUp = new ArrayList<>();
            for (MeetingUserStatusModel model : handUpList) {
                handledHandUp.add(new AudioApplyItem(model));
            }
            List<AudioItem> handledGuest = new ArrayList<>();
            for (MeetingUserStatusModel model : guestList) {
                handledGuest.add(new AudioInvitingItem(model));
            }
            UserStatusGroups userStatus = new UserStatusGroups(handledConMike, handledHandUp, handledGuest);
            groupsListener.onGroupsChanged(userStatus);
        }
    }

    @SuppressLint("CheckResult")
    private <T> void runOnThread(T origin, final Consumer<T> consumer) {
        // Once handlerThread is no longer alive, the update is dropped without any callback. The
        // update holds the manager's lock, as the updates and reads made on the calling thread do.
        if (handlerThread.isAlive()) {
            // Each call posts its own task to the thread's looper, so tasks run one at a time in
            // posting order. origin must not be null, since RxJava 2's just rejects null; the
            // updates without an argument pass an empty string they ignore.
            io.reactivex.Observable.just(origin)
                    .observeOn(AndroidSchedulers.from(handlerThread.getLooper()))
                    .subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T t) throws Exception {
                            synchronized (UserStatusManager.this) {
                                consumer.accept(t);
                            }
                        }
                    });
        }
    }

    /**
     * A new host goes to index 0; a user returning from conMike goes to index 0, or to index 1
     * behind a host; anyone else is appended. For guests [H, A], exiting B gives [H, B, A] and new
     * guest C gives [H, A, C]. A known user is replaced only when equalGuestStatus differs; true
     * means the list changed.
     */
    private boolean updateGuest(MeetingUserStatusModel newModel, boolean isExit) {
        boolean result = false;
        int index = guestList.indexOf(newModel);
        if (index < 0) {
            if (isHost(newModel)) {
                guestList.add(0, newModel);
            } else {
                if (isExit) {
                    //退出与会后重新加入访客列表，为了尽可能的把主持人放到第一位，需判断第一位是不是主持人，是的话加到第二位，否则加到第一位
                    if (guestList.size() > 0 && isHost(guestList.get(0))) {
                        guestList.add(1, newModel);
                    } else {
                        guestList.add(0, newModel);
                    }
                } else {
                    guestList.add(newModel);
                }
            }
            result = true;
        } else {
            MeetingUserStatusModel oldModel = guestList.get(index);
            if (!oldModel.equalGuestStatus(newModel)) {
                guestList.set(index, newModel);
                result = true;
            }
        }
        return result;
    }

    private boolean hasHostInConMike() {
        // Only index 0 is checked, relying on the host having been moved to the front.
        return conMikeList.size() > 0 && isHost(conMikeList.get(0));
    }

    private void addConMike(MeetingUserStatusModel model) {
        Logger.d(TAG, "addConMike: " + model.toString());
        //在子线程处理
        runOnThread(model, new Consumer<MeetingUserStatusModel>() {

            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                //返回结果，是否发生转换
                boolean resultConMike = false;
                int index = conMikeList.indexOf(model);
                if (index < 0) {//与会列表中不存在
                    //主持人的话，直接加到第一位
                    if (isHost(model)) {
                        conMikeList.add(0, model);
                    } else {
                        conMikeList.add(model);
                    }
                    resultConMike = true;
                    Logger.d(TAG, "addConMike: index<0");
                } else {//与会列表中存在
                    MeetingUserStatusModel oldModel = conMikeList.get(index);
                    Logger.d(TAG, "addConMike: oldModel " + oldModel.toString());
                    // A matching status leaves conMike as it is, but the user is still removed
                    // from the guest and hand-up lists below.
                    if (oldModel.equalConMikeStatus(model)) {
                        resultConMike = false;
                        Logger.d(TAG, "addConMike: same device");
                    } else {//切换设备
                        conMikeList.set(index, model);
                        resultConMike = true;
                        Logger.d(TAG, "addConMike: different device");
                    }
                }
                //从其他列表移除,防止重复
                boolean removeGuestSuccess = guestList.remove(model);
                boolean removeHandUpSuccess = handUpList.remove(model);
                boolean resultGuest = removeGuestSuccess || removeHandUpSuccess;

                //通知刷新UI
                notifyChanged(resultConMike, resultGuest);
            }
        });
    }

    private void removeConMike(MeetingUserStatusModel model) {
        Logger.d(TAG, "removeConMike: ");
        runOnThread(model, new Consumer<MeetingUserStatusModel>() {

            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                // A user leaving conMike goes back among the guests through the exit path of
                // updateGuest; a user not in conMike only has an existing guest entry updated and
                // is never added.
                boolean resultConMike = conMikeList.remove(model);
                boolean resultGuest;
                if (resultConMike) {//从与会列表中移除
                    resultGuest = updateGuest(model, true);
                } else {//不在与会列表中，按访客更新
                    resultGuest = updateGuestStatus(model);
                }
                notifyChanged(resultConMike, resultGuest);
            }
        });
    }

    /**
     * Moves the first host found to index 0 of the given list, changing it in place and keeping
     * the others in order: [A, H, B] becomes [H, A, B]. Returns true whenever a host is found,
     * even one already first; an empty list gives false.
     */
    private boolean moveHostToFront(List<MeetingUserStatusModel> users) {
        boolean result = false;
        for (int i = 0; i < users.size(); i++) {
            MeetingUserStatusModel model = users.get(i);
            if (isHost(model)) {
                result = true;
                if (i != 0) {
                    users.remove(i);
                    users.add(0, model);
                }
                break;
            }
        }
        return result;
    }

    private boolean updateGuestStatus(MeetingUserStatusModel newModel) {
        boolean result = false;
        int index = guestList.indexOf(newModel);
        if (index >= 0) {
            MeetingUserStatusModel oldModel = guestList.get(index);
            if (!oldModel.equalGuestStatus(newModel)) {//不相同再set
                guestList.set(index, newModel);
                result = true;
            }
        }
        return result;
    }

    private boolean isHost(MeetingUserStatusModel model) {
        return getMeetingModel().isHost(model.getUserId());
    }

    /**
     * 设置辨别分组汇总监听器
     */
    public void setGroupsListener(GroupsListener groupsListener) {
        this.groupsListener = groupsListener;
    }

    /**
     * 设置与会监听器
     */
    public void setConMikeListener(ConMikeListener conMikeListener) {
        this.conMikeListener = conMikeListener;
    }

    /**
     * 设置访客监听器
     */
    public void setGuestListener(GuestListener guestListener) {
        this.guestListener = guestListener;
    }

    public void updateHost() {
        Logger.d(TAG, "updateHost: ");
        runOnThread("", new Consumer<String>() {
            @Override
            public void accept(String useless) throws Exception {
                // When conMike has a host the guests are left alone; otherwise the guest listener
                // is notified even if no host was found there.
                if (moveHostToFront(conMikeList)) {
                    Logger.d(TAG, "updateHost accept: conMike");
                    notifyChanged(true, false);
                } else {
                    moveHostToFront(guestList);
                    Logger.d(TAG, "updateHost accept: guest");
                    notifyChanged(false, true);
                }
            }
        });
    }

    public void mergeHandUpIntoGuests() {
        runOnThread("", new Consumer<String>() {
            @Override
            public void accept(String useless) throws Exception {
                // Hand-up users are appended after the existing guests in their hand-up order.
                guestList.addAll(handUpList);
                handUpList.clear();
                notifyChanged(false, true);
            }
        });
    }

    /**
     * 更新与会用户
     */
    public void updateStatus(MeetingUserStatusModel model) {
        Logger.d(TAG, "updateStatus: ");
        //是否与会
        if (model.isConMike()) {
            addConMike(model);
        } else {//非与会
            removeConMike(model);
        }
    }

    /**
     * 添加举手列表
     */
    public synchronized void addHandUp(MeetingUserStatusModel model) {
        Logger.d(TAG, "addHandUp: ");
        if (conMikeList.contains(model)) {//若已经是与会成员，则不会是举手成员
            return;
        }
        if (handUpList.contains(model)) {//若已经是举手成员列表，则不需要添加
            return;
        }
        //加到举手列表最前
        handUpList.add(0, model);
        //从访客列表中移除
        guestList.remove(model);
        notifyChanged(false, true);
    }

    /**
     * 移除举手列
     */
    public synchronized void removeHandUp(MeetingUserStatusModel model) {
        // A user who lowers their hand goes back to the front of the guests; a user not in the
        // hand-up list causes no notification.
        if (conMikeList.contains(model)) {//若已经是与会成员，则不会是举手成员
            return;
        }
        int indexOfHandUp = handUpList.indexOf(model);
        if (indexOfHandUp >= 0) {//是存在举手列表
            //移除举手列表
            handUpList.remove(indexOfHandUp);
            //添加到访客列表最前
            guestList.add(0, model);
            notifyChanged(false, true);
        }
    }

    /**
     * 获取会议室全部人员
     */
    public synchronized List<MeetingUserStatusModel> getAll() {
        // Snapshot in display order, conMike then hand-up then guests; the list is new but holds
        // the same model objects.
        List<MeetingUserStatusModel> sumUsers = new ArrayList<>();
        sumUsers.addAll(conMikeList);
        sumUsers.addAll(handUpList);
        sumUsers.addAll(guestList);
        return sumUsers;
    }

    /**
     * 添加访客
     */
    public void addGuest(MeetingUserStatusModel newModel) {
        Logger.d(TAG, "addGuest: ");
        runOnThread(newModel, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel newModel) throws Exception {
                //当前用户不在与会列表和举手列表中，才添加到访客列表
                if (conMikeList.contains(newModel)) {
                    return;
                }
                if (handUpList.contains(newModel)) {
                    return;
                }
                // Notifies only when updateGuest reports an addition or a changed status.
                if (updateGuest(newModel, false)) {
                    notifyChanged(false, true);
                }
            }
        });
    }

    /**
     * 刷新与会用户
     */
    public void refreshConMike(List<MeetingUserStatusModel> models) {
        Logger.d(TAG, "refreshConMike: ");
        runOnThread(models, new Consumer<List<MeetingUserStatusModel>>() {
            @Override
            public void accept(List<MeetingUserStatusModel> models) throws Exception {
                // The caller's list is reordered in place and then copied into conMike, which is
                // replaced outright, so conMike is always reported as changed.
                moveHostToFront(models);
                conMikeList.clear();
                conMikeList.addAll(models);
                boolean resultGuest = guestList.removeAll(models);
                boolean resultHandUp = handUpList.removeAll(models);
                notifyChanged(true, resultGuest || resultHandUp);
            }
        });
    }

    /**
     * 刷新举手用户
     */
    public synchronized void refreshHandUp(List<MeetingUserStatusModel> models) {
        // The caller's list loses any conMike users, and that result becomes the first flag: the
        // conMike listener is notified only when the incoming list named conMike users, though
        // conMike itself is unchanged.
        boolean conMikeRemoved = models.removeAll(conMikeList);
        guestList.removeAll(models);
        // The hand-up list is replaced outright, and the guest flag is always set.
        handUpList.clear();
        handUpList.addAll(models);
        notifyChanged(conMikeRemoved, true);
    }

    /**
     * 添加一批访客用户
     */
    public void addAllGuest(List<MeetingUserStatusModel> models) {
        Logger.d(TAG, "addAllGuest: ");
        runOnThread(models, new Consumer<List<MeetingUserStatusModel>>() {

            @Override
            public void accept(List<MeetingUserStatusModel> models) throws Exception {
                // Strips from the caller's list users already in conMike or among the guests, then
                // appends the rest; nothing is notified when none remain.
                models.removeAll(conMikeList);
                models.removeAll(guestList);
                if (!models.isEmpty()) {
                    guestList.addAll(models);
                    notifyChanged(false, true);
                }
            }
        });
    }

    /**
     * 移除一批用户
     */
    public void removeAllGuest(List<MeetingUserStatusModel> models) {
        Logger.d(TAG, "removeAllGuest: ");
        runOnThread(models, new Consumer<List<MeetingUserStatusModel>>() {
            @Override
            public void accept(List<MeetingUserStatusModel> models) throws Exception {
                // Removes the users from all three lists and reports each kind of change
                // separately.
                boolean resultConMike = conMikeList.removeAll(models);
                boolean resultGuest = guestList.removeAll(models);
                boolean resultHandUp = handUpList.removeAll(models);
                notifyChanged(resultConMike, resultGuest || resultHandUp);
            }
        });
    }

    /**
     * 刷新一批在线的会议成员
     */
    public void refreshAllOnline(List<MeetingUserStatusModel> models) {
        Logger.d(TAG, "refreshAllOnline: ");
        runOnThread(models, new Consumer<List<MeetingUserStatusModel>>() {
            @Override
            public void accept(List<MeetingUserStatusModel> models) throws Exception {
                // Rebuilds the guests from the online list minus conMike and hand-up users, then
                // re-appends locally inviting guests the online list lacks. For guests [X
                // (inviting), Y] and models [Y, Z, C] with C in conMike: models becomes [Y, Z], X
                // is kept, and the guests become [Y, Z, X].
                models.removeAll(conMikeList);
                models.removeAll(handUpList);
                List<MeetingUserStatusModel> localInvitingModels = new ArrayList<>();
                for (MeetingUserStatusModel model : guestList) {
                    if (model.isLocalInviting()) {
                        localInvitingModels.add(model);
                    }
                }
                localInvitingModels.removeAll(models);
                //非主持人模式且与会列表没有主持人时，如果访客列表存在主持人的话，需要顶到第一位
                if (!getMeetingModel().isHostMode() && !hasHostInConMike()) {
                    moveHostToFront(models);
                }
                //清空访客列表，添加最新成员
                guestList.clear();
                guestList.addAll(models);
                guestList.addAll(localInvitingModels);
                // The guest flag is set even when the rebuilt list equals the old one.
                notifyChanged(false, true);
            }
        });
    }

    /**
     * 移除某个用户
     */
    public void removeUser(MeetingUserStatusModel model) {
        Logger.d(TAG, "remove: ");
        runOnThread(model, new Consumer<MeetingUserStatusModel>() {
            @Override
            public void accept(MeetingUserStatusModel model) throws Exception {
                // Same as removeAllGuest for one user.
                boolean resultConMike = conMikeList.remove(model);
                boolean resultGuest = guestList.remove(model);
                boolean resultHandUp = handUpList.remove(model);
                notifyChanged(resultConMike, resultGuest || resultHandUp);
            }
        });
    }

    /**
     * Ends the manager's thread; updates made after this are dropped.
     */
    public void release() {
        // quitSafely still delivers tasks already due, then ends the looper; runOnThread then sees
        // a dead thread and drops updates, while the synchronized methods keep working on the
        // caller's thread.
        handlerThread.quitSafely();
    }

    public interface GuestListener {

        void onGuestsChanged(List<MeetingUserStatusModel> models);
    }

    public interface ConMikeListener {

        void onConMikeChanged(List<MeetingUserStatusModel> models);
    }

    public interface GroupsListener {

        void onGroupsChanged(UserStatusGroups userStatusGroups);
    }

    /**
     * Holds the converted lists built by notifyChanged, each newly made there, so each group owns
     * its lists; size counts all three.
     */
    public static class UserStatusGroups {

        private List<AudioItem> conMikeList;
        private List<AudioItem> handUpList;
        private List<AudioItem> guestList;

        public UserStatusGroups(List<AudioItem> conMikeList, List<AudioItem> handUpList,
                List<AudioItem> guestList) {
            this.conMikeList = conMikeList;
            this.handUpList = handUpList;
            this.guestList = guestList;
        }

        public List<AudioItem> getConMikeList() {
            return conMikeList;
        }

        public List<AudioItem> getHandUpList() {
            return handUpList;
        }

        public List<AudioItem> getGuestList() {
            return guestList;
        }

        public int size() {
            return conMikeList.size() + handUpList.size() + guestList.size();
        }
    }
}
