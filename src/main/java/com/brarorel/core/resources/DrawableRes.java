/*
 * Constants that copy drawable ids from R, one field per drawable, for code that names drawables
 * through this class.
 */
package com.brarorel.core.resources;

import com.brarorel.core.R;

/**
 * Each field holds the id of the R.drawable entry with the same name.
 */
public final class DrawableRes {
    /**
     * The fields add no values of their own, so renaming or removing a drawable resource breaks
     * the matching line here at compile time.
     */
    public static final int btn_arrow = R.drawable.btn_arrow;
    public static final int btn_skrepka = R.drawable.btn_skrepka;
    public static final int ic_action_accept = R.drawable.ic_action_accept;
    public static final int ic_action_next = R.drawable.ic_action_next;
    public static final int puser = R.drawable.puser;
    public static final int rect_rounded_chat = R.drawable.rect_rounded_chat;
    public static final int rect_rounded_chat_disabled = R.drawable.rect_rounded_chat_disabled;
    public static final int sex_f = R.drawable.sex_f;
    public static final int sex_m = R.drawable.sex_m;
    public static final int soc_ok = R.drawable.soc_ok;
    public static final int soc_tw = R.drawable.soc_tw;
    public static final int soc_vk = R.drawable.soc_vk;
}
