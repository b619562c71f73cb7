/*
 * Binds a file or folder entry to a reusable list row and reports taps on it. bindViews must run
 * before bindData, because bindData writes through the ContactInfoHolder and divider that
 * bindViews looks up. bindData fills in the title, the date and time of upload and the owner. For
 * a plain file it also shows the type icon, the size and an optional selection action; for a
 * folder it shows the folder icon and the extra area. It then sets the divider inset for that row.
 * onClick passes the last bound position to the shared listener and then redraws the action icon
 * from the model.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.FileItemData;
import com.melvenix.android.ui.model.ListItemData;
import com.melvenix.android.util.DimensionUtils;
import com.melvenix.android.util.StringUtils;
import com.kingdee.eas.eclite.ui.image.lib.ImageUitls;
import com.kingdee.eas.eclite.ui.utils.DateUtils;
import com.windoor.yzj.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class FileItemView extends BaseItemViewHolder implements View.OnClickListener {

    private FileItemData fileItem;
    private CommonListItem listItem;
    private ContactInfoHolder contactInfoHolder;
    private View divider;
    /**
     * Assigned in bindViews and used by bindClickListeners as the whole-row click target.
     */
    public View itemView;

    private ItemClickListener clickListener;
    /**
     * Position from the most recent bindData; onClick reports this value, not the adapter's
     * current position.
     */
    private int mPos;
    private Activity mActivity;

    public FileItemView(Activity activity, ViewGroup parent, ItemClickListener clickListener) {
        // Inflating with attachToRoot false lets the parent supply layout params without adding
        // the row to it.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_xtshare_file_item, parent, false));
        this.clickListener = clickListener;
        this.mActivity = activity;
    }

    /**
     * Runs on every bind, so each call replaces the listeners set on the reused views.
     */
    private void bindClickListeners() {
        itemView.setOnClickListener(this);
        contactInfoHolder.setItemClickListener(this);
    }

    @Override
    public void bindViews(View itemView) {
        this.itemView = itemView;
        listItem = itemView.findViewById(R.id.common_list_item);
        contactInfoHolder = listItem.getContactInfoHolder();
        divider = itemView.findViewById(R.id.line_divider);
    }

    @Override
    public void bindData(List<ListItemData> list, int position) {
        this.mPos = position;
        // Reset before the type check, so a non-file item at this position still clears the extra
        // area left by an earlier folder bind.
        contactInfoHolder.setExtraVisible(View.GONE);
        ListItemData item = list.get(position);

        if (!(item instanceof FileItemData)) {
            return;
        }

        fileItem = (FileItemData) item;
        KdFileInfo file = fileItem.getFileInfo();
        contactInfoHolder.setTitle(file.getFileName());
        // The upload date is stored as a string, so a non-numeric value makes Long.parseLong throw
        // NumberFormatException. The same timestamp feeds both the date subtitle and the time
        // text.
        contactInfoHolder.setSubTitle(DateUtils.formatDate(Long.parseLong(file.getUploadDate())));
        contactInfoHolder.setSizeVisible(View.VISIBLE);
        contactInfoHolder.setDateText(DateUtils.formatTime(Long.parseLong(file.getUploadDate())));

        if (!StringUtils.isBlank(file.getOwnerName())) {
            contactInfoHolder.setOwnerName(file.getOwnerName());
            contactInfoHolder.setOwnerVisible(View.VISIBLE);
        } else {
            contactInfoHolder.setOwnerVisible(View.GONE);
        }
        if (!file.isFolder()) {
            if (fileItem.isSelectable()) {
                contactInfoHolder.setActionIcon(fileItem.getActionDrawable(mActivity));
                contactInfoHolder.setActionVisible(View.VISIBLE);
                // Selectable files get the wider 108dp divider inset. Non-selectable files and
                // folders get 68dp.
                setDividerStyle(true, true);
            } else {
                contactInfoHolder.setActionVisible(View.GONE);
                setDividerStyle(true, false);
            }
            contactInfoHolder.setIconResource(ImageUitls.getFileIcon(file.getFileExt(), false));
            contactInfoHolder.setExtraVisible(View.GONE);
            contactInfoHolder.setLengthVisible(View.VISIBLE);
            contactInfoHolder.setLengthText(StringUtils.formatFileSize(String.valueOf(file.getFileLength())));
        } else {
            contactInfoHolder.setIconResource(fileItem.getFolderIconRes());
            contactInfoHolder.setExtraVisible(View.VISIBLE);
            contactInfoHolder.setLengthVisible(View.GONE);
            contactInfoHolder.setActionVisible(View.GONE);
            setDividerStyle(true, false);
        }

        // The last row's divider is hidden, overriding the inset chosen above. For example, in a
        // list of 5 the row at position 4 has no divider.
        if (position == list.size() - 1) {
            setDividerStyle(false, false);
        }

        bindClickListeners();
    }

    /**
     * Set divider style.
     *
     * @param visible  divider is visible or not.
     * @param lessWith is margin's left larger then last's.
     */
    public void setDividerStyle(boolean visible, boolean lessWith) {
        // A hidden divider returns early and keeps its old margins. The cast below requires the
        // divider's parent to be a FrameLayout, or it throws ClassCastException.
        if (divider == null) {
            return;
        }

        divider.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (!visible) {
            return;
        }

        int margin;

        if (lessWith) {
            margin = DimensionUtils.dp2px(mActivity, 108.0F);
        } else {
            margin = DimensionUtils.dp2px(mActivity, 68.0F);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) divider.getLayoutParams();
        params.setMargins(margin, 0, 0, 0);
        params.height = divider.getContext().getResources()
                .getDimensionPixelSize(R.dimen.common_bg_frame_line);
        divider.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, mPos);
        }

        // Reset for select or unselect.
        if (contactInfoHolder.getActionState() == View.VISIBLE) {
            // The icon is read after the listener runs, so a selection change the listener makes
            // to fileItem shows at once without rebinding.
            contactInfoHolder.setActionIcon(fileItem.getActionDrawable(mActivity));
        }
    }
}
