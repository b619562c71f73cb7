/*
 * Shows a webhook string in a vertical layout inflated from a resource, with a button that copies
 * it to the clipboard and shows a toast. setWebHook only updates the text view, and the click
 * handler reads it later.
 */
package com.galvonex.robot.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ToastUtils;
import com.windoor.yzj.R;

public class WebHookView extends LinearLayout {

    /**
     * Bound once in initView; its text is both what is displayed and what the copy button copies.
     */
    private TextView webHookText;

    public WebHookView(Context context) {
        super(context);
        initView(context, null);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public WebHookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The four-argument super constructor exists only from API 21, so this constructor must not be
     * called on older devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebHookView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Every constructor ends here, so webHookText and the copy listener exist whichever constructor
     * builds the view.
     */
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Inflating with this as root adds the layout's content as children of this view, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.ly_group_robot_wh, this);
        webHookText = findViewById(R.id.act_group_robot_done_wh);
        findViewById(R.id.act_group_robot_done_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads webHookText at click time, so the latest setWebHook value is copied; empty
                // text still copies and shows the success toast.
                ResourceUtils.copyToClipboard(getContext(), webHookText.getText().toString());
                ToastUtils.showToast(getContext(), R.string.group_robot_done_copy_success);
            }
        });
    }

    /**
     * Replaces the displayed text; the copy button picks up the new value on its next click.
     */
    public void setWebHook(String webHook) {
        webHookText.setText(webHook);
    }
}
