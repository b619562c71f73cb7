/*
 * Describes what is being shared: a file model, a screen model, or neither, plus a portrait flag
 * and an index that defaults to 0. Each constructor sets at most one of file and screen, so isFile
 * and hasScreen never both hold. isNone holds for the boolean-only constructor, or when a null
 * model is passed.
 */
package com.zennoria.meeting.app.ui.info;

import com.zennoria.meeting.app.request.ShareFileModel;
import com.zennoria.meeting.app.request.ShareScreenModel;

public final class ShareSource{
    private boolean isDefault;
    private boolean portrait;

    private ShareScreenModel screen;

    private ShareFileModel file;
    private int index;

    /**
     * Always portrait; file and screen stay null here.
     */
    public ShareSource(boolean isDefault) {
        portrait = true;
        this.isDefault = isDefault;
    }

    public ShareSource(boolean portrait , ShareFileModel file){
        this.portrait = portrait;
        this.file = file;
    }

    public ShareSource(boolean portrait , ShareScreenModel model){
        this.portrait = portrait;
        this.screen = model;
    }

    public boolean hasScreen() {
        return screen != null;
    }

    public boolean isNone(){
        return file == null && screen == null;
    }

    public ShareScreenModel getScreen() {
        return screen;
    }

    public ShareFileModel getFile() {
        return file;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFile() {
        return file != null;
    }

    public ShareSource setIndex(int index) {
        this.index = index;
        return this;
    }

    public boolean isPortrait() {
        return portrait;
    }
}
