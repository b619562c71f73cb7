/*
 * Tracks speaking applications while the local user is host, and reports them through
 * ApplyCallback. Three collections share the same keys: applySet holds everyone who applied and
 * has not cancelled, applyList holds the applications still shown, in arrival order, and
 * applyTimes holds each shown one's local apply time. A one-second timer runs only while
 * applyTimes has entries and removes those older than ten seconds from the shown list but not from
 * applySet. All callback use is unchecked, so setCallback must be called before any other method.
 */
package com.zennoria.meeting.app.ui.apply;

import com.galvonex.logsdk.Logger;
import com.zennoria.meeting.app.helper.DelegatingMeetingUi;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingStateProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ApplyManager extends DelegatingMeetingUi {
    private static final String TAG = "ApplyManager";
    // How long an application stays in the list, in milliseconds
    private static final float MEETING_APPLY_EFFECTIVE_TIME = 10000.0F;
    /**
     * Kept in step with applyList: each add, remove or expiry changes both, so the timer's
     * emptiness test also means the shown list is empty.
     */
    private Map<MeetingUserStatusModel, Long> applyTimes = new HashMap<>();
    private List<MeetingUserStatusModel> applyList = new ArrayList<>();
    /**
     * Unlike applyList, entries stay here after expiry or ignore from a row; only cancelApply and
     * ignore remove them, so the has-apply flag can be true with an empty list.
     */
    private Set<MeetingUserStatusModel> applySet = new HashSet<>();
    private ApplyCallback callback;
    private Disposable disposable;

    public ApplyManager(MeetingStateProvider provider) {
        super(provider);
    }

    public void setCallback(ApplyCallback callback) {
        this.callback = callback;
    }

    // Ticks once a second while applications are pending, stops when none are left
    private void updateTimer() {
        // With nothing pending the running timer is disposed and cleared, so the next addApply
        // starts a fresh one.
        if (applyTimes.isEmpty()) {
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
            }
            return;
        }
        // The null check keeps to one subscription however many applications come in.
        if (disposable == null) {
            disposable = Flowable.interval(1000L, 1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Logger.d(TAG, "accept: " + aLong);
                            removeExpired();
                        }
                    });
        }
    }

    /**
     * Unlike the other public methods this one has no host-mode check; it empties the shown list,
     * stops the timer and then reports that no applications are left.
     */
    public void ignore() {
        applyList.clear();
        applyTimes.clear();
        notifyListChanged();
        updateTimer();
        applySet.clear();
        notifyApplyCountChanged();
    }

    public void addApply(MeetingUserStatusModel userStatus) {
        if (!getMeetingModel().isMyHostMode()) {
            return;
        }
        // A repeat application still counts toward the flag even when it is already listed.
        applySet.add(userStatus);
        notifyApplyCountChanged();
        // A user who is already listed keeps the first apply time: applying at 0 s and again at 4
        // s still expires just after 10 s.
        if (applyList.contains(userStatus)) {
            return;
        }
        long applyTime = System.currentTimeMillis();
        // The time is also stored on the model, where getRemainingSeconds can work out the
        // countdown from it.
        userStatus.setLocalApplyTime(applyTime);
        applyList.add(userStatus);
        applyTimes.put(userStatus, applyTime);
        notifyListChanged();
        updateTimer();
    }

    public void cancelApply(MeetingUserStatusModel userStatus) {
        if (!getMeetingModel().isMyHostMode()) {
            return;
        }
        // Cancelling clears both the count entry and the shown row; removeApply alone leaves the
        // count entry.
        applySet.remove(userStatus);
        notifyApplyCountChanged();
        removeApply(userStatus);
    }

    public void removeApply(MeetingUserStatusModel userStatus) {
        if (!getMeetingModel().isMyHostMode()) {
            return;
        }
        // Only a real removal notifies and rechecks the timer; removing a user who is not listed
        // does nothing more.
        if (applyList.remove(userStatus)) {
            applyTimes.remove(userStatus);
            notifyListChanged();
            updateTimer();
        }
    }

    private void removeExpired() {
        long currentTime = System.currentTimeMillis();
        Iterator<Map.Entry<MeetingUserStatusModel, Long>> iterator = applyTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<MeetingUserStatusModel, Long> longEntry = iterator.next();
            // The test is strictly greater, so an entry exactly 10000 ms old stays until the next
            // tick.
            if (currentTime - longEntry.getValue() > MEETING_APPLY_EFFECTIVE_TIME) {
                iterator.remove();
                // Removing through the iterator keeps the map iteration valid while entries are
                // dropped.
                applyList.remove(longEntry.getKey());
            }
        }
        // The list is reported on every tick, even when nothing expired, so observers get a new
        // list each second while any application is pending.
        notifyListChanged();
        updateTimer();
    }

    private void notifyListChanged() {
        // A copy is sent so observers never hold the list this manager keeps changing.
        callback.onListChanged(new ArrayList<>(applyList));
    }

    private void notifyApplyCountChanged() {
        callback.onHasApplyChanged(applySet.size() != 0);
    }

    /**
     * Gives the whole seconds left for an application made at applyTime, rounded up; 3400 ms
     * elapsed gives ceil(6.6) = 7, and exactly 10000 ms gives 0.
     */
    public static long getRemainingSeconds(long applyTime) {
        long currentTime = System.currentTimeMillis();
        long minusTime = currentTime - applyTime;
        // Times past the limit or in the future give 1, not 0 or a negative count.
        if (minusTime > MEETING_APPLY_EFFECTIVE_TIME || minusTime < 0) {
            return 1L;
        }
        return (long) Math.ceil((MEETING_APPLY_EFFECTIVE_TIME - minusTime) * 1f / 1000);
    }

    public interface ApplyCallback {
        void onListChanged(List<MeetingUserStatusModel> applys);

        void onHasApplyChanged(boolean hasApply);
    }
}
