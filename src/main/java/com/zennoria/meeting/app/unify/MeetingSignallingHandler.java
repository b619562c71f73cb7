/*
 * Handles meetingSignalling messages. A call command becomes an incoming-call object built from
 * the room status. Other commands are forwarded to MeetingProviderManager. A rejoin check queries
 * the room's status from the server and calls back only for an active status. Simple calls, typed
 * messages and message interception are not handled here.
 */
package com.zennoria.meeting.app.unify;

import android.text.TextUtils;

import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.request.SimpleCallback;
import com.galvonex.meeting.common.signalling.AbsSignallingHandler;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.RoomStatusModel;

import org.json.JSONObject;

public class MeetingSignallingHandler extends AbsSignallingHandler {
    @Override
    public boolean isSupported(String method) {
        return TextUtils.equals(method, "meetingSignalling");
    }

    @Override
    protected boolean isCallCmd(String cmd) {
        return TextUtils.equals(cmd, "call");
    }

    @Override
    protected boolean isSupportedType(int type) {
        // This returns false for every type, so no message type counts as supported by this
        // handler.
        return false;
    }

    @Override
    public boolean isOfflineCall(int callOperation) {
        //是否是离线群呼
        return callOperation == 8;
    }

    @Override
    protected String getMeetingIdKey() {
        return "meetingId";
    }

    @Override
    protected IMeetingCalling createMeetingCalling(PersonDetail person, String callId, InfoBean infoBean) {
        // The info bean is cast to RoomStatusModel, so the base flow has to supply a room status
        // here, or the cast throws ClassCastException.
        RoomStatusModel roomStatus = (RoomStatusModel) infoBean;
        return new CallMeetingCallingImpl(person, callId, roomStatus);
    }

    @Override
    protected boolean interceptCmd(String cmd, JSONObject paramsJson) {
        // A call command returns true without being forwarded; every other command is dispatched
        // to MeetingProviderManager before false is returned.
        if (TextUtils.equals("call", cmd)) return true;
        MeetingProviderManager.getInstance().dispatchCmd(cmd, paramsJson);
        return false;
    }

    @Override
    protected IMeetingCalling createSimpleCalling(PersonDetail person, String callId) {
        return null;
    }

    @Override
    protected void queryReJoin(String callId, final ReJoinCallback reJoin) {
        //查询当前信息状态
        MeetingRequests.getRoomStatus(callId, new SimpleCallback() {
            protected void onRoomStatus(RoomStatusModel roomStatusModel) {
                // Inside the anonymous class, super.onSuccess is SimpleCallback's own method, not
                // the override below, so base success handling runs once before the status check.
                super.onSuccess(roomStatusModel);
                // Only status 1 leads to reJoin.onReJoin; any other status ends the query with no
                // callback to reJoin.
                if (1 == roomStatusModel.getStatus()) {
                    int resId = MeetingCtoModel.getMeetingTypeResId(roomStatusModel.getMeetingType());
                    reJoin.onReJoin(roomStatusModel.getCreatorUserId(), resId,roomStatusModel);
                }
            }

            @Override
            protected void onSuccess(Object result) {
                // Every success result is cast to RoomStatusModel before the status check runs.
                onRoomStatus((RoomStatusModel) result);
            }
        });
    }

    @Override
    protected boolean interceptMessage(int type, JSONObject messageObject) {
        return false;
    }
}
