/*
 * Re-exports Android color resource ids from R.color as public static final int fields, so other
 * code can name a color through ColorResources instead of R. Each field is a plain copy, set once
 * when the class is initialized from the R.color field of the same name, and nothing here reads or
 * changes it afterward. The values are resource ids, not colors: a caller still resolves each one
 * through Resources or ContextCompat against a Context to get an ARGB int. There are no methods,
 * so no call order matters.
 */
package com.brarorel.core.resources;

import com.brarorel.core.R;

/**
 * Declared final so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance would hold nothing because every member is static. Every field
 * is a plain int, so the compiler will not stop a DimenResources or IdResources value from being
 * passed where a color id is wanted; keeping the three sets apart is up to the caller.
 */
public final class ColorResources {
    /**
     * Each value equals its R.color counterpart, for example blue == R.color.blue. Passing blue
     * straight to a setter that expects a color would treat the id's own bits as ARGB, so resolve
     * it with getColor first or use a setter that takes a resource id.
     */
    public static final int black = R.color.black;
    public static final int blue = R.color.blue;
    public static final int green = R.color.green;
    public static final int grey = R.color.grey;
    public static final int orange = R.color.orange;
    public static final int white = R.color.white;

    /**
     * The only rule the names follow is that each Java name matches an R.color entry exactly, so
     * renaming or deleting a color resource means changing the field too, or this class stops
     * compiling.
     */
    public static final int black_transparent = R.color.black_transparent;
    public static final int blue_dark = R.color.blue_dark;

    /**
     * The numbers in these names are part of the resource name only; no ordering or arithmetic
     * between them happens here, and the ints themselves are not ranked by shade.
     */
    public static final int material_grey_50 = R.color.material_grey_50;
    public static final int material_grey_100 = R.color.material_grey_100;
    public static final int material_grey_300 = R.color.material_grey_300;
    public static final int material_grey_600 = R.color.material_grey_600;
    public static final int material_grey_800 = R.color.material_grey_800;
    public static final int material_grey_850 = R.color.material_grey_850;
    public static final int material_grey_900 = R.color.material_grey_900;

    public static final int material_blue_grey_800 = R.color.material_blue_grey_800;
    public static final int material_blue_grey_900 = R.color.material_blue_grey_900;
    public static final int material_blue_grey_950 = R.color.material_blue_grey_950;

    public static final int material_deep_teal_200 = R.color.material_deep_teal_200;
    public static final int material_deep_teal_500 = R.color.material_deep_teal_500;

    /**
     * There are three separate ids, one per suffix. Nothing in this class switches among them by
     * view state, so a caller picking one must choose it itself; abc_search_url_text, declared
     * further down, is a fourth id distinct from all three.
     */
    public static final int abc_search_url_text_normal = R.color.abc_search_url_text_normal;
    public static final int abc_search_url_text_pressed = R.color.abc_search_url_text_pressed;
    public static final int abc_search_url_text_selected = R.color.abc_search_url_text_selected;
    /**
     * The sign-in text colors come four per variant, dark and light, for default, disabled,
     * focused and pressed. The matching names without a state suffix, declared further down, are
     * separate ids rather than aliases of any of these.
     */
    public static final int common_google_signin_btn_text_dark_default = R.color.common_google_signin_btn_text_dark_default;
    public static final int common_google_signin_btn_text_dark_disabled = R.color.common_google_signin_btn_text_dark_disabled;
    public static final int common_google_signin_btn_text_dark_focused = R.color.common_google_signin_btn_text_dark_focused;
    public static final int common_google_signin_btn_text_dark_pressed = R.color.common_google_signin_btn_text_dark_pressed;
    public static final int common_google_signin_btn_text_light_default = R.color.common_google_signin_btn_text_light_default;
    public static final int common_google_signin_btn_text_light_disabled = R.color.common_google_signin_btn_text_light_disabled;
    public static final int common_google_signin_btn_text_light_focused = R.color.common_google_signin_btn_text_light_focused;
    public static final int common_google_signin_btn_text_light_pressed = R.color.common_google_signin_btn_text_light_pressed;
    /**
     * Same layout as the group above, four states times dark and light, giving eight more ids.
     */
    public static final int common_plus_signin_btn_text_dark_default = R.color.common_plus_signin_btn_text_dark_default;
    public static final int common_plus_signin_btn_text_dark_disabled = R.color.common_plus_signin_btn_text_dark_disabled;
    public static final int common_plus_signin_btn_text_dark_focused = R.color.common_plus_signin_btn_text_dark_focused;
    public static final int common_plus_signin_btn_text_dark_pressed = R.color.common_plus_signin_btn_text_dark_pressed;
    public static final int common_plus_signin_btn_text_light_default = R.color.common_plus_signin_btn_text_light_default;
    public static final int common_plus_signin_btn_text_light_disabled = R.color.common_plus_signin_btn_text_light_disabled;
    public static final int common_plus_signin_btn_text_light_focused = R.color.common_plus_signin_btn_text_light_focused;
    public static final int common_plus_signin_btn_text_light_pressed = R.color.common_plus_signin_btn_text_light_pressed;
    /**
     * These ids share one flat namespace with the library-style names around them. Adding a field
     * whose name is already declared fails to compile, because Java forbids two fields with one
     * name in a class.
     */
    public static final int fun_chat_color = R.color.fun_chat_color;
    public static final int horizontal_vertical = R.color.horizontal_vertical;
    public static final int lite_blue = R.color.lite_blue;
    public static final int my_friends_color = R.color.my_friends_color;
    public static final int sex_tint_color = R.color.sex_tint_color;
    public static final int topic_color = R.color.topic_color;
    public static final int transparent = R.color.transparent;
    public static final int sendpanel = R.color.sendpanel;
    public static final int senddisabled = R.color.senddisabled;
    public static final int timeline_bg = R.color.timeline_bg;

    /**
     * The camelCase spelling is kept because each initializer must name the R.color entry exactly
     * as it is defined.
     */
    public static final int bgcolorBlackDialog = R.color.bgcolorBlackDialog;
    public static final int bgcolorDialog = R.color.bgcolorDialog;

    public static final int radio_button_selected_color = R.color.radio_button_selected_color;
    public static final int radio_button_unselected_color = R.color.radio_button_unselected_color;
    public static final int horizontal_divider = R.color.horizontal_divider;
    public static final int light_grey_color = R.color.light_grey_color;
    public static final int links_color = R.color.links_color;

    /**
     * From here on, most names come in _dark and _light pairs. Nothing in this class ties a pair
     * together or chooses one by theme, so a caller wanting the matching one must check the
     * current theme itself.
     */
    public static final int abc_input_method_navigation_guard = R.color.abc_input_method_navigation_guard;
    public static final int accent_material_dark = R.color.accent_material_dark;
    public static final int accent_material_light = R.color.accent_material_light;
    public static final int abc_search_url_text = R.color.abc_search_url_text;
    public static final int abc_secondary_text_material_dark = R.color.abc_secondary_text_material_dark;
    public static final int abc_secondary_text_material_light = R.color.abc_secondary_text_material_light;
    public static final int abc_primary_text_disable_only_material_dark = R.color.abc_primary_text_disable_only_material_dark;
    public static final int abc_primary_text_disable_only_material_light = R.color.abc_primary_text_disable_only_material_light;
    public static final int abc_primary_text_material_dark = R.color.abc_primary_text_material_dark;
    public static final int abc_primary_text_material_light = R.color.abc_primary_text_material_light;

    public static final int common_action_bar_splitter = R.color.common_action_bar_splitter;
    public static final int common_google_signin_btn_text_dark = R.color.common_google_signin_btn_text_dark;
    public static final int common_google_signin_btn_text_light = R.color.common_google_signin_btn_text_light;
    public static final int common_plus_signin_btn_text_dark = R.color.common_plus_signin_btn_text_dark;
    public static final int common_plus_signin_btn_text_light = R.color.common_plus_signin_btn_text_light;
    public static final int foreground_material_dark = R.color.foreground_material_dark;
    public static final int foreground_material_light = R.color.foreground_material_light;
    public static final int highlighted_text_material_dark = R.color.highlighted_text_material_dark;
    public static final int highlighted_text_material_light = R.color.highlighted_text_material_light;

    public static final int hint_foreground_material_dark = R.color.hint_foreground_material_dark;
    public static final int hint_foreground_material_light = R.color.hint_foreground_material_light;


    public static final int bright_foreground_disabled_material_dark = R.color.bright_foreground_disabled_material_dark;
    public static final int bright_foreground_disabled_material_light = R.color.bright_foreground_disabled_material_light;
    public static final int bright_foreground_inverse_material_dark = R.color.bright_foreground_inverse_material_dark;
    public static final int bright_foreground_inverse_material_light = R.color.bright_foreground_inverse_material_light;
    public static final int bright_foreground_material_dark = R.color.bright_foreground_material_dark;
    public static final int bright_foreground_material_light = R.color.bright_foreground_material_light;
    public static final int button_material_dark = R.color.button_material_dark;
    public static final int button_material_light = R.color.button_material_light;
    public static final int dim_foreground_disabled_material_dark = R.color.dim_foreground_disabled_material_dark;
    public static final int dim_foreground_disabled_material_light = R.color.dim_foreground_disabled_material_light;
    public static final int dim_foreground_material_dark = R.color.dim_foreground_material_dark;
    public static final int dim_foreground_material_light = R.color.dim_foreground_material_light;

    public static final int background_floating_material_dark = R.color.background_floating_material_dark;
    public static final int background_floating_material_light = R.color.background_floating_material_light;
    public static final int background_material_dark = R.color.background_material_dark;
    public static final int background_material_light = R.color.background_material_light;
    public static final int primary_text_default_material_dark = R.color.primary_text_default_material_dark;
    public static final int primary_text_default_material_light = R.color.primary_text_default_material_light;
    public static final int primary_text_disabled_material_dark = R.color.primary_text_disabled_material_dark;
    public static final int primary_text_disabled_material_light = R.color.primary_text_disabled_material_light;

    /**
     * Whether each of these resolves to a single color or to a state list depends on its resource
     * definition. getColorStateList handles both cases, returning a one-color list for a plain
     * color, while getColor suits only the plain case.
     */
    public static final int abc_background_cache_hint_selector_material_dark = R.color.abc_background_cache_hint_selector_material_dark;
    public static final int abc_background_cache_hint_selector_material_light = R.color.abc_background_cache_hint_selector_material_light;
    public static final int abc_color_highlight_material = R.color.abc_color_highlight_material;

    public static final int primary_dark_material_dark = R.color.primary_dark_material_dark;
    public static final int primary_dark_material_light = R.color.primary_dark_material_light;
    public static final int primary_material_dark = R.color.primary_material_dark;
    public static final int primary_material_light = R.color.primary_material_light;

    public static final int ripple_material_dark = R.color.ripple_material_dark;
    public static final int ripple_material_light = R.color.ripple_material_light;
    public static final int secondary_text_default_material_dark = R.color.secondary_text_default_material_dark;
    public static final int secondary_text_default_material_light = R.color.secondary_text_default_material_light;

    public static final int secondary_text_disabled_material_dark = R.color.secondary_text_disabled_material_dark;
    public static final int secondary_text_disabled_material_light = R.color.secondary_text_disabled_material_light;

    /**
     * The switch thumb group has three states, each in dark and light, six ids in all, and it ends
     * the class. Adding a color means adding a field here and a matching R.color entry.
     */
    public static final int switch_thumb_disabled_material_dark = R.color.switch_thumb_disabled_material_dark;
    public static final int switch_thumb_disabled_material_light = R.color.switch_thumb_disabled_material_light;
    public static final int switch_thumb_material_dark = R.color.switch_thumb_material_dark;
    public static final int switch_thumb_material_light = R.color.switch_thumb_material_light;
    public static final int switch_thumb_normal_material_dark = R.color.switch_thumb_normal_material_dark;
    public static final int switch_thumb_normal_material_light = R.color.switch_thumb_normal_material_light;
}
