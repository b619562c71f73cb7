/*
 * Per-user meeting state built on UserStatusBase, adding contact details and tracking of invites
 * sent from this device. Instances come only from the generate factories, and each factory fills a
 * different set of fields. Identity is the userId alone, so two models with different statuses
 * still compare equal. Each equal*Status and get*Payload pair compares an old and a new model on
 * the same flags: the first reports whether anything changed, and the second names each change as
 * a key in a Bundle.
 */
package com.zennoria.meeting.app.request;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.kingdee.eas.eclite.model.Me;
import com.kingdee.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.Objects;

public class MeetingUserStatusModel extends UserStatusBase implements IProguardKeeper, Serializable {

    /**
     * 30 seconds in milliseconds; the window used by both isInviting and isLocalInviting.
     */
    private static final long INVITING_TIME = 30 * 1000;

    private PersonDetail personDetail;
    private boolean beInvitedByLocal = false;
    private long localInviteTime;
    private long localApplyTime;

    /**
     * Private, so every instance comes from a generate factory.
     */
    private MeetingUserStatusModel() {
    }

    public static MeetingUserStatusModel generate(Me me, int initCamera, int initMike, boolean selfConnected) {
        MeetingUserStatusModel statusModel = new MeetingUserStatusModel();
        statusModel.personDetail = me.getMe();
        statusModel.userId = me.getUserId();
        statusModel.cameraStatus = initCamera;
        statusModel.mikeStatus = initMike;
        // The local user starts on the mic (4) or off it (0); uid and status keep their defaults.
        statusModel.conMikeStatus = selfConnected ? CON_MIKE_STATUS_CONNECTED : CON_MIKE_STATUS_NONE;
        return statusModel;
    }

    public static MeetingUserStatusModel generate(String userId) {
        MeetingUserStatusModel statusModel = new MeetingUserStatusModel();
        statusModel.userId = userId;
        return statusModel;
    }

    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail) {
        MeetingUserStatusModel statusModel = new MeetingUserStatusModel();
        statusModel.userId = userId;
        statusModel.personDetail = personDetail;
        return statusModel;
    }

    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail, String uid, int cameraStatus, int mikeStatus, int conMikeStatus, int status) {
        MeetingUserStatusModel statusModel = new MeetingUserStatusModel();
        statusModel.userId = userId;
        statusModel.personDetail = personDetail;
        statusModel.uid = uid;
        statusModel.cameraStatus = cameraStatus;
        statusModel.mikeStatus = mikeStatus;
        statusModel.conMikeStatus = conMikeStatus;
        statusModel.status = status;
        return statusModel;
    }

    /**
     * No PersonDetail is set, so getPersonName falls back to name and then userId, and
     * getPersonAvatar returns an empty string.
     */
    public static MeetingUserStatusModel generate(String userId, String uid, int cameraStatus, int mikeStatus) {
        MeetingUserStatusModel statusModel = new MeetingUserStatusModel();
        statusModel.userId = userId;
        statusModel.uid = uid;
        statusModel.cameraStatus = cameraStatus;
        statusModel.mikeStatus = mikeStatus;
        return statusModel;
    }

    public static boolean isConMike(int conMikeStatus) {
        return conMikeStatus == CON_MIKE_STATUS_CONNECTED;
    }

    /**
     * Any value other than 4 or 0 is not a mic state; the stats monitor uses this to ignore other
     * codes.
     */
    public static boolean isValidConMikeStatus(int status) {
        return status == CON_MIKE_STATUS_CONNECTED || status == CON_MIKE_STATUS_NONE;
    }

    public boolean isConMike() {
        return isConMike(conMikeStatus);
    }

    public boolean isHadVideo() {
        // Only exactly 1 counts as on; any other value reads as off.
        return cameraStatus == 1;
    }

    public boolean isHadAudio() {
        return mikeStatus == 1;
    }

    public boolean isCalling() {
        return status == STATUS_PHONE;
    }

    public boolean equalConMikeStatus(MeetingUserStatusModel newModel) {
        // XOR is true when exactly one side has the flag; for example, old muted (0) against new
        // unmuted (1) returns false here.
        if (isHadAudio() ^ newModel.isHadAudio())
            return false;
        if (isHadVideo() ^ newModel.isHadVideo())
            return false;
        if (isCalling() ^ newModel.isCalling())
            return false;
        return true;
    }

    public boolean equalGuestStatus(MeetingUserStatusModel newModel) {
        if (isCalling() ^ newModel.isCalling())
            return false;
        // Uses the current clock, so the same pair can compare differently once an invite passes
        // the 30-second window.
        if (isLocalInviting() != newModel.isLocalInviting())
            return false;
        return true;
    }

    public boolean equalHandUpStatus(MeetingUserStatusModel newModel) {
        return true;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MeetingUserStatusModel that = (MeetingUserStatusModel) obj;
        // Only userId decides equality, matching hashCode; two null userIds also compare equal.
        return TextUtils.equals(userId, that.getUserId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId);
    }

    public Bundle getConMikePayload(MeetingUserStatusModel newModel) {
        // Each key gets an empty string value, and only its presence marks a changed flag; an
        // empty bundle means none of the three flags changed.
        Bundle bundle = new Bundle();
        if (isHadAudio() ^ newModel.isHadAudio())
            bundle.putString("PAYLOAD_MIKE", "");
        if (isHadVideo() ^ newModel.isHadVideo())
            bundle.putString("PAYLOAD_CAMERA", "");
        if (isCalling() ^ newModel.isCalling())
            bundle.putString("PAYLOAD_CALLING", "");
        return bundle;
    }

    public Bundle getGuestPayload(MeetingUserStatusModel newModel) {
        Bundle bundle = new Bundle();
        if (isCalling() ^ newModel.isCalling())
            bundle.putString("PAYLOAD_CALLING", "");
        if (isLocalInviting() != newModel.isLocalInviting())
            bundle.putString("PAYLOAD_INVITING", "");
        return bundle;
    }

    /**
     * Called on the new model with the old one as argument, the reverse of the other payload
     * methods; XOR makes the order irrelevant to the result.
     */
    public Bundle getHandUpPayload(MeetingUserStatusModel oldModel) {
        Bundle bundle = new Bundle();
        if (isCalling() ^ oldModel.isCalling())
            bundle.putString("PAYLOAD_CALLING", "");
        return bundle;
    }

    public void setLocalInvite(long inviteTime) {
        // beInvitedByLocal is never reset, so expiry comes only from the time check in
        // isLocalInviting.
        beInvitedByLocal = true;
        this.localInviteTime = inviteTime;
    }

    public void setLocalApplyTime(long applyTime) {
        this.localApplyTime = applyTime;
    }

    public long getLocalApplyTime() {
        return localApplyTime;
    }

    public boolean isInviting(long delay) {
        // Uses inviteTime shifted by delay. For example, now 100000, inviteTime 60000 and delay
        // 15000 give 25000, which is below 30000, so the user is still inviting.
        return System.currentTimeMillis() - inviteTime - delay < INVITING_TIME;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public String getPersonAvatar() {
        if (personDetail != null)
            return personDetail.photoUrl;
        return "";
    }

    public String getPersonName() {
        if (personDetail != null)
            return personDetail.name;
        // A present PersonDetail wins even if its name is null; without it, the order is the name
        // field, then userId.
        return name != null ? name : userId;
    }

    public boolean isLocalInviting() {
        // Always false for a model never marked by setLocalInvite, whatever its time fields hold.
        return beInvitedByLocal && System.currentTimeMillis() - localInviteTime < INVITING_TIME;
    }

    @Override
    public String toString() {
        return "MeetingUserStatusModel{" +
                "personDetail=" + personDetail +
                ", beInvitedByLocal=" + beInvitedByLocal +
                ", localInviteTime=" + localInviteTime +
                ", localApplyTime=" + localApplyTime +
                ", id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", userId='" + userId + '\'' +
                ", inviteTime=" + inviteTime +
                ", cameraStatus=" + cameraStatus +
                ", mikeStatus=" + mikeStatus +
                ", conMikeStatus=" + conMikeStatus +
                ", status=" + status +
                ", name='" + name + '\'' +
                '}';
    }
}
