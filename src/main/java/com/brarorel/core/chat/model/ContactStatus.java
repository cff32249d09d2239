/*
 * Contact states: unknown, online, offline, banned and kicked.
 */
package com.brarorel.core.chat.model;

public enum ContactStatus {
    eUnknownStatus,
    eOnlineStatus,
    eOfflineStatus,
    eBannedStatus,
    eKickedStatus;
}
