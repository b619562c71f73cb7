/*
 * Carries one change to a user list: whether users were added, removed or refreshed, the users
 * affected, and optional paging details (hasMore, page data) that callers fill in after
 * construction. total stays 0 with the two-argument constructor.
 */
package com.zennoria.meeting.app.ui.info;

import com.zennoria.meeting.app.helper.PageData;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

public class UpdateUser {
    private Type type;
    private boolean hasMore = false;
    private List<MeetingUserStatusModel> users;
    private PageData pageData;
    private int total;

    public UpdateUser(Type type, List<MeetingUserStatusModel> users) {
        this.type = type;
        this.users = users;
    }

    public UpdateUser(Type type, List<MeetingUserStatusModel> users, int total) {
        this.type = type;
        this.users = users;
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public PageData getPageData() {
        return pageData;
    }

    public enum Type{
        ADD,
        REMOVE,
        REFRESH
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<MeetingUserStatusModel> getUsers() {
        return users;
    }


    /**
     * Returns -1 for a null list, so callers can tell a missing list from an empty one: null gives
     * -1, an empty list 0, three users 3.
     */
    public int getUserCount() {
        return users == null ? -1 : users.size();
    }

    public void setPageData(PageData pageData) {
        this.pageData = pageData;
    }

    public boolean isAdd() {
        return type == Type.ADD;
    }

    /**
     * users is left out, so logging a large batch stays short.
     */
    @Override
    public String toString() {
        return "UpdateUser{" +
                "type=" + type +
                ", total=" + total +
                ", hasMore=" + hasMore +
                ", pageData=" + pageData +
                '}';
    }
}
