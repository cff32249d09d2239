package com.brarorel.core.resources;

import com.brarorel.core.R;

/**
 * Each field holds the id of the R.anim entry with the same name.
 */
public final class AnimRes {
    public static final int slide_in_left = R.anim.slide_in_left;
    public static final int slide_in_right = R.anim.slide_in_right;
    public static final int slide_out_left = R.anim.slide_out_left;
    public static final int slide_out_right = R.anim.slide_out_right;
}
