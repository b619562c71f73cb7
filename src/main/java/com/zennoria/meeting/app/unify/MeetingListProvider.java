/*
 * Builds the meeting list from the rooms returned by MeetingRequests.getRooms. Each room gets its
 * creator's PersonDetail attached and is wrapped as a list item. When lastOpen is set, the first
 * room also becomes the message-tip item.
 */
package com.zennoria.meeting.app.unify;

import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.launcher.ShareLauncher;
import com.galvonex.meeting.common.launcher.api.IMeetingListProvider;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.request.SimpleCallback;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.RoomModel;

import java.util.ArrayList;
import java.util.List;

public class MeetingListProvider implements IMeetingListProvider {

    @Override
    public IMeetingListProvider.MeetingList getMeetingList(boolean lastOpen) {
        List<AbsMeetingItem> tempList = new ArrayList<>();
        MeetingRoomMessageItem tempLast = null;
        List<RoomModel> list = MeetingRequests.getRooms(new SimpleCallback<>());
        for (RoomModel roomModel : list) {
            // The creator is looked up by id once for every room, and the result is stored on the
            // room model before the item wraps it.
            PersonDetail detail = ShareLauncher.getInstance().getPersonProvider().getPersonDetail(roomModel.getCreatorUserId());
            roomModel.setPersonDetail(detail);
            tempList.add(new NewMeetingItem(roomModel));
            // Only the first room becomes the tip item, and only when lastOpen is true; otherwise
            // tempLast stays null. For rooms A, B and C with lastOpen true, the tip shows A and
            // the list holds all three.
            if (tempLast == null && lastOpen) {
                tempLast = new MeetingRoomMessageItem(roomModel);
            }
        }


        return new IMeetingListProvider.MeetingList(tempLast, tempList);
    }

}
