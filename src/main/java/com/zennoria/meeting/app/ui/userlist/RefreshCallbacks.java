/*
 * Callback that LoadMoreController fires with the page data to load next.
 */
package com.zennoria.meeting.app.ui.userlist;

import com.zennoria.meeting.app.helper.PageData;

public interface RefreshCallbacks {
    interface RefreshListener {
        void onRefresh(PageData pageInfo);
    }
}
