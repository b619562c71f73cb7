/*
 * Footer for a pull-up refresh layout, through tkrefreshlayout's IBottomView. When idle it shows
 * the load-more text with no spinner; while the layout plays its load animation it shows the
 * spinner with the loading text. The constructor calls reset so that a new footer starts idle, and
 * onFinish returns it there after each load.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.zennoria.meeting.app.R;

/**
 * Load-more footer of the member lists: a spinner with "Loading..." while the next page loads.
 */
public class MeetingLoadingView extends FrameLayout implements IBottomView {
    private ProgressBar progressBar;
    private TextView textView;

    public MeetingLoadingView(Context context) {
        this(context, null);
    }

    public MeetingLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.meeting_layout_loading, this);
        progressBar = findViewById(R.id.meeting_loading_progress);
        textView = findViewById(R.id.meeting_loading_text);
        reset();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        progressBar.setVisibility(VISIBLE);
        textView.setText(R.string.meeting_scr_loading);
    }

    @Override
    public void onFinish() {
        reset();
    }

    @Override
    public void reset() {
        // Idle state: spinner hidden and the load-more text. It is used at construction and after
        // every finished load.
        progressBar.setVisibility(GONE);
        textView.setText(R.string.meeting_scr_loading_more);
    }
}
