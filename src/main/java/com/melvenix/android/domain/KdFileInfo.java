/*
 * A serializable bean describing one entry of the cloud file store, with its id, name, extension,
 * length, upload time, owner and its folder, encryption and smart-document flags.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A file or folder of the cloud file store.
 */
public class KdFileInfo implements Serializable {
    private String fileId;
    /**
     * FileItemData copies this as its row title when the row is built, so a later setFileName does
     * not change an existing row.
     */
    private String fileName;
    /**
     * ImageUitls.getFileIcon accepts an extension with or without its leading dot, in any letter
     * case.
     */
    private String fileExt;
    private long fileLength;
    // Upload time in epoch milliseconds, as the server sends it.
    private String uploadDate;
    private String ownerName;
    private boolean folder;
    private boolean encrypted;
    private boolean smartDoc;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * Returned as text; parse it with Long.parseLong before passing it to DateUtils.formatDate,
     * and a non-numeric value throws NumberFormatException there.
     */
    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isSmartDoc() {
        return smartDoc;
    }
}
