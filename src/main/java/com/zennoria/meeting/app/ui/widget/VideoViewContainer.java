/*
 * Creates a SurfaceView from MeetingProviderManager lazily, on the first getSurfaceView call, and
 * adds it to fill the container. close removes it and clears the field, so the next call builds a
 * fresh surface.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.zennoria.meeting.app.control.MeetingProviderManager;

/**
 * Holds one video surface. The surface is made by the media provider on first use and dropped
 * by close(), so a recycled tile never shows the old stream.
 */
public class VideoViewContainer extends FrameLayout {
    private SurfaceView surfaceView;

    public VideoViewContainer(Context context) {
        this(context, null);
    }

    public VideoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceView getSurfaceView() {
        if (surfaceView == null) {
            surfaceView = MeetingProviderManager.getInstance().createView(getContext());
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return surfaceView;
    }

    public void close() {
        // Calling close when no surface exists does nothing, so repeated calls are harmless.
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
    }
}
