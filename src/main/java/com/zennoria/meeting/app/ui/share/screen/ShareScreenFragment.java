/*
 * Shows a shared screen by drawing the sharer's remote stream on a surface, with the sharer's name
 * on top and a stop button for the sharer or the host. The share model and the orientation come
 * from the arguments set in newInstance and are read back in onCreate. The stream is bound to the
 * container's surface in onViewCreated and unbound in onDestroyView, so the binding lasts as long
 * as this view.
 */
package com.zennoria.meeting.app.ui.share.screen;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvonex.meeting.common.request.MeetingResourcesCallback;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.control.MeetingProviderManager;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.ShareScreenModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;
import com.zennoria.meeting.app.ui.widget.VideoViewContainer;

/**
 * A shared screen: who shares, and the sharer's screen stream. The end of the share arrives as a
 * new share source, which replaces this fragment.
 */
public class ShareScreenFragment extends Fragment {
    private static final String KEY_SCREEN = "screen";
    private static final String KEY_PORTRAIT = "portrait";

    private ShareScreenModel screen;
    private boolean portrait;
    private VideoViewContainer screenView;
    private MeetingViewModel viewModel;

    public static ShareScreenFragment newInstance(ShareScreenModel screen, boolean portrait) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_SCREEN, screen);
        args.putBoolean(KEY_PORTRAIT, portrait);
        ShareScreenFragment fragment = new ShareScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Works only with arguments from newInstance; the screen model is read back as a
        // Serializable.
        screen = (ShareScreenModel) getArguments().getSerializable(KEY_SCREEN);
        portrait = getArguments().getBoolean(KEY_PORTRAIT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_fra_share_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = MeetingViewModel.get(getActivity());

        MeetingTopControlLayout topControl = view.findViewById(R.id.meeting_fra_share_screen_top_control);
        MeetingBottomControlLayout bottomControl = view.findViewById(R.id.meeting_fra_share_screen_bottom_control);
        topControl.bind(viewModel, this);
        bottomControl.bind(viewModel, this);
        // As with the file share, the bottom bar shows only in portrait.
        bottomControl.setVisibility(portrait ? View.VISIBLE : View.GONE);

        topControl.getTLTextView().setVisibility(View.VISIBLE);
        topControl.getTLTextView().setText(getString(R.string.meeting_scr_share_screen_format, nameOf(screen.getUserId())));
        topControl.getIvLand().setVisibility(View.VISIBLE);
        topControl.getIvLand().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the orientation opposite to the one this fragment was built with. This
                // fragment's own flag stays as it is.
                viewModel.setSharePortrait(!portrait);
            }
        });

        // The sharer or the host may end the share.
        View stop = view.findViewById(R.id.meeting_fra_share_screen_stop);
        stop.setVisibility(Me.get().isCurrentMe(screen.getUserId()) || MeetingSessionManager.getInstance().isHost() ? View.VISIBLE : View.GONE);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the room id is sent, unlike the file share, which also names the file. No
                // reply is handled here.
                MeetingRequests.quitShareScreen(viewModel.getRoomId(), new MeetingResourcesCallback());
            }
        });

        screenView = view.findViewById(R.id.meeting_fra_share_screen_view);
        // The stream is chosen by the model's uid rather than its user id and drawn on the
        // container's surface. The same uid and trailing true are passed again when the stream is
        // unbound.
        MeetingProviderManager.getInstance().getProvider().setupRemoteView(screenView.getSurfaceView(), screen.getUid(), true);
    }

    @Override
    public void onDestroyView() {
        // The stream is let go with the view, the way the session stops an old screen.
        MeetingProviderManager.getInstance().getProvider().setupRemoteView(null, screen.getUid(), true);
        // The container is closed only after the stream has been taken off its surface.
        screenView.close();
        super.onDestroyView();
    }

    /**
     * Uses the same fallback as the file share: the person's name when known, otherwise the user
     * id.
     */
    private String nameOf(String userId) {
        PersonDetail person = viewModel.getSettings().getPerson(userId);
        return person != null && person.name != null ? person.name : userId;
    }
}
