/*
 * Singleton linking the registered IMeetingListProvider to one list screen: setListener stores the
 * screen and its lastOpen flag, and each refresh fetches a MeetingList on an io thread and
 * delivers it on the main thread. Calls made before a provider or listener exists are ignored,
 * results that arrive after the listener is cleared are dropped, and errors are only logged.
 */
package com.galvonex.meeting.common.manager;

import com.galvonex.logsdk.Logger;
import com.galvonex.meeting.common.launcher.ShareLauncher;
import com.galvonex.meeting.common.launcher.api.IMeetingListProvider;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the running-meeting list from the registered provider for the screen that shows it.
 */
public class MeetingCommonHelper {

    private static final String TAG = "MeetingCommonHelper";
    private static final MeetingCommonHelper INSTANCE = new MeetingCommonHelper();

    private ListListener listener;
    /**
     * Kept with the listener and sent to getMeetingList on every refresh.
     */
    private boolean lastOpen;

    public static MeetingCommonHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The screen showing the list; null when it goes away.
     */
    public void setListener(ListListener listener, boolean lastOpen) {
        this.listener = listener;
        this.lastOpen = lastOpen;
    }

    /**
     * Re-runs the list off the main thread and hands it to the listener on the main thread.
     */
    public void refresh() {
        final IMeetingListProvider provider = ShareLauncher.getInstance().getListProvider();
        if (provider == null || listener == null) {
            return;
        }
        // Copied so that a setListener call during the fetch does not change the flag of the
        // request already started.
        final boolean last = lastOpen;
        Observable.fromCallable(new Callable<IMeetingListProvider.MeetingList>() {
            @Override
            public IMeetingListProvider.MeetingList call() {
                return provider.getMeetingList(last);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IMeetingListProvider.MeetingList>() {
                    @Override
                    public void accept(IMeetingListProvider.MeetingList list) {
                        // Read again here because the screen may have set a null listener while
                        // the fetch ran.
                        if (listener != null) {
                            listener.onListChanged(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // The listener is never told about failures.
                        Logger.d(TAG, "refresh failed: " + e);
                    }
                });
    }

    public interface ListListener {
        void onListChanged(IMeetingListProvider.MeetingList list);
    }
}
