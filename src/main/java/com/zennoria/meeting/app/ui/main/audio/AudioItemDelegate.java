/*
 * Binds one participant tile, showing the avatar, name, host badge, calling marker, mike or volume
 * indicator, apply icon and inviting spinner, from an AudioItem's MeetingUserStatusModel. A full
 * bind loads the avatar and name, then bindItem picks which indicators show: calling state first,
 * then the item's kind (volume, apply or inviting). Partial binds read Bundle payload keys and
 * rerun only the helpers those keys name. volumeMap is state pushed in by the adapter and read
 * whenever a volume bar is drawn, and avatar clicks recover their item from the view tag that
 * bindItem sets.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recycler.base.ItemDelegate;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioApplyItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioInvitingItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioItem;
import com.zennoria.meeting.app.ui.main.audio.data.AudioVolumeItem;
import com.zennoria.meeting.app.ui.main.audio.data.ListItem;
import com.zennoria.meeting.app.ui.widget.AudioProgressView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioItemDelegate implements ItemDelegate {

    private Context context;
    private OnAudioItemClickListener listener;

    AudioItemDelegate(Context context, OnAudioItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keyed by uid; the reference passed to setVolumeMap is kept, not copied, so later changes to
     * the caller's map show on the next bind.
     */
    private Map<String, Integer> volumeMap = new HashMap<>();

    public void setVolumeMap(Map<String, Integer> volumeMap) {
        this.volumeMap = volumeMap;
    }

    /**
     * The tag must be set before any tap, since onClickListener reads the item back from it.
     * Calling overrides everything else: the spinner is stopped, the volume bar and status icon
     * are hidden, and the method returns early. An item that is none of the three kinds gets its
     * volume bar hidden but its spinner and status icon left as they were.
     */
    private void bindItem(ItemViewHolder holder, AudioItem item) {
        holder.setTag(R.id.meeting_item_audio_avatar, item);
        MeetingUserStatusModel status = item.getUserStatus();
        bindHost(holder, status);
        ImageView statusIcon = holder.getView(R.id.meeting_item_audio_loading);
        // getDrawable can be null, hence the null checks before each start or stop.
        AnimationDrawable loadingDrawable = (AnimationDrawable) statusIcon.getDrawable();
        if (bindCalling(holder, status)) {
            // Stopped before hiding so a recycled tile does not keep animating out of sight.
            if (loadingDrawable != null && loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
            statusIcon.setVisibility(View.GONE);
            AudioProgressView volumeView = holder.getView(R.id.meeting_item_audio_volume);
            volumeView.hide();
            holder.setVisible(R.id.meeting_item_audio_status, false);
            return;
        }

        if (item instanceof AudioVolumeItem) {
            if (loadingDrawable != null && loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
            statusIcon.setVisibility(View.GONE);
            bindMike(holder, status);
        } else {
            AudioProgressView volumeView = holder.getView(R.id.meeting_item_audio_volume);
            volumeView.hide();
            if (item instanceof AudioApplyItem) {
                if (loadingDrawable != null && loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                statusIcon.setVisibility(View.GONE);
                bindStatus(holder, true);
            } else if (item instanceof AudioInvitingItem) {
                bindStatus(holder, false);
                bindInviting(holder, status);
            }
        }
    }

    /**
     * Example: with a map of {"0": 40, "u7": -1}, the local user shows 40 whatever its own uid
     * entry holds, "u7" is clamped to 0 and an absent uid also shows 0. If the local user has no
     * "0" entry, its uid is looked up like any other. animate is false on full binds and true on
     * volume payloads.
     */
    private void bindVolume(AudioProgressView volumeView, String uid, boolean animate) {
        // the local user's volume is stored under the key "0"
        final Integer selfVolume = volumeMap.get("0");
        if (MeetingSessionManager.getInstance().isSelfUid(uid) && selfVolume != null) {
            volumeView.setProgressSmooth(selfVolume, animate);
            return;
        }
        Integer volume = volumeMap.get(uid);
        int progress = volume != null && volume > 0 ? volume : 0;
        volumeView.setProgressSmooth(progress, animate);
    }

    /**
     * The status view is shared: bindMike also uses it for the mike-off icon, so a false here
     * hides whichever icon it held.
     */
    private void bindStatus(ItemViewHolder holder, boolean needApply) {
        if (needApply) {
            holder.setVisible(R.id.meeting_item_audio_status, true)
                    .setImageResource(R.id.meeting_item_audio_status, R.drawable.meeting_vector_main_apply);
        } else {
            holder.setVisible(R.id.meeting_item_audio_status, false);
        }
    }

    /**
     * The marker's visibility tracks isCalling, and the return value lets callers skip the rest of
     * the binding.
     */
    private boolean bindCalling(ItemViewHolder holder, MeetingUserStatusModel status) {
        holder.setVisible(R.id.meeting_item_audio_calling, status.isCalling());
        return status.isCalling();
    }

    /**
     * The spinner runs only while the local user is inviting. The isRunning guards stop repeated
     * binds from restarting or stopping the animation again.
     */
    private void bindInviting(ItemViewHolder holder, MeetingUserStatusModel status) {
        ImageView statusIcon = holder.getView(R.id.meeting_item_audio_loading);
        AnimationDrawable loadingDrawable = (AnimationDrawable) statusIcon.getDrawable();
        int loadingVisibility = View.GONE;
        if (status.isLocalInviting()) {
            if (loadingDrawable != null && !loadingDrawable.isRunning()) {
                loadingDrawable.start();
            }
            loadingVisibility = View.VISIBLE;
        } else {
            if (loadingDrawable != null && loadingDrawable.isRunning()) {
                loadingDrawable.stop();
            }
        }
        statusIcon.setVisibility(loadingVisibility);
    }

    /**
     * With audio, the status icon is hidden and the volume bar is shown and set without animation;
     * without audio, the mike-off icon replaces the bar.
     */
    private void bindMike(ItemViewHolder holder, MeetingUserStatusModel status) {
        AudioProgressView volumeView = holder.getView(R.id.meeting_item_audio_volume);
        if (status.isHadAudio()) {
            holder.setVisible(R.id.meeting_item_audio_status, false);
            volumeView.setVisibility(View.VISIBLE);
            bindVolume(volumeView, status.getUid(), false);
        } else {
            holder.setVisible(R.id.meeting_item_audio_status, true)
                    .setImageResource(R.id.meeting_item_audio_status, R.drawable.meeting_vector_attendee_mike_off);
            volumeView.hide();
        }
    }

    /**
     * The else branch clears drawables, padding and, through colorId, the colour, because a
     * recycled view may still carry a previous host's badge and theme colour.
     */
    private void bindHost(ItemViewHolder holder, MeetingUserStatusModel status) {
        TextView textView = holder.getView(R.id.meeting_item_audio_name);

        int colorId = R.color.fc28;
        if (MeetingSessionManager.getInstance().isHost(status.getUserId())) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.meeting_vector_audio_host, 0,
                    R.drawable.meeting_drawable_space_audio_name, 0);
            textView.setCompoundDrawablePadding((int) textView.getResources().getDimension(R.dimen.meeting_dp_2));
            colorId = R.color.meeting_theme;
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            textView.setCompoundDrawablePadding(0);
        }
        holder.setTextColorRes(R.id.meeting_item_audio_name, colorId);
    }

    /**
     * Only apply items react to taps; the listener gets their status and every other kind is
     * ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioItem item = (AudioItem) v.getTag();
            if (item instanceof AudioApplyItem) {
                listener.onAudioClick(item.getUserStatus());
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.meeting_item_audio;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return isAudioItem((ListItem) item, position);
    }

    public boolean isAudioItem(ListItem item, int position) {
        return item instanceof AudioItem;
    }

    @Override
    public void convert(ItemViewHolder holder, Object item, int position) {
        bind(holder, (ListItem) item, position);
    }


    /**
     * The avatar URL is sized to 180 before loading, and fillCachedPerson runs before the name is
     * read from the status.
     */
    public void bind(ItemViewHolder holder, ListItem item, int position) {
        AudioItem audioItem = (AudioItem) item;
        MeetingUserStatusModel status = audioItem.getUserStatus();

        String avatar = status.getPersonAvatar();
        avatar = ImageLoader.getSizedUrl(avatar, 180);
        ImageView avatarView = holder.getView(R.id.meeting_item_audio_avatar);
        ImageLoader.displayImage(context, avatar, avatarView);
        MeetingViewModel.fillCachedPerson(status);
        holder.setText(R.id.meeting_item_audio_name, status.getPersonName());
        holder.setOnClickListener(R.id.meeting_item_audio_avatar, onClickListener);
        bindItem(holder, audioItem);
    }

    @Override
    public void convert(ItemViewHolder holder, Object item, int position, List payloads) {
        bindPayloads(holder, (ListItem) item, position, payloads);
    }

    /**
     * Each Bundle is handled in list order and other payload objects are skipped. A type or
     * calling key triggers a full bindItem and skips that bundle's other keys. While the user is
     * calling, the remaining keys are ignored so the views hidden for calling stay hidden.
     * Example: a volume bundle for a non-calling AudioVolumeItem with audio animates the bar, but
     * the same bundle for an apply item changes nothing.
     */
    public void bindPayloads(ItemViewHolder holder, ListItem item, int position, List<Object> payloads) {
        for (Object obj : payloads) {
            if (obj instanceof Bundle) {
                Bundle bundle = (Bundle) obj;
                AudioItem audioItem = (AudioItem) item;
                if (bundle.containsKey("PAYLOAD_TYPE") || bundle.containsKey("PAYLOAD_CALLING")) {
                    bindItem(holder, audioItem);
                    continue;
                } else if (audioItem.getUserStatus().isCalling()) {
                    continue;
                }
                MeetingUserStatusModel status = audioItem.getUserStatus();

                // As in a full bind, only volume items show the mike or volume.
                if (bundle.containsKey("PAYLOAD_MIKE") && item instanceof AudioVolumeItem) {
                    bindMike(holder, status);
                }
                if (bundle.containsKey("PAYLOAD_INVITING")) {
                    bindInviting(holder, status);
                }
                if (bundle.containsKey("PAYLOAD_VOLUME")) {
                    // Matches bindMike, which shows the volume bar only for volume items that have
                    // audio.
                    if (item instanceof AudioVolumeItem && status.isHadAudio()) {
                        AudioProgressView volumeView = holder.getView(R.id.meeting_item_audio_volume);
                        bindVolume(volumeView, status.getUid(), true);
                    }
                }
                if (bundle.containsKey("PAYLOAD_HOST")) {
                    bindHost(holder, status);
                }
            }
        }
    }

    public interface OnAudioItemClickListener {
        void onAudioClick(MeetingUserStatusModel status);
    }
}
