/*
 * Pushes per-user updates into the user-update channel from getEvents(), but only while the flag
 * set by setEnable is on. Each notify method logs, checks the flag, and wraps a uid or a status
 * model in a UserItem. Until setEnable(true) is called, every notification is logged and dropped.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.logsdk.Logger;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingStateProvider;
import com.zennoria.meeting.app.ui.info.UserItem;

public class MeetingStatusNotifier extends DelegatingMeetingUi {

    private static final String TAG = "MeetingStatusNotifier";

    private boolean enable;

    public MeetingStatusNotifier(MeetingStateProvider provider) {
        super(provider);
    }

    /**
     * 取消参会
     */
    public void notifyKick(String targetUid) {
        Logger.d(TAG, "kick: " + enable);
        // The boolean given to UserItem is true here and false in notifyShareUpdate; that is the
        // only difference between the two uid-based items.
        if (enable)
            getEvents().getUserUpdateData().setValue(new UserItem(targetUid, true));
    }

    /**
     * 共享桌面状态
     */
    public void notifyShareUpdate(String targetUid) {
        Logger.d(TAG, "updateShare: " + enable);
        if (enable)
            getEvents().getUserUpdateData().setValue(new UserItem(targetUid, false));
    }

    /**
     * 拒绝上麦
     */
    public void notifyDisagreeApply(MeetingUserStatusModel statusModel) {
        Logger.d(TAG, "disagreeApply: ");
        if (enable) {
            // The caller's own model is changed in place before it is wrapped, so anyone holding
            // it sees the cleared apply flag; while disabled, the model is left untouched.
            statusModel.setApplyMike(false);
            getEvents().getUserUpdateData().setValue(new UserItem(statusModel));
        }
    }

    /**
     * 连麦状态更新
     */
    public void notifyConMikeUpdate(MeetingUserStatusModel statusModel) {
        Logger.d(TAG, "updateConMike: " + enable);
        if (enable) {
            getEvents().getUserUpdateData().setValue(new UserItem(statusModel));
        }
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
