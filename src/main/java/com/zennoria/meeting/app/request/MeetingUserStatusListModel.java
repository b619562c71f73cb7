/*
 * Result of a user status list request: the users, a total count, and the uid of the screen
 * sharer. createErrorInstance returns an empty instance flagged as error data, so failures can
 * travel as the same type. getList returns an immutable empty list when no list is set.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.List;

public class MeetingUserStatusListModel implements IProguardKeeper {

    private boolean isErrorData = false;
    private int total;
    private String shareScreenUid;
    private List<MeetingUserStatusModel> list;

    public static MeetingUserStatusListModel createErrorInstance() {
        MeetingUserStatusListModel statusListModel = new MeetingUserStatusListModel();
        statusListModel.isErrorData = true;
        return statusListModel;
    }

    public List<MeetingUserStatusModel> getList() {
        if (list != null)
            return list;
        list = Collections.emptyList();
        return list;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public int getTotal() {
        return total;
    }

    public boolean isErrorData() {
        return isErrorData;
    }

    @Override
    public String toString() {
        return "MeetingUserStatusListModel{" +
                "total=" + total +
                ", shareScreenUid='" + shareScreenUid + '\'' +
                ", list=" + list +
                '}';
    }
}
