package com.zennoria.meeting.app.ui.info;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * Built either from a model or from a userId with a kick flag; the fields the chosen
 * constructor skips stay null or false.
 */
public class UserItem {
    private MeetingUserStatusModel model;
    private String userId;
    private boolean kicked;

    public UserItem(MeetingUserStatusModel model) {
        this.model = model;
    }

    public UserItem(String userId, boolean kicked) {
        this.userId = userId;
        this.kicked = kicked;
    }

    public MeetingUserStatusModel getModel() {
        return model;
    }

    public boolean isKicked() {
        return kicked;
    }

    public String getUserId() {
        return userId;
    }
}
