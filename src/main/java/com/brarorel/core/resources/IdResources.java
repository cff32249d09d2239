/*
 * Holds three id constants: two fixed integer literals and one copied from R.id.
 */
package com.brarorel.core.resources;

import com.brarorel.core.R;

public final class IdResources {
    public static final int long_click_member_admin = 2131427328;
    public static final int long_click_member_usual = 2131427329;
    public static final int remove_photo_by_admin = R.id.remove_photo_by_admin;
}
