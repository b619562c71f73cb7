/*
 * Wraps the shared file list of the getShareFiles reply.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getShareFiles.
 */
public class ShareFileListModel implements IProguardKeeper {

    private List<ShareFileModel> list;

    /**
     * Never null.
     */
    public List<ShareFileModel> getList() {
        // The empty list that replaces null is stored, so every call returns the same list and
        // callers can loop over it without a null check.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
