/*
 * Shows a file or folder as a square grid cell with an optional selection checkbox. The
 * constructor fixes the cell size at one third of the screen width. bindData loads a server
 * thumbnail for image files and a type icon for other files. A folder shows its folder icon and no
 * checkbox. Taps on a file's image or checkbox go to the shared listener, and then the checkbox is
 * set again from the model.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.model.FileItemData;
import com.melvenix.android.ui.model.ListItemData;
import com.kingdee.eas.eclite.ui.image.lib.ImageUitls;
import com.windoor.yzj.R;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.List;

public class ImageItemView extends BaseItemViewHolder implements View.OnClickListener {

    private FileItemData fileItem;

    public CheckBox mCheckBox;
    public ImageView imageView;

    private ItemClickListener clickListener;
    private int mPos;
    private Activity mActivity;
    private int mImgWidth;


    public ImageItemView(Activity activity, ViewGroup parent, ItemClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.atto_multi_image_grid_layout, parent, false));
        this.clickListener = clickListener;
        this.mActivity = activity;
        // Computed once per holder. On a 1080px-wide screen each cell is 360px square, and three
        // cells fill a row.
        mImgWidth = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public void bindViews(View itemView) {
        imageView = itemView.findViewById(R.id.item_image);
        mCheckBox = itemView.findViewById(R.id.item_check);
    }

    @Override
    public void bindData(List<ListItemData> list, int position) {
        // Applied before the type check, so every bound cell keeps the square size even if the
        // item is skipped.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(mImgWidth, mImgWidth));
        this.mPos = position;

        ListItemData item = list.get(position);

        if (!(item instanceof FileItemData)) {
            return;
        }

        fileItem = (FileItemData) item;
        KdFileInfo file = fileItem.getFileInfo();
        if (!file.isFolder()) {
            int iconRes = ImageUitls.getFileTypeIcon(file.getFileExt(), false, file.isEncrypted(), file.isSmartDoc());
            // Image files are recognised by their resolved type icon. Only those get a "w260"
            // thumbnail, cropped to fill the square.
            if (iconRes == R.drawable.v10_file_icon_image) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = YzjRemoteUrlAssembler.getThumbnailUrl(file.getFileId(), "w260");
                ImageLoader.display(mActivity, url, imageView, R.color.img_load_bg, false);
            } else {
                imageView.setImageResource(iconRes);
            }
            if (fileItem.isSelectable()) {
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(fileItem.isChecked());
            } else {
                mCheckBox.setVisibility(View.GONE);
            }
            // Click handlers are attached only on the file branch.
            imageView.setOnClickListener(this);
            mCheckBox.setOnClickListener(this);
        } else {
            // A recycled cell keeps nothing of the file it showed before.
            imageView.setImageResource(fileItem.getFolderIconRes());
            mCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, mPos);
        }

        // Reset for select or unselect.
        if (mCheckBox.getVisibility() == View.VISIBLE) {
            // The checkbox toggles itself on tap. Setting it from fileItem after the listener runs
            // makes it show the model's state rather than the raw toggle.
            mCheckBox.setChecked(fileItem.isChecked());
        }
    }
}
