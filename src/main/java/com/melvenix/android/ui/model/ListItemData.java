/*
 * Base row data holding a title, which stays null when the no-argument constructor is used.
 */
package com.melvenix.android.ui.model;

/**
 * One row of a mixed list; the plain rows show its title.
 */
public class ListItemData {
    private String title;

    public ListItemData() {
    }

    public ListItemData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
