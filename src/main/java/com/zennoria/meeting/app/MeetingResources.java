/*
 * Gathers the meeting screens' Android resource ids into nested classes by resource kind, and each
 * field is assigned straight from the generated R field of the same name. Callers can then write
 * MeetingResources.Layout.meeting_dialog_action instead of R.layout.meeting_dialog_action. The
 * values are plain ints with no logic of their own, so they always equal R's and follow any
 * renumbering on rebuild without edits here. A new resource must be added here before code can
 * reach it through these names.
 */
package com.zennoria.meeting.app;

/**
 * Resource ids under the names the meeting code uses; each field is the R field of the same name.
 */
public final class MeetingResources {

    /**
     * Layout resource ids, passed to a LayoutInflater or setContentView to build a view tree. The
     * dialog, fragment and item layouts share name prefixes with the view ids in Id, e.g.
     * meeting_dialog_apply and meeting_dialog_apply_agree.
     */
    public static final class Layout {
        public static final int meeting_dialog_action = R.layout.meeting_dialog_action;
        public static final int meeting_dialog_apply = R.layout.meeting_dialog_apply;
        public static final int meeting_dialog_mode = R.layout.meeting_dialog_mode;
        public static final int meeting_fra_portrait_normal = R.layout.meeting_fra_portrait_normal;
        public static final int meeting_item_apply = R.layout.meeting_item_apply;
        public static final int meeting_item_attendee_action = R.layout.meeting_item_attendee_action;
        public static final int meeting_item_audio_divider = R.layout.meeting_item_audio_divider;
        public static final int meeting_item_audio_more_guest = R.layout.meeting_item_audio_more_guest;
        public static final int meeting_item_audio_no_con_mike = R.layout.meeting_item_audio_no_con_mike;
    }

    /**
     * View ids, as given to findViewById on a tree built from one of the layouts. An id is only
     * found inside a tree that contains it, so findViewById returns null when a different layout
     * was inflated.
     */
    public static final class Id {
        public static final int meeting_act_main_rv_apply = R.id.meeting_act_main_rv_apply;
        public static final int meeting_dialog_action_cancel = R.id.meeting_dialog_action_cancel;
        public static final int meeting_dialog_action_rv = R.id.meeting_dialog_action_rv;
        public static final int meeting_dialog_apply_agree = R.id.meeting_dialog_apply_agree;
        public static final int meeting_dialog_apply_avatar = R.id.meeting_dialog_apply_avatar;
        public static final int meeting_dialog_apply_cancel = R.id.meeting_dialog_apply_cancel;
        public static final int meeting_dialog_apply_disagree = R.id.meeting_dialog_apply_disagree;
        public static final int meeting_dialog_apply_name = R.id.meeting_dialog_apply_name;
        public static final int meeting_dialog_mode_auto = R.id.meeting_dialog_mode_auto;
        public static final int meeting_dialog_mode_cancel = R.id.meeting_dialog_mode_cancel;
        public static final int meeting_dialog_mode_host = R.id.meeting_dialog_mode_host;
        public static final int meeting_fra_portrait_normal_bottom_bg = R.id.meeting_fra_portrait_normal_bottom_bg;
        public static final int meeting_fra_portrait_normal_bottom_control = R.id.meeting_fra_portrait_normal_bottom_control;
        public static final int meeting_fra_portrait_normal_rv = R.id.meeting_fra_portrait_normal_rv;
        public static final int meeting_fra_portrait_normal_top_control = R.id.meeting_fra_portrait_normal_top_control;
        public static final int meeting_item_apply_ly = R.id.meeting_item_apply_ly;
        public static final int meeting_item_attendee_action_text = R.id.meeting_item_attendee_action_text;
        public static final int meeting_item_audio_divider_iv = R.id.meeting_item_audio_divider_iv;
        public static final int meeting_item_audio_more_tv = R.id.meeting_item_audio_more_tv;
    }

    /**
     * Dimension resource ids, not sizes. They must be resolved through Resources first, e.g. with
     * getDimensionPixelSize, which converts a value given in dp into pixels for the current screen
     * density.
     */
    public static final class Dimen {
        public static final int meeting_apply_dialog_width = R.dimen.meeting_apply_dialog_width;
        public static final int meeting_apply_land_translation_x = R.dimen.meeting_apply_land_translation_x;
        public static final int meeting_apply_land_translation_y = R.dimen.meeting_apply_land_translation_y;
        public static final int meeting_audio_bottom_padding = R.dimen.meeting_audio_bottom_padding;
        public static final int meeting_dp_16 = R.dimen.meeting_dp_16;
        public static final int meeting_dp_54 = R.dimen.meeting_dp_54;
        public static final int meeting_dp_divider = R.dimen.meeting_dp_divider;
        public static final int meeting_main_apply_margin_bottom = R.dimen.meeting_main_apply_margin_bottom;
        public static final int meeting_main_apply_margin_end = R.dimen.meeting_main_apply_margin_end;
        public static final int meeting_main_apply_translation_y = R.dimen.meeting_main_apply_translation_y;
        public static final int meeting_main_bottom_bg_height_audio = R.dimen.meeting_main_bottom_bg_height_audio;
        public static final int v10_spacing_dz3 = R.dimen.v10_spacing_dz3;
    }

    /**
     * Drawable resource ids, resolved with ContextCompat.getDrawable or set with setImageResource.
     * meeting_vector_con_mike_on and meeting_vector_con_mike_off form an on/off pair, as do the
     * bottom mike icons in MeetingIcons.
     */
    public static final class Drawable {
        public static final int meeting_bg_bottom_audio = R.drawable.meeting_bg_bottom_audio;
        public static final int meeting_normal_divider = R.drawable.meeting_normal_divider;
        public static final int meeting_vector_con_mike_off = R.drawable.meeting_vector_con_mike_off;
        public static final int meeting_vector_con_mike_on = R.drawable.meeting_vector_con_mike_on;
    }

    public static final class Strings {
        public static final int meeting_audio_apply_format_name = R.string.meeting_audio_apply_format_name;
        public static final int meeting_format_audio = R.string.meeting_format_audio;
        public static final int meeting_format_create = R.string.meeting_format_create;
        public static final int meeting_format_join = R.string.meeting_format_join;
        public static final int meeting_format_live = R.string.meeting_format_live;
        public static final int meeting_format_no_support_with = R.string.meeting_format_no_support_with;
        public static final int meeting_format_video = R.string.meeting_format_video;
        public static final int meeting_notification_format_title = R.string.meeting_notification_format_title;
        public static final int meeting_notification_text = R.string.meeting_notification_text;
        public static final int meeting_title_audio = R.string.meeting_title_audio;
        public static final int meeting_title_live = R.string.meeting_title_live;
        public static final int meeting_title_video = R.string.meeting_title_video;
        public static final int meeting_toast_msg_tip = R.string.meeting_toast_msg_tip;
        public static final int meeting_toast_mute_all = R.string.meeting_toast_mute_all;
        public static final int meeting_toast_phone_tip = R.string.meeting_toast_phone_tip;
        public static final int meeting_toast_user_be_host = R.string.meeting_toast_user_be_host;
        public static final int meeting_toast_user_be_kicked = R.string.meeting_toast_user_be_kicked;
    }

    /**
     * Color resource ids, not ARGB values. Passing one where a color int is expected paints the
     * wrong color, so resolve it first with ContextCompat.getColor. fc13 and fc14 keep their R
     * names.
     */
    public static final class Colors {
        public static final int fc13 = R.color.fc13;
        public static final int fc14 = R.color.fc14;
        public static final int meeting_theme = R.color.meeting_theme;
    }

    /**
     * These are also R.drawable ids, kept apart from Drawable only by grouping. The three share
     * the meeting_room_tip_ prefix and end in audio, live and video, like the title triple in
     * Strings.
     */
    public static final class Images {
        public static final int meeting_room_tip_audio = R.drawable.meeting_room_tip_audio;
        public static final int meeting_room_tip_live = R.drawable.meeting_room_tip_live;
        public static final int meeting_room_tip_video = R.drawable.meeting_room_tip_video;
    }

    /**
     * More R.drawable ids: the meeting_vector_bottom_ icons, notif_large_icon and
     * notify_small_icon as named, and one vector_drawable_meeting_*_message_tip vector each for
     * audio, live and video. They resolve the same way as the ids in Drawable.
     */
    public static final class MeetingIcons {
        public static final int meeting_vector_bottom_apply = R.drawable.meeting_vector_bottom_apply;
        public static final int meeting_vector_bottom_mike_off = R.drawable.meeting_vector_bottom_mike_off;
        public static final int meeting_vector_bottom_mike_on = R.drawable.meeting_vector_bottom_mike_on;
        public static final int notif_large_icon = R.drawable.notif_large_icon;
        public static final int notify_small_icon = R.drawable.notify_small_icon;
        public static final int vector_drawable_meeting_audio_message_tip = R.drawable.vector_drawable_meeting_audio_message_tip;
        public static final int vector_drawable_meeting_live_message_tip = R.drawable.vector_drawable_meeting_live_message_tip;
        public static final int vector_drawable_meeting_video_message_tip = R.drawable.vector_drawable_meeting_video_message_tip;
    }
}
