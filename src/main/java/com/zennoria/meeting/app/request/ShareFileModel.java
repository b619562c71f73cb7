/*
 * A shared file's id, name and user, read-only after parsing. Being Serializable, it can go into
 * an Intent extra or Bundle on its own.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * A file shared in the meeting: its id, name and who shares it.
 */
public class ShareFileModel implements IProguardKeeper, Serializable {

    private String fileBizId;
    private String fileName;
    private String userId;

    public String getFileBizId() {
        return fileBizId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUserId() {
        return userId;
    }
}
