/*
 * Re-exports Android dimension resource ids from R.dimen as public static final int fields,
 * letting other code refer to them through DimenResources. Each field is set once at class
 * initialization from the R.dimen field of the same name, and nothing here reads or changes it
 * afterward. The ints are ids only: a caller turns one into a size through Resources methods such
 * as getDimension, getDimensionPixelSize or getDimensionPixelOffset, which apply the screen
 * density. There are no methods, and no state beyond these constants.
 */
package com.brarorel.core.resources;

import com.brarorel.core.R;

/**
 * Declared final and given only static fields, so an instance from the default public constructor
 * would carry nothing. The fields are plain int like the color and id constants, so mixing them up
 * compiles; passing a dimen id where a color id is expected only fails, or returns the wrong
 * thing, when resolved.
 */
public final class DimenResources {

    /**
     * Major and minor, width and height, give four separate ids; this class does not choose
     * between them, so the caller must.
     */
    public static final int dialog_fixed_height_major = R.dimen.dialog_fixed_height_major;
    public static final int dialog_fixed_height_minor = R.dimen.dialog_fixed_height_minor;
    public static final int dialog_fixed_width_major = R.dimen.dialog_fixed_width_major;
    public static final int dialog_fixed_width_minor = R.dimen.dialog_fixed_width_minor;
    public static final int abc_config_prefDialogWidth = R.dimen.abc_config_prefDialogWidth;
    public static final int abc_search_view_text_min_width = R.dimen.abc_search_view_text_min_width;
    public static final int abc_text_size_subtitle_material_toolbar = R.dimen.abc_text_size_subtitle_material_toolbar;
    public static final int abc_text_size_title_material_toolbar = R.dimen.abc_text_size_title_material_toolbar;

    /**
     * Names are copied verbatim from R.dimen, spelling included, because each initializer must
     * name an existing R.dimen entry or compilation fails.
     */
    public static final int radio_button_conner_radius = R.dimen.radio_button_conner_radius;
    public static final int radio_button_stroke_border = R.dimen.radio_button_stroke_border;

    public static final int timeline_land_horizontal_spacing = R.dimen.timeline_land_horizontal_spacing;
    public static final int abc_switch_padding = R.dimen.abc_switch_padding;
    public static final int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
    public static final int activity_vertical_margin = R.dimen.activity_vertical_margin;

    /**
     * These four chat ids are independent of each other; nothing here links the font size ids to
     * the height or padding ids.
     */
    public static final int chat_topic_height = R.dimen.chat_topic_height;
    public static final int chat_my_profile_font_size = R.dimen.chat_my_profile_font_size;
    public static final int chat_my_profile_edit_text_size = R.dimen.chat_my_profile_edit_text_size;
    public static final int chat_padding = R.dimen.chat_padding;

    /**
     * These alpha-named entries also live under R.dimen. What kind of value each holds is set by
     * its resource definition, so the Resources getter a caller uses must match that definition.
     */
    public static final int disabled_alpha_material_dark = R.dimen.disabled_alpha_material_dark;
    public static final int disabled_alpha_material_light = R.dimen.disabled_alpha_material_light;
    public static final int highlight_alpha_material_colored = R.dimen.highlight_alpha_material_colored;
    public static final int highlight_alpha_material_dark = R.dimen.highlight_alpha_material_dark;
    public static final int highlight_alpha_material_light = R.dimen.highlight_alpha_material_light;
    /**
     * Width and height are separate ids, so code sizing a square icon must resolve both rather
     * than reuse one.
     */
    public static final int notification_large_icon_height = R.dimen.notification_large_icon_height;
    public static final int notification_large_icon_width = R.dimen.notification_large_icon_width;
    public static final int notification_subtext_size = R.dimen.notification_subtext_size;

    public static final int abc_alert_dialog_button_bar_height = R.dimen.abc_alert_dialog_button_bar_height;
    public static final int abc_action_bar_default_height_material = R.dimen.abc_action_bar_default_height_material;
    public static final int abc_action_bar_progress_bar_size = R.dimen.abc_action_bar_progress_bar_size;
    public static final int abc_action_bar_subtitle_bottom_margin_material = R.dimen.abc_action_bar_subtitle_bottom_margin_material;
    public static final int abc_action_bar_subtitle_top_margin_material = R.dimen.abc_action_bar_subtitle_top_margin_material;

    /**
     * Inset and padding each come as horizontal and vertical, four ids; they are resolved
     * independently and never combined here.
     */
    public static final int abc_button_inset_horizontal_material = R.dimen.abc_button_inset_horizontal_material;
    public static final int abc_button_inset_vertical_material = R.dimen.abc_button_inset_vertical_material;
    public static final int abc_button_padding_horizontal_material = R.dimen.abc_button_padding_horizontal_material;
    public static final int abc_button_padding_vertical_material = R.dimen.abc_button_padding_vertical_material;

    public static final int abc_control_corner_material = R.dimen.abc_control_corner_material;
    public static final int abc_control_inset_material = R.dimen.abc_control_inset_material;
    public static final int abc_control_padding_material = R.dimen.abc_control_padding_material;
    public static final int abc_dialog_list_padding_vertical_material = R.dimen.abc_dialog_list_padding_vertical_material;
    public static final int abc_dialog_min_width_major = R.dimen.abc_dialog_min_width_major;
    public static final int abc_dialog_min_width_minor = R.dimen.abc_dialog_min_width_minor;
    public static final int abc_dialog_padding_material = R.dimen.abc_dialog_padding_material;
    public static final int abc_dialog_padding_top_material = R.dimen.abc_dialog_padding_top_material;
    /**
     * These are distinct fields from the unprefixed disabled_alpha pair declared earlier. Each
     * R.dimen name yields its own id, so one pair cannot stand in for the other by id.
     */
    public static final int abc_disabled_alpha_material_dark = R.dimen.abc_disabled_alpha_material_dark;
    public static final int abc_disabled_alpha_material_light = R.dimen.abc_disabled_alpha_material_light;
    public static final int abc_dropdownitem_icon_width = R.dimen.abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left = R.dimen.abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = R.dimen.abc_dropdownitem_text_padding_right;
    public static final int abc_edit_text_inset_bottom_material = R.dimen.abc_edit_text_inset_bottom_material;
    public static final int abc_edit_text_inset_horizontal_material = R.dimen.abc_edit_text_inset_horizontal_material;
    public static final int abc_edit_text_inset_top_material = R.dimen.abc_edit_text_inset_top_material;
    public static final int abc_floating_window_z = R.dimen.abc_floating_window_z;
    public static final int abc_search_view_preferred_width = R.dimen.abc_search_view_preferred_width;

    public static final int abc_list_item_padding_horizontal_material = R.dimen.abc_list_item_padding_horizontal_material;
    public static final int abc_panel_menu_list_width = R.dimen.abc_panel_menu_list_width;

    /**
     * Fifteen text size ids. getDimension returns the scaled size in pixels as a float;
     * getDimensionPixelSize rounds it and getDimensionPixelOffset truncates it, so a value of
     * 20.6px becomes 21 and 20 respectively.
     */
    public static final int abc_text_size_body_1_material = R.dimen.abc_text_size_body_1_material;
    public static final int abc_text_size_body_2_material = R.dimen.abc_text_size_body_2_material;
    public static final int abc_text_size_button_material = R.dimen.abc_text_size_button_material;
    public static final int abc_text_size_caption_material = R.dimen.abc_text_size_caption_material;
    public static final int abc_text_size_display_1_material = R.dimen.abc_text_size_display_1_material;
    public static final int abc_text_size_display_2_material = R.dimen.abc_text_size_display_2_material;
    public static final int abc_text_size_display_3_material = R.dimen.abc_text_size_display_3_material;
    public static final int abc_text_size_display_4_material = R.dimen.abc_text_size_display_4_material;
    public static final int abc_text_size_headline_material = R.dimen.abc_text_size_headline_material;
    public static final int abc_text_size_large_material = R.dimen.abc_text_size_large_material;
    public static final int abc_text_size_medium_material = R.dimen.abc_text_size_medium_material;
    public static final int abc_text_size_menu_material = R.dimen.abc_text_size_menu_material;
    public static final int abc_text_size_small_material = R.dimen.abc_text_size_small_material;
    public static final int abc_text_size_subhead_material = R.dimen.abc_text_size_subhead_material;
    public static final int abc_text_size_title_material = R.dimen.abc_text_size_title_material;

    /**
     * Start and end ids are kept separate, so each edge is resolved on its own and a layout can
     * apply them to either side by direction.
     */
    public static final int abc_action_bar_default_padding_end_material = R.dimen.abc_action_bar_default_padding_end_material;
    public static final int abc_action_bar_default_padding_start_material = R.dimen.abc_action_bar_default_padding_start_material;

    public static final int abc_action_bar_icon_vertical_padding_material = R.dimen.abc_action_bar_icon_vertical_padding_material;

    public static final int abc_action_bar_overflow_padding_end_material = R.dimen.abc_action_bar_overflow_padding_end_material;
    public static final int abc_action_bar_overflow_padding_start_material = R.dimen.abc_action_bar_overflow_padding_start_material;

    /**
     * This last group ends the class. Adding a dimension means a new field here and a matching
     * R.dimen entry.
     */
    public static final int abc_action_bar_stacked_max_height = R.dimen.abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width = R.dimen.abc_action_bar_stacked_tab_max_width;
    public static final int abc_action_bar_content_inset_material = R.dimen.abc_action_bar_content_inset_material;
    public static final int abc_action_button_min_height_material = R.dimen.abc_action_button_min_height_material;
    public static final int abc_action_button_min_width_material = R.dimen.abc_action_button_min_width_material;
    public static final int abc_action_button_min_width_overflow_material = R.dimen.abc_action_button_min_width_overflow_material;
}
