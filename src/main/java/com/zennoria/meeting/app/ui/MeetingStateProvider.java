/*
 * Declares the getters through which meeting code reaches one meeting's state: its model,
 * settings, room ID, the event holder, and the managers for status, user status, applications,
 * invites, reconnection and media. Every method takes no arguments, so callers depend only on this
 * interface rather than on the class that builds these objects.
 */
package com.zennoria.meeting.app.ui;

import com.galvonex.meeting.common.helper.MeetingSettings;
import com.zennoria.meeting.app.helper.MeetingInviteManager;
import com.zennoria.meeting.app.helper.MeetingMediaController;
import com.zennoria.meeting.app.helper.MeetingStatusNotifier;
import com.zennoria.meeting.app.helper.ReconnectHelper;
import com.zennoria.meeting.app.helper.UserStatusManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.apply.ApplyManager;

public interface MeetingStateProvider {

    /**
     * 获取模型
     */
    MeetingCtoModel getMeetingModel();

    /**
     * 获取会议配置
     */
    MeetingSettings getSettings();

    /**
     * 状态帮助器
     */
    MeetingStatusNotifier getStateHelper();

    /**
     * 用户状态管理
     */
    UserStatusManager getUserStatusManager();

    /**
     * 申请业务管理
     */
    ApplyManager getApplyManager();

    /**
     * 事件
     */
    MeetingLiveDataHolder getEvents();

    /**
     * 邀请管理
     */
    MeetingInviteManager getInviteManager();

    /**
     * 重连帮助器
     */
    ReconnectHelper getReconnectHelper();

    /**
     * 媒体控制
     */
    MeetingMediaController getMediaController();

    /**
     * 获取会议ID
     */
    String getRoomId();
}
