/*
 * Friend states used by the profile screen's friend action. FriendAddRemoveTask acts on eFriendAdd
 * and eFriendRemove only.
 */
package com.brarorel.core.chat.activity;

// ------------------------------------------------------------------------------
// FriendState
// ------------------------------------------------------------------------------

public enum FriendState {
    eFriendNone,
    eFriendAdd,
    eFriendRemove
}
