package com.lcodecore.tkrefreshlayout;

/**
 * Stand-in for RefreshListenerAdapter of TwinklingRefreshLayout (com.lcodecorex:tkrefreshlayout),
 * which no registry serves. Callers override what they need; b is the load-more callback
 * (the name the callers use).
 */
public abstract class RefreshListenerAdapter {

    /** The list was scrolled to its end and more should be loaded. */
    public void b(TwinklingRefreshLayout refreshLayout) {
    }
}
