/*
 * Rows of the audio list that carry no participant, each tagged with one of three private kinds
 * and built only through the static factories, since the constructor is private. Callers test the
 * kind through the is methods.
 */
package com.zennoria.meeting.app.ui.main.audio.data;

import android.support.annotation.Nullable;

/**
 * 占位列表项：分割线、无连麦占位、更多按钮
 */
public class AudioStubModel implements ListItem {

    private AudioStubModel(ItemType type) {
        itemType = type;
    }

    private enum ItemType {
        NO_CON_MIKE,
        DIVIDER,
        MORE_GUEST,
    }

    /**
     * Set once at construction; no member changes it afterwards.
     */
    private ItemType itemType;

    public static AudioStubModel createNoConMike() {
        return new AudioStubModel(ItemType.NO_CON_MIKE);
    }

    public static AudioStubModel createDivider() {
        return new AudioStubModel(ItemType.DIVIDER);
    }

    public static AudioStubModel createMoreGuest() {
        return new AudioStubModel(ItemType.MORE_GUEST);
    }

    public boolean isNoConMike() {
        return itemType == ItemType.NO_CON_MIKE;
    }

    public boolean isDivider() {
        return itemType == ItemType.DIVIDER;
    }

    public boolean isMoreGuest() {
        return itemType == ItemType.MORE_GUEST;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // A stub holds nothing but its kind, so any two stubs of the same kind compare equal, for
        // example two results of createDivider().
        return (obj instanceof AudioStubModel) && itemType == ((AudioStubModel) obj).itemType;
    }
}
