/*
 * Paging cursor that holds the last id and join time seen, a fixed page size of 30, and an
 * optional set of user ids to skip. The set is created only when getIgnoreUserIds is called, so
 * hasIgnoreUserIds can be checked without allocating it.
 */
package com.zennoria.meeting.app.helper;

import java.util.HashSet;
import java.util.Set;

public class PageData {
    String lastId;
    long lastJoinTime;
    private int pageSize = 30;
    private Set<String> ignoreUserIds;

    public PageData() {
        lastId = null;
        lastJoinTime = 0;
    }

    public PageData(String lastId, long lastJoinTime) {
        this.lastId = lastId;
        this.lastJoinTime = lastJoinTime;
    }

    public Set<String> getIgnoreUserIds() {
        if (ignoreUserIds == null)
            ignoreUserIds = new HashSet<>();
        return ignoreUserIds;
    }

    public boolean hasIgnoreUserIds() {
        return ignoreUserIds != null && !ignoreUserIds.isEmpty();
    }

    /**
     * Null is accepted; getIgnoreUserIds then replaces it with a new empty set.
     */
    public void setIgnoreUserIds(Set<String> ignoreUserIds) {
        this.ignoreUserIds = ignoreUserIds;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String toString() {
        return "PageData{" +
                "lastId='" + lastId + '\'' +
                ", lastJoinTime=" + lastJoinTime +
                ", ignoreUserIds=" + ignoreUserIds +
                '}';
    }
}
