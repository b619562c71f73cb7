package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * Stand-in for the footer ("bottom view") contract of TwinklingRefreshLayout
 * (com.lcodecorex:tkrefreshlayout), which no registry serves. The layout shows getView() under its
 * list while more is loading.
 */
public interface IBottomView {

    /** The footer view the layout shows. */
    View getView();

    /** Loading more has started. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Loading more has finished. */
    void onFinish();

    /** Back to the idle state, before the footer is hidden. */
    void reset();
}
