/*
 * Holds the eight menu ids as int constants, rising by one in declaration order from 2131623936 to
 * 2131623943; main_activity and context_menu reuse names from LayoutIds and ViewIds.
 */
package com.brarorel.core.resources;

/**
 * Menu ids of the application's resources.
 */
@SuppressWarnings("WeakerAccess")
public final class MenuIds {
    public static final int camera_options = 2131623936;
    public static final int chat_menu = 2131623937;
    public static final int context_menu = 2131623938;
    public static final int main_activity = 2131623939;
    public static final int photo_menu = 2131623940;
    public static final int private_chat = 2131623941;
    public static final int rooms = 2131623942;
    public static final int timeline = 2131623943;
}
