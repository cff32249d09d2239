/*
 * Gathers the layout ids as int compile-time constants, so code can refer to a layout by name
 * instead of by number. The 92 values run without a gap from 2130903040 on
 * abc_action_bar_title_item to 2130903131 on toast_view, one higher per declaration. Being static
 * final ints set from literals, they are inlined into every class that reads them, so a changed
 * number reaches a caller only after that caller is recompiled. Nothing ties these ints to a type,
 * so a view id or menu id passed where a layout id is wanted still compiles; only the value ranges
 * set the three classes apart.
 */
package com.brarorel.core.resources;

/**
 * Layout ids of the application's resources.
 */
@SuppressWarnings("WeakerAccess,unused")
public final class LayoutIds {

    /**
     * Start of the one-step sequence, so an entry's position fixes its value: activity_chat, the
     * 25th entry, is 2130903040 + 24 = 2130903064. Adding a name in the middle means renumbering
     * every entry below it to keep that pattern.
     */
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int abc_dialog_title_material = 2130903050;
    public static final int abc_expanded_menu_layout = 2130903051;
    public static final int abc_list_menu_item_checkbox = 2130903052;
    public static final int abc_list_menu_item_icon = 2130903053;
    public static final int abc_list_menu_item_layout = 2130903054;
    public static final int abc_list_menu_item_radio = 2130903055;
    public static final int abc_popup_menu_item_layout = 2130903056;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_screen_simple = 2130903058;
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    public static final int abc_screen_toolbar = 2130903060;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int abc_search_view = 2130903062;
    public static final int abc_select_dialog_material = 2130903063;
    public static final int activity_chat = 2130903064;
    public static final int activity_chat_auth = 2130903065;
    public static final int activity_friends = 2130903066;
    public static final int activity_members = 2130903067;
    public static final int activity_my_profile = 2130903068;
    public static final int activity_rooms = 2130903069;
    /**
     * One above activity_rooms (2130903070 against 2130903069). Because the values differ, both
     * can be case labels in one switch; equal values there would be a compile error.
     */
    public static final int activity_rooms_error = 2130903070;
    public static final int activity_timeline = 2130903071;
    public static final int activity_user_profile = 2130903072;
    public static final int attach_view = 2130903073;
    public static final int base_list_view = 2130903074;
    public static final int birthday_dialog = 2130903075;
    /**
     * The simple name bubble_tip also exists in ViewIds as 2131558539. Only the class qualifier
     * tells the two apart.
     */
    public static final int bubble_tip = 2130903076;
    public static final int camera_layout = 2130903077;
    public static final int captcha = 2130903078;
    public static final int chat_topic_view = 2130903079;
    public static final int connection_item = 2130903080;
    public static final int dialog_loading = 2130903081;
    public static final int emojicon_grid = 2130903082;
    public static final int emojicon_item = 2130903083;
    public static final int emojicons = 2130903084;
    public static final int fragment_rooms = 2130903085;
    public static final int friend_item = 2130903086;
    public static final int friends_list = 2130903087;
    public static final int list_members_row = 2130903088;
    public static final int list_message_image_row = 2130903089;
    public static final int list_message_row = 2130903090;
    public static final int list_presence_row = 2130903091;
    public static final int list_room_row = 2130903092;
    public static final int location_row = 2130903093;
    public static final int mail_activity = 2130903094;
    public static final int mail_detail_activity = 2130903095;
    public static final int mail_row = 2130903096;
    /**
     * main_activity is 2130903097 here and 2131623939 in MenuIds. Static-importing both names
     * makes an unqualified main_activity ambiguous, so it has to be written with its class.
     */
    public static final int main_activity = 2130903097;
    public static final int main_list_item = 2130903098;
    public static final int menu_addfriend_layout = 2130903099;
    public static final int notification_media_action = 2130903100;
    public static final int notification_media_cancel_action = 2130903101;
    public static final int notification_template_big_media = 2130903102;
    public static final int notification_template_big_media_narrow = 2130903103;
    public static final int notification_template_lines = 2130903104;
    public static final int notification_template_media = 2130903105;
    public static final int notification_template_part_chronometer = 2130903106;
    public static final int notification_template_part_time = 2130903107;
    public static final int permission_item = 2130903108;
    public static final int photo_layout = 2130903109;
    public static final int popup_menu = 2130903110;
    /**
     * Takes 2130903111, the value right after popup_menu at 2130903110, so the run has no gap at
     * this point.
     */
    public static final int brarorel_activity = 2130903111;
    public static final int pritems_activity = 2130903112;
    public static final int progress_cell = 2130903113;
    public static final int prtextedit_activity = 2130903114;
    public static final int select_dialog_item_material = 2130903115;
    public static final int select_dialog_multichoice_material = 2130903116;
    public static final int select_dialog_singlechoice_material = 2130903117;
    public static final int settings_activity = 2130903118;
    public static final int settings_bold_divider = 2130903119;
    public static final int settings_change_nick_item = 2130903120;
    public static final int settings_divider = 2130903121;
    public static final int settings_header_view = 2130903122;
    public static final int settings_item = 2130903123;
    public static final int settings_item_arrow = 2130903124;
    public static final int settings_item_btn = 2130903125;
    public static final int settings_item_chbx = 2130903126;
    public static final int social_main = 2130903127;
    public static final int support_simple_spinner_dropdown_item = 2130903128;
    public static final int timeline_ads_cell = 2130903129;
    public static final int timeline_cell = 2130903130;
    /**
     * Last and highest value, 2130903131. An id appended after it would take 2130903132 to keep
     * the run gap-free.
     */
    public static final int toast_view = 2130903131;

}
