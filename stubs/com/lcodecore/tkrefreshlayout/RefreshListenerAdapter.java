package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for RefreshListenerAdapter of TwinklingRefreshLayout (com.lcodecorex:tkrefreshlayout),
 * which no registry serves. Callers override what they need.
 */
public abstract class RefreshListenerAdapter {

    /** The list was scrolled to its end and more should be loaded. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
