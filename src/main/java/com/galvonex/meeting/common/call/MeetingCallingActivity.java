/*
 * Shows the call stored by AbsMeetingCallingImpl.show and sends the two buttons to that call's
 * accept and decline.
 */
package com.galvonex.meeting.common.call;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zennoria.meeting.app.R;

/**
 * The incoming-call screen: who calls and to which kind of meeting; accept joins, decline closes.
 */
public class MeetingCallingActivity extends FragmentActivity {

    private AbsMeetingCallingImpl calling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the call that show stored in a static field.
        calling = AbsMeetingCallingImpl.getCurrent();
        if (calling == null) {
            // When no call is pending, for example after accept or decline cleared it or after the
            // process was restarted, the screen closes before any layout is set.
            finish();
            return;
        }
        setContentView(R.layout.activity_meeting_calling);
        ((TextView) findViewById(R.id.meeting_calling_name)).setText(calling.getCallerName());
        ((TextView) findViewById(R.id.meeting_calling_text)).setText(calling.getCallText(this));
        findViewById(R.id.meeting_calling_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calling was read in onCreate, so clicks act on that call even if a later show
                // has replaced the current one.
                calling.accept(MeetingCallingActivity.this);
            }
        });
        findViewById(R.id.meeting_calling_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calling.decline(MeetingCallingActivity.this);
            }
        });
    }
}
