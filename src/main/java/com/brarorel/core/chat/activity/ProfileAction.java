/*
 * Block states used by the profile screen's block button. BlockUserTask acts on eFriendBlock and
 * eFriendUnblock, and eBlockUnknown sends nothing.
 */
package com.brarorel.core.chat.activity;

// ------------------------------------------------------------------------------
// ProfileAction
// ------------------------------------------------------------------------------

public enum ProfileAction {
    eBlockUnknown,
    eFriendBlock,
    eFriendUnblock
}
