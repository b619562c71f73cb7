/*
 * Holds a dialog's title, an optional message and two flags, cancelable and finish, which both
 * start false; the two setters return the same instance, so calls can be chained after either
 * constructor.
 */
package com.zennoria.meeting.app.ui.info;

public final class DialogConfig {
    private String title;
    private String msg;
    private boolean cancelable;
    private boolean finish;

    public DialogConfig(String title) {
        this.title = title;
    }

    /**
     * With the one-argument constructor, msg stays null.
     */
    public DialogConfig(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public DialogConfig setFinish(boolean finish) {
        this.finish = finish;
        return this;
    }

    /**
     * 是否可以取消
     */
    public DialogConfig setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }


}
