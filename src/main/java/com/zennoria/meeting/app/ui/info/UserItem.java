package com.zennoria.meeting.app.ui.info;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;

/**
 * Built either from a model or from a userId with a selection flag; the fields the chosen
 * constructor skips stay null or false.
 */
public class UserItem {
    private MeetingUserStatusModel model;
    private String userId;
    private boolean selected;

    public UserItem(MeetingUserStatusModel model) {
        this.model = model;
    }

    public UserItem(String userId, boolean selected) {
        this.userId = userId;
        this.selected = selected;
    }

    public MeetingUserStatusModel getModel() {
        return model;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getUserId() {
        return userId;
    }
}
