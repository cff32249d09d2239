package com.brarorel.core.resources;

import com.brarorel.core.R;

/**
 * Each field holds the id of the R.style entry with the same name.
 */
public final class StyleResources {
    public static final int PRItemsDialogTheme = R.style.PRItemsDialogTheme;
}
