/*
 * Binds meeting participants to list rows: a video surface or avatar, a mic icon with a volume
 * bar, a calling indicator and a stream stats label. A full bind in convert refreshes all four
 * parts. convertPayload refreshes only the parts named by keys in Bundle payloads built with
 * createPayload. Volume levels and stream stats are not kept on the models; they are read by uid
 * from two maps that callers replace through the setters before notifying rows. Subclasses supply
 * the row's view ids, and an id returned as 0 turns the matching part off.
 */
package com.zennoria.meeting.app.ui.userlist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.common.ui.adapter.recycler.ItemAdapter;
import com.galvonex.common.ui.adapter.recycler.holder.ItemViewHolder;
import com.galvonex.logsdk.Logger;
import com.zennoria.meeting.app.MeetingResources;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.widget.RectProgressView;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;
import com.zennoria.meeting.sdk.basis.MeetingStreamStats;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseUserAdapter extends ItemAdapter<MeetingUserStatusModel> {
    private static final String TAG = "BaseUserAdapter";

    /**
     * Payload keys. Volume and stat are package-visible so UserListUpdater can request those
     * refreshes; the other three are only checked here.
     */
    private static final String PAYLOAD_MIKE = "PAYLOAD_MIKE";
    private static final String PAYLOAD_CAMERA = "PAYLOAD_CAMERA";
    private static final String PAYLOAD_CALLING = "PAYLOAD_CALLING";
    static final String PAYLOAD_VOLUME = "PAYLOAD_VOLUME";
    static final String PAYLOAD_STAT = "PAYLOAD_STAT";

    private boolean statEnabled = true;

    /**
     * Only the key matters, because convertPayload tests it with containsKey, so the stored value
     * is an empty placeholder.
     */
    public static Bundle createPayload(String type) {
        Bundle payload = new Bundle();
        payload.putString(type, "");
        return payload;
    }

    /**
     * Both maps start empty, so until the first setter call every row shows zero volume and no
     * stats label.
     */
    private Map<String, Integer> volumeMap = new HashMap<>();
    private Map<String, MeetingStreamStats> streamMap = new HashMap<>();

    public BaseUserAdapter(Context context, int layoutId, List<MeetingUserStatusModel> users) {
        super(context, layoutId, users);
    }

    /**
     * Final so every payload goes through the same dispatch. One Bundle may hold several keys, and
     * each key runs its updater. Payloads that are not Bundles are skipped.
     */
    @Override
    protected final void convertPayload(ItemViewHolder holder, MeetingUserStatusModel item, int position, List<Object> payloads) {
        Logger.d(TAG, "convert payload: " + position + "|");


        for (Object payload : payloads) {
            //直接更新UI
            if (payload instanceof Bundle) {
                Bundle pack = (Bundle) payload;

                if (pack.containsKey(PAYLOAD_MIKE)) {
                    updateMic(holder, item, true);
                }
                if (pack.containsKey(PAYLOAD_CAMERA)) {
                    updateCamera(holder, item);
                }
                if (pack.containsKey(PAYLOAD_CALLING)) {
                    updateCalling(holder, item);
                }
                if (pack.containsKey(PAYLOAD_VOLUME)) {
                    updateVolume(holder, item, true);
                }
                if(pack.containsKey(PAYLOAD_STAT)) {
                    updateStat(holder, item);
                }
                // Called for every Bundle, after the built-in updaters, so subclasses can react to
                // keys of their own.
                onPayloadBundle(holder, item, position, pack);
            }
        }
    }

    protected void onPayloadBundle(ItemViewHolder holder, MeetingUserStatusModel item, int position, Bundle bundle) {
    }

    /**
     * A full bind passes false for smooth to updateMic, which also refreshes the volume bar;
     * payload updates pass true.
     */
    @Override
    protected void convert(ItemViewHolder holder, MeetingUserStatusModel item, int position) {
        Logger.d(TAG, "convert: " + position);

        updateCamera(holder, item);
        updateMic(holder, item, false);
        updateCalling(holder, item);
        updateStat(holder, item);
    }

    /**
     * The label is hidden when stats are off or no entry exists. The local user's stats are looked
     * up under the provider's local stream id, not under the uid, while remote users are looked up
     * by uid.
     */
    private void updateStat(ItemViewHolder holder, MeetingUserStatusModel item) {
        if(getStatIconId() == 0) {
            return;
        }
        if(statEnabled) {
            boolean isSelf = MeetingSessionManager.getInstance().isSelfUid(item.getUid());
            MeetingStreamStats stats = isSelf ? streamMap.get(MeetingProviderManager.getInstance().getProvider().getLocalStreamId()) : streamMap.get(item.getUid());
            if(stats != null) {
                holder.setVisible(getStatIconId(), true)
                        .setText(getStatIconId(), stats.getStatText());
                return;
            }
        }
        holder.setVisible(getStatIconId(), false);
    }

    private void updateCalling(ItemViewHolder holder, MeetingUserStatusModel item) {
        if(getCallingViewId() == 0) {
            return;
        }
        holder.setVisible(getCallingViewId(), item.isCalling());
    }

    private void updateVolume(ItemViewHolder holder, MeetingUserStatusModel item, boolean smooth) {
        if(getMicProgressId() == 0) {
            return;
        }
        // Without audio the bar is left untouched here, because updateMic hides it in that case.
        if (item.isHadAudio()) {
            RectProgressView progressView = holder.getView(getMicProgressId());
            //自己的音量以"0"为key
            Integer selfVolume = volumeMap.get("0");
            String uid = item.getUid();
            // If there is no "0" entry, the local user falls back to the lookup by uid below.
            if(MeetingSessionManager.getInstance().isSelfUid(uid) && selfVolume != null) {
                progressView.setProgressSmooth(selfVolume, smooth);
                return;
            }
            Integer volume = volumeMap.get(uid);
            // Missing or non-positive levels become 0, so an entry of -3 and no entry both draw an
            // empty bar.
            progressView.setProgressSmooth(volume != null && volume > 0 ? volume : 0, smooth);
        }
    }

    private void updateMic(ItemViewHolder holder, MeetingUserStatusModel item, boolean smooth) {
        if(getMicProgressId() == 0 || getMicIconId() == 0) {
            return;
        }
        RectProgressView progressView = holder.getView(getMicProgressId());
        if (item.isHadAudio()) {
            progressView.setVisibility(View.VISIBLE);
            holder.setImageResource(getMicIconId(), MeetingResources.Drawable.meeting_vector_con_mike_on);
            updateVolume(holder, item, smooth);
        } else {
            progressView.hide();
            holder.setImageResource(getMicIconId(), MeetingResources.Drawable.meeting_vector_con_mike_off);
        }
    }

    private void updateCamera(ItemViewHolder holder, MeetingUserStatusModel item) {
        if(getCameraViewId() == 0 || getCameraIconId() == 0) {
            return;
        }
        VideoViewContainer cameraView = holder.getView(getCameraViewId());
        ImageView cameraIcon = holder.getView(getCameraIconId());

        String uid = item.getUid();
        boolean isRemote = MeetingSessionManager.getInstance().isNotSelfUid(uid);

        Logger.d(TAG, "updateCamera: " + uid + "|" + isRemote);
        if (item.isHadVideo()) {
            // The tag records which uid the container's surface is bound to. A recycled row that
            // was showing another user, or an untagged row, is closed before the new stream is
            // attached.
            if (cameraView.getTag() == null || !TextUtils.equals(uid, (String) cameraView.getTag())) {
                cameraView.close();
            }
            // Runs on every bind with video, even when the tag already matches this uid.
            MeetingProviderManager.getInstance().getProvider().setupVideoView(cameraView.getSurfaceView(), uid, 1, isRemote);
            cameraView.setTag(uid);

            cameraIcon.setVisibility(View.GONE);
        } else {
            // Detaches the user's video from the provider before closing. Clearing the tag makes
            // the next video bind close the container first.
            MeetingProviderManager.getInstance().getProvider().resetVideoView(null, uid, isRemote);
            cameraView.close();
            cameraView.setTag(null);

            cameraIcon.setVisibility(View.VISIBLE);
            loadAvatar(cameraIcon, item.getPersonAvatar());
        }
    }

    /**
     * Called only when the user has no video, with the model's avatar value, to fill the camera
     * icon.
     */
    protected abstract void loadAvatar(ImageView imageView, String url);

    /**
     * Each id getter may return 0 to switch off its part of the row. The camera and the mic each
     * need both of their ids to be non-zero.
     */
    protected abstract int getCameraViewId();
    protected abstract int getCameraIconId();

    protected abstract int getStatIconId();

    protected abstract int getMicProgressId();
    protected abstract int getMicIconId();

    protected abstract int getCallingViewId();

    /**
     * Keeps the caller's map by reference, so entries the caller changes later show up at the next
     * bind or payload refresh.
     */
    public void setVolumeMap(Map<String, Integer> volumeMap) {
        this.volumeMap = volumeMap;
    }

    public void setStreamMap(Map<String, MeetingStreamStats> streamMap) {
        this.streamMap = streamMap;
    }

    /**
     * Only disabling pushes a stat payload to every row, so labels hide at once. Enabling waits
     * for the next bind or stat payload.
     */
    public void setStatEnabled(boolean statEnabled) {
        this.statEnabled = statEnabled;
        if(!statEnabled) {
            this.notifyItemRangeChanged(0, getItems().size(), createPayload(PAYLOAD_STAT));
        }
    }
}
