/*
 * Wraps a KdFileInfo as a list row titled with the file name, and carries whether the row can be
 * selected and whether it is checked.
 */
package com.melvenix.android.ui.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.melvenix.android.domain.KdFileInfo;
import com.zennoria.meeting.app.R;

/**
 * A file or folder row; when the list is selectable it carries the checked state.
 */
public class FileItemData extends ListItemData {
    private KdFileInfo fileInfo;
    private boolean selectable;
    /**
     * Starts unchecked; only setChecked changes it.
     */
    private boolean checked;

    /**
     * The title is copied now, and a null fileInfo throws here.
     */
    public FileItemData(KdFileInfo fileInfo, boolean selectable) {
        super(fileInfo.getFileName());
        this.fileInfo = fileInfo;
        this.selectable = selectable;
    }

    public KdFileInfo getFileInfo() {
        return fileInfo;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The select mark of the row: filled when checked.
     */
    public Drawable getActionDrawable(Activity activity) {
        // Looks only at checked and not at selectable, so a non-selectable row still gets the off
        // mark if asked.
        return ContextCompat.getDrawable(activity, checked ? R.drawable.common_select_on : R.drawable.common_select_off);
    }

    @DrawableRes
    public int getFolderIconRes() {
        return R.drawable.v10_file_icon_folder;
    }
}
