/*
 * Shows a video-meeting reservation as a list row, with its title and formatted start time, and
 * reports taps on it. bindViews sets the fixed parts of the row once: the visibility of the
 * holder's sub-areas, the divider padding and the click listener. bindData then fills only the
 * text and makes the divider visible. onClick forwards the last bound position to the shared
 * listener.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.model.ListItemData;
import com.melvenix.android.ui.model.ReservationItemData;
import com.melvenix.android.util.DateFormats;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.ResourceUtils;
import com.kingdee.eas.eclite.ui.utils.DateUtils;
import com.windoor.yzj.R;
import com.galvonex.meeting.reservation.request.XVideoReservation;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.Date;
import java.util.List;

public class ReservationItemView extends BaseItemViewHolder implements View.OnClickListener {

    private CommonListItem listItem;
    private ContactInfoHolder contactInfoHolder;
    private View divider;

    private ItemClickListener clickListener;
    private int mPos;

    public ReservationItemView(Activity activity, ViewGroup parent, ItemClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_member_item, parent, false));
        this.clickListener = clickListener;
    }

    @Override
    public void bindViews(View itemView) {
        // Everything set here persists across rebinds, because bindData never touches these
        // visibilities or the listener.
        listItem = itemView.findViewById(R.id.common_list_item);
        contactInfoHolder = listItem.getContactInfoHolder();
        contactInfoHolder.setSubtitleVisible(View.GONE);
        contactInfoHolder.setSecondaryVisible(View.GONE);
        contactInfoHolder.setExtraVisible(View.VISIBLE);
        divider = itemView.findViewById(R.id.iv_listview_divider);
        //设置左边边距
        divider.setPadding(DisplayUtils.dp2px(MelvenixApplication.getContext(), 12.0F), 0, 0, 0);
        listItem.setOnClickListener(this);
    }

    public void setDividerVisible(boolean visible) {
        if (divider == null) {
            return;
        }

        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindData(List<ListItemData> list, int position) {
        // Forced visible on every bind, so no row keeps a hidden divider from an earlier use.
        setDividerVisible(true);

        ListItemData item = list.get(position);

        if (!(item instanceof ReservationItemData)) {
            return;
        }

        // Updated only for reservation items. A skipped item leaves the previous position for
        // onClick to report.
        this.mPos = position;
        XVideoReservation reservation = ((ReservationItemData) item).getReservation();
        contactInfoHolder.setTitle(reservation.title);
        // startTime goes through new Date(long), which reads it as milliseconds since the epoch.
        // It is formatted with DateFormats.DATE_FORMAT and inserted into the start-time string
        // resource.
        contactInfoHolder.setSubTitle(ResourceUtils.getString(R.string.reservation_start_time_xx, DateUtils.format(new Date(reservation.startTime), DateFormats.DATE_FORMAT)));
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v, mPos);
        }
    }
}
