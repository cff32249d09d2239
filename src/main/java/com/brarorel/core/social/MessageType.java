package com.brarorel.core.social;

/**
 * The kind of a message shown by DialogUtils.showAlert; it picks the dialog's title.
 */
public enum MessageType {
	eError, eInfo, eTip, eNothing
}
