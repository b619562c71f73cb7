/*
 * Shows one page of a shared file and, for the sharer, buttons that ask the server to turn the
 * page or end the share. The file, the zero-based page index and the orientation come only from
 * the arguments packed by newInstance; onCreate reads them once and onViewCreated uses them
 * unchanged. Page turns and stop are requests sent through MeetingRequests. This fragment never
 * changes its own page; it only shows the index it was built with.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.meeting.common.request.MeetingResourcesCallback;
import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingSessionManager;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.ShareFileModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout;
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout;

/**
 * A shared file at one page: who shares what, the page, and for the sharer the page buttons and
 * "stop sharing". A page change or the end of the share arrives as a new share source, which
 * replaces this fragment.
 */
public class ShareFileFragment extends Fragment {
    private static final String KEY_FILE = "file";
    private static final String KEY_INDEX = "index";
    private static final String KEY_PORTRAIT = "portrait";

    private ShareFileModel file;
    private int index;
    private boolean portrait;
    private MeetingViewModel viewModel;

    /**
     * The file model is stored as a Serializable. onCreate reads all three values back from the
     * arguments, so the fragment must be created through this method.
     */
    public static ShareFileFragment newInstance(ShareFileModel file, int index, boolean portrait) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_FILE, file);
        args.putInt(KEY_INDEX, index);
        args.putBoolean(KEY_PORTRAIT, portrait);
        ShareFileFragment fragment = new ShareFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = (ShareFileModel) getArguments().getSerializable(KEY_FILE);
        index = getArguments().getInt(KEY_INDEX);
        portrait = getArguments().getBoolean(KEY_PORTRAIT);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_fra_share_file, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = MeetingViewModel.get(getActivity());

        MeetingTopControlLayout topControl = view.findViewById(R.id.meeting_fra_share_file_top_control);
        MeetingBottomControlLayout bottomControl = view.findViewById(R.id.meeting_fra_share_file_bottom_control);
        topControl.bind(viewModel, this);
        bottomControl.bind(viewModel, this);
        // The bottom bar is left out in landscape, where the page takes the whole screen.
        bottomControl.setVisibility(portrait ? View.VISIBLE : View.GONE);

        topControl.getTLTextView().setVisibility(View.VISIBLE);
        // The top-left text names the sharer, resolved by nameOf, followed by the file name.
        topControl.getTLTextView().setText(getString(R.string.meeting_scr_share_file_format, nameOf(file.getUserId()), file.getFileName()));
        topControl.getIvLand().setVisibility(View.VISIBLE);
        topControl.getIvLand().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the orientation opposite to the one this fragment was built with. The
                // portrait flag here is not changed, so this view does not switch by itself.
                viewModel.setSharePortrait(!portrait);
            }
        });

        ((TextView) view.findViewById(R.id.meeting_fra_share_file_name)).setText(file.getFileName());
        ((TextView) view.findViewById(R.id.meeting_fra_share_file_page)).setText(getString(R.string.meeting_scr_page_single, index + 1));

        // Only the sharer turns pages; the sharer or the host may end the share.
        boolean sharer = Me.get().isCurrentMe(file.getUserId());
        View prev = view.findViewById(R.id.meeting_fra_share_file_prev);
        View next = view.findViewById(R.id.meeting_fra_share_file_next);
        View stop = view.findViewById(R.id.meeting_fra_share_file_stop);
        // The control block shows for the sharer or for the host as MeetingSessionManager reports
        // it. A host who is not the sharer sees only the stop button, because prev and next are
        // hidden below.
        view.findViewById(R.id.meeting_fra_share_file_controls).setVisibility(sharer || MeetingSessionManager.getInstance().isHost() ? View.VISIBLE : View.GONE);
        prev.setVisibility(sharer ? View.VISIBLE : View.GONE);
        next.setVisibility(sharer ? View.VISIBLE : View.GONE);
        // The index is zero-based, so on the first page (index 0) prev is disabled and page -1 is
        // never asked for from this button.
        prev.setEnabled(index > 0);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the page before the one shown, e.g. index 3 (shown as page 4) asks for
                // 2.
                flip(index - 1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip(index + 1);
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this file's share in the room by its biz id. Nothing in this fragment
                // reacts to the reply.
                MeetingRequests.quitShareFile(viewModel.getRoomId(), file.getFileBizId(), new MeetingResourcesCallback());
            }
        });
    }

    /**
     * The server tells every member, the sharer too, and the new page comes back as a share source.
     */
    private void flip(int page) {
        // The page sent is on the same zero-based scale as index, e.g. next on index 2 sends 3,
        // which shows as page 4.
        MeetingRequests.flipPage(viewModel.getRoomId(), file.getFileBizId(), page, new MeetingResourcesCallback());
    }

    /**
     * The display name is the person's name from the view model's settings. When there is no
     * person record or no name, the raw user id is used, so the title never shows null.
     */
    private String nameOf(String userId) {
        PersonDetail person = viewModel.getSettings().getPerson(userId);
        return person != null && person.name != null ? person.name : userId;
    }
}
