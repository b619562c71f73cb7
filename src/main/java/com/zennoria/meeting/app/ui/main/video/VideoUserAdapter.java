/*
 * Fills the base adapter's hooks with this layout's view ids and a 180-sized avatar loader, so
 * BaseUserAdapter can bind the shared tile parts. It also adds the name line. A full bind runs the
 * base convert and then bindName. A payload bind reacts only to PAYLOAD_HOST, which
 * VideoNormalFragment sends when the host changes.
 */
package com.zennoria.meeting.app.ui.main.video;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.galvonex.common.ui.adapter.recycler.holder.ItemViewHolder;
import com.melvenix.android.image.ImageLoader;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.userlist.BaseUserAdapter;

import java.util.List;

/**
 * Video tiles (meeting_item_video): camera view or avatar, mike icon and level, stats text,
 * calling marker and the name with the host mark.
 */
public class VideoUserAdapter extends BaseUserAdapter {
    /**
     * Package-private key that VideoNormalFragment wraps with BaseUserAdapter.createPayload on a
     * host change.
     */
    static final String PAYLOAD_HOST = "PAYLOAD_HOST";

    private Context context;

    public VideoUserAdapter(Context context, List<MeetingUserStatusModel> users) {
        super(context, R.layout.meeting_item_video, users);
        this.context = context;
    }

    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel item, int position) {
        // The base class binds the common parts first; the name is bound after it.
        super.convert(holder, item, position);
        bindName(holder, item);
    }

    @Override
    protected void onPayloadBundle(ItemViewHolder holder, MeetingUserStatusModel item, int position, Bundle bundle) {
        // Only this key is handled in this override. A bundle without it leaves the tile's name as
        // it was.
        if (bundle.containsKey(PAYLOAD_HOST)) {
            bindName(holder, item);
        }
    }

    private void bindName(ItemViewHolder holder, MeetingUserStatusModel item) {
        String name = item.getPersonName();
        // Host status is looked up by user id at bind time, so a stale label persists until the
        // next bind. For example, when the host's name is N, the label becomes "<host string> ·
        // N".
        if (MeetingSessionManager.getInstance().isHost(item.getUserId())) {
            name = context.getString(R.string.meeting_scr_host) + " · " + name;
        }
        holder.setText(R.id.meeting_item_video_name, name);
    }

    @Override
    protected void loadAvatar(ImageView imageView, String url) {
        // The avatar is requested in a 180-sized variant of the URL.
        ImageLoader.displayImage(context, ImageLoader.getSizedUrl(url, 180), imageView);
    }

    @Override
    protected int getCameraViewId() {
        return R.id.meeting_item_video_camera;
    }

    @Override
    protected int getCameraIconId() {
        // In this layout, the base's camera-icon slot is the avatar view.
        return R.id.meeting_item_video_avatar;
    }

    @Override
    protected int getStatIconId() {
        return R.id.meeting_item_video_stat;
    }

    @Override
    protected int getMicProgressId() {
        return R.id.meeting_item_video_mic_progress;
    }

    @Override
    protected int getMicIconId() {
        return R.id.meeting_item_video_mic;
    }

    @Override
    protected int getCallingViewId() {
        return R.id.meeting_item_video_calling;
    }
}
