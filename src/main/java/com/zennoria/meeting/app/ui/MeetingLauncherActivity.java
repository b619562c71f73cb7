/*
 * Lists the running meetings and offers ways into one: tapping a row or the tip of the latest
 * meeting joins it, two buttons create a video or an audio meeting, and the join button sends the
 * typed room id. While the activity lives it is the shared list helper's listener, and on every
 * resume it asks that helper for a refresh. Each list change rebuilds the tip, switches between
 * the empty view and the list, and installs a fresh adapter. Links in a VIEW intent are checked
 * both at first launch and when the running activity gets a new intent.
 */
package com.zennoria.meeting.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.launcher.ShareLauncher;
import com.galvonex.meeting.common.launcher.api.IMeetingListProvider;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.manager.MeetingCommonHelper;
import com.galvonex.meeting.common.message.AbsMeetingMessageItem;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.unify.AudioCreateMeeting;
import com.zennoria.meeting.app.unify.UnifyJoinMeeting;
import com.zennoria.meeting.app.unify.VideoCreateMeeting;

/**
 * The start screen: the running meetings (a tap joins), video and audio meeting creation, join by
 * room id; a VIEW intent's link goes to the registered URI handler.
 */
public class MeetingLauncherActivity extends FragmentActivity implements MeetingCommonHelper.ListListener {

    private TextView tipView;
    private TextView emptyView;
    private ListView listView;
    /**
     * Latest meeting from the most recent list update; the tip is made visible only while this is
     * non-null.
     */
    private AbsMeetingMessageItem last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_launcher_activity);
        tipView = findViewById(R.id.meeting_launcher_tip);
        emptyView = findViewById(R.id.meeting_launcher_empty);
        listView = findViewById(R.id.meeting_launcher_list);
        // Rows are AbsMeetingItem objects because the adapter built in onListChanged is typed that
        // way.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((AbsMeetingItem) parent.getItemAtPosition(position)).join(MeetingLauncherActivity.this);
            }
        });
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the same meeting whose tip text and icon were set in onListChanged.
                last.join(MeetingLauncherActivity.this);
            }
        });
        findViewById(R.id.meeting_launcher_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VideoCreateMeeting().create(MeetingLauncherActivity.this, null);
            }
        });
        findViewById(R.id.meeting_launcher_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AudioCreateMeeting().create(MeetingLauncherActivity.this, null);
            }
        });
        findViewById(R.id.meeting_launcher_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so surrounding spaces from typing or pasting never reach the join
                // request; no empty check is made here, so an empty string is passed on as it is.
                String roomId = ((EditText) findViewById(R.id.meeting_launcher_room_id)).getText().toString().trim();
                new UnifyJoinMeeting().join(MeetingLauncherActivity.this, roomId, IJoinMeeting.FromType.INPUT);
            }
        });
        // Handles a launching link; later links to this running instance arrive through
        // onNewIntent instead.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Both the VIEW action and a non-null data URI are required, so a plain launcher start or
        // any other intent is ignored.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            ShareLauncher.getInstance().handleUri(this, intent.getData());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering and then refreshing on every resume keeps the list current each time the
        // screen comes to the front.
        MeetingCommonHelper.getInstance().setListener(this, true);
        MeetingCommonHelper.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared only here and not on pause, so list changes still reach this
        // activity while it is in the background.
        MeetingCommonHelper.getInstance().setListener(null, false);
        super.onDestroy();
    }

    @Override
    public void onListChanged(IMeetingListProvider.MeetingList list) {
        last = list.getLast();
        tipView.setVisibility(last == null ? View.GONE : View.VISIBLE);
        if (last != null) {
            tipView.setText(last.getTip(this));
            tipView.setCompoundDrawablesWithIntrinsicBounds(last.getIcon(), 0, 0, 0);
        }
        // Exactly one of the empty view and the list is visible: an empty item list shows only the
        // empty view.
        emptyView.setVisibility(list.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(list.getItems().isEmpty() ? View.GONE : View.VISIBLE);
        // A new adapter is set on each change rather than updating the old one, so the rows always
        // show exactly the items of the latest update.
        listView.setAdapter(new ArrayAdapter<AbsMeetingItem>(this, R.layout.meeting_launcher_item, list.getItems()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when given; every field is set again below, so nothing
                // from the row's previous item stays on it.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.meeting_launcher_item, parent, false);
                AbsMeetingItem item = getItem(position);
                ((ImageView) view.findViewById(R.id.meeting_launcher_item_icon)).setImageResource(item.getIcon());
                TextView title = view.findViewById(R.id.meeting_launcher_item_title);
                title.setText(item.getTitle());
                // getTextColor gives a color resource id resolved against the adapter's context;
                // the detail line below divides the server duration by 1000, so it is in
                // milliseconds, and formatElapsedTime turns seconds into text, e.g. 3725000 ms
                // becomes 3725 s and then "1:02:05".
                title.setTextColor(ContextCompat.getColor(getContext(), item.getTextColor()));
                ((TextView) view.findViewById(R.id.meeting_launcher_item_detail)).setText(
                        getString(R.string.meeting_launcher_row, item.getCreatorName(), item.getNum(),
                                DateUtils.formatElapsedTime(item.getServerDuration() / 1000)));
                return view;
            }
        });
    }
}
