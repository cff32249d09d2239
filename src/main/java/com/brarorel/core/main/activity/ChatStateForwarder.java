/*
 * Counterpart of ChatEventForwarder for callbacks that carry no data. Each callback calls one
 * BaseActivity hook and returns, and the class holds the activity strongly.
 */
package com.brarorel.core.main.activity;

import com.brarorel.core.chat.listener.ChatStateListener;

/**
 * Relays each chat state callback one-to-one to the activity hook named after it, with no extra
 * logic.
 */
class ChatStateForwarder implements ChatStateListener {

	final BaseActivity activity;
	ChatStateForwarder(BaseActivity _activity) {
		activity = _activity;
	}
	@Override
	public void onAccessLimited() {
		activity.onChatAccessLimited();
	}
	@Override
	public void onAuthorized() {
		// Authorization reaches the activity as a connected chat.
		activity.onChatConnected();
	}
	@Override
	public void onDisconnected() {
		activity.onChatDisconnected();
	}
	@Override
	public void onForbidden() {
		activity.onChatForbidden();
	}
	@Override
	public void onGroupsListUpdated() {
		// An updated group list is what tells the activity that chat is ready.
		activity.onChatReady();
	}
	@Override
	public void onKarmaAction() {
		activity.onChatKarmaAction();
	}
	@Override
	public void onNewMessage() {
		activity.onChatNewMessage();
	}
	@Override
	public void onPresence() {
		activity.onChatPresence();
	}
	@Override
	public void onRosterUpdated() {
		activity.onChatRosterUpdated();
	}
	@Override
	public void onRosterUserAdded() {
		activity.onChatRosterUserAdded();
	}
	@Override
	public void onRosterUserRemoved() {
		activity.onChatRosterUserRemoved();
	}
	@Override
	public void onReconnected() {
		activity.onChatReconnected();
	}
	@Override
	public void onPing() {
		activity.onChatPing();
	}	

}
