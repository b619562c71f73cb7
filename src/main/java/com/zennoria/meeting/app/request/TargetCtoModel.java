/*
 * Reply model holding user ids; the getter creates the list on first use and keeps it, so
 * additions made through the getter stay on the object.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of targets: the user ids of a chat group.
 */
public class TargetCtoModel implements IProguardKeeper {

    private List<String> userIds;

    /**
     * Never null.
     */
    public List<String> getUserIds() {
        if (userIds == null) {
            userIds = new ArrayList<>();
        }
        return userIds;
    }
}
