/*
 * Carries the list of re-invited user ids from the reInviteAll reply.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of reInviteAll: the ids of the users invited again.
 */
public class ReInviteCtoModel implements IProguardKeeper {

    private List<String> list;

    /**
     * Never null.
     */
    public List<String> getList() {
        // A null list is replaced by an empty one and kept, so later calls return that same
        // instance and items added to it stay.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
