/*
 * Sets up a TwinklingRefreshLayout for bottom auto load-more only, with pull-to-refresh off.
 * Reaching the bottom calls the RefreshListener with the page data saved from the last updateUser.
 * The caller loads that page, passes the result to updateUser and calls finishLoadMore to end the
 * loading indicator. Load-more stays off until an update reports more pages, and an optional empty
 * view follows the adapter's item count.
 */
package com.zennoria.meeting.app.ui.userlist;

import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galvonex.common.ui.adapter.recycler.DataAdapter;
import com.zennoria.meeting.app.helper.PageData;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.info.UpdateUser;
import com.zennoria.meeting.app.ui.widget.MeetingLoadingView;

public class LoadMoreController implements RefreshCallbacks {

    private TwinklingRefreshLayout refreshLayout;
    private DataAdapter<MeetingUserStatusModel> adapter;
    private PageData pageInfo;
    private RefreshListener refreshListener;
    private View emptyView;

    public LoadMoreController(TwinklingRefreshLayout refreshLayout, DataAdapter<MeetingUserStatusModel> adapter) {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;

        setupRefresh();
    }

    private void setupRefresh() {
        refreshLayout.setBottomView(new MeetingLoadingView(refreshLayout.getContext()));
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setNestedScrollingEnabled(false);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setAutoLoadMore(true);
        refreshLayout.setEnableKeepIView(true);
        refreshLayout.setOverScrollBottomShow(true);
        // Off until updateUser reports more pages, so load-more is only enabled once pageInfo has
        // a value.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if(refreshListener != null) {
                    refreshListener.onRefresh(pageInfo);
                }
            }
        });
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void updateUser(UpdateUser user) {
        adapter.updateItems(user.getUsers());

        // pageInfo is replaced only when more pages exist. On the last page load-more is turned
        // off instead, and the old value is kept.
        if(user.hasMore()) {
            this.pageInfo = user.getPageData();
            refreshLayout.setEnableLoadmore(true);
        } else {
            refreshLayout.setEnableLoadmore(false);
        }

        // Checked after updateItems, so the view reflects the list as it stands after this update.
        if(emptyView != null) {
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }


    public void finishLoadMore() {
        refreshLayout.finishLoadmore();
    }
}
