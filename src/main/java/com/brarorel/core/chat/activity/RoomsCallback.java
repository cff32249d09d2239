/*
 * Empty interface with no methods. RoomsFragment holds a field of this type and clears it on
 * detach.
 */
package com.brarorel.core.chat.activity;

public interface RoomsCallback {
}
