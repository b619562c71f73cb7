/*
 * Keeps one process-wide, per-type store of to-do lists and unread flags. Every method is
 * synchronized on the class, so they can be called from any thread. Lists are copied both in and
 * out, so neither the caller's list nor the returned one is shared with the store.
 */
package com.galvonex.todonoticenew.helper;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.galvonex.todonoticenew.data.UndealTodo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the to-do items of each type as the host hands them in, and which types were read.
 */
public class TodoNoticeHelper {
    private static final SparseArray<List<UndealTodo>> todos = new SparseArray<>();
    private static final SparseBooleanArray unread = new SparseBooleanArray();

    private TodoNoticeHelper() {
    }

    public static synchronized void setTodos(int todoType, List<UndealTodo> list) {
        todos.put(todoType, new ArrayList<>(list));
        // Every set resets the flag: a non-empty list marks the type unread, and an empty one
        // marks it read.
        unread.put(todoType, !list.isEmpty());
    }

    public static synchronized List<UndealTodo> getTodos(int todoType) {
        List<UndealTodo> list = todos.get(todoType);
        // A type never set gives a new empty list rather than null.
        return list == null ? new ArrayList<UndealTodo>() : new ArrayList<>(list);
    }

    public static synchronized void markTodoTypeRead(int todoType) {
        unread.put(todoType, false);
    }

    public static synchronized boolean isTodoTypeUnread(int todoType) {
        // A type never set counts as read.
        return unread.get(todoType, false);
    }
}
