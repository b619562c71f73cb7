/*
 * Data holder for one to-do shortcut, with only a no-argument constructor and getters.
 */
package com.melvenix.android.ui.itemView;

/**
 * One to-do shortcut as listed in assets/todo/todo_shortcuts.json.
 */
public class TodoShortcutItem {
    private int todoType;
    private String name;
    private String nameEn;

    public TodoShortcutItem() {
    }

    public int getTodoType() {
        return todoType;
    }

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }
}
