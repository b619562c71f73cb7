/*
 * Only a RecyclerView that is already a child when the layout is attached gets the scroll
 * listener. The library's layout also drives other scrolling children, such as ListView,
 * ScrollView or WebView.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for TwinklingRefreshLayout (com.lcodecorex:tkrefreshlayout), which no registry serves.
 * A FrameLayout around a RecyclerView that asks its listener for more when the list is scrolled to
 * its end, shows the bottom view at its foot while loading and hides it on finish. It has no
 * pull-to-refresh or over-scroll bounce; those switches are only kept.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private RecyclerView list;
    private boolean enableRefresh = true;
    private boolean enableOverScroll = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean keepBottomView;
    private boolean overScrollBottomShow = true;
    private boolean loading;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Auto mode: load as soon as a downward scroll reaches the end.
            if (autoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Otherwise: load when the list comes to rest at its end.
            if (!autoLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // attrs goes only to FrameLayout, and none of the layout's own XML attributes are read.
        // The library takes its switches and heights from those attributes, so here they must be
        // set in code.
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (list == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof RecyclerView) {
                    list = (RecyclerView) getChildAt(i);
                    list.addOnScrollListener(scrollListener);
                    break;
                }
            }
        }
    }

    public void setBottomView(IBottomView bottomView) {
        if (this.bottomView != null) {
            removeView(this.bottomView.getView());
        }
        this.bottomView = bottomView;
        View view = bottomView.getView();
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** No pull-to-refresh here; the switch is kept. */
    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    /** No over-scroll bounce here; the switch is kept. */
    public void setEnableOverScroll(boolean enableOverScroll) {
        this.enableOverScroll = enableOverScroll;
    }

    /** true: load as soon as scrolling reaches the end; false: when the list rests at its end. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** true: the bottom view stays shown until loading finishes; false: it shows only while the listener runs. */
    public void setEnableKeepIView(boolean keepBottomView) {
        this.keepBottomView = keepBottomView;
    }

    /** Whether the bottom view is shown at all while loading. */
    public void setOverScrollBottomShow(boolean overScrollBottomShow) {
        this.overScrollBottomShow = overScrollBottomShow;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** Loading is over, the bottom view is reset and hidden. */
    public void finishLoadmore() {
        loading = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.reset();
            bottomView.getView().setVisibility(GONE);
        }
    }

    private void startLoadMore() {
        if (!enableLoadmore || loading || listener == null) {
            return;
        }
        loading = true;
        if (bottomView != null && overScrollBottomShow) {
            View view = bottomView.getView();
            view.setVisibility(VISIBLE);
            bottomView.startAnim(getHeight(), view.getHeight());
        }
        listener.onLoadMore(this);
        if (!keepBottomView && bottomView != null) {
            bottomView.getView().setVisibility(GONE);
        }
    }
}
