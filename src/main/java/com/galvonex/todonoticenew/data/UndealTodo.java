/*
 * A to-do entry with a title, a time and a dealt flag; it is pending while dealt is false, and the
 * flag starts false.
 */
package com.galvonex.todonoticenew.data;

/**
 * One to-do item of a type; it counts as pending until it is dealt with.
 */
public class UndealTodo {
    public String title;
    public long time;
    public boolean dealt;

    /**
     * Leaves title null and time 0, as a JSON or empty model would have them.
     */
    public UndealTodo() {
    }

    public UndealTodo(String title, long time) {
        this.title = title;
        this.time = time;
    }

    /**
     * True while the item still waits to be dealt with.
     */
    public boolean isEffective() {
        return !dealt;
    }
}
