/*
 * Adapter from the chat library's data-carrying callbacks to BaseActivity, passing each payload on
 * unchanged. It holds a strong reference to the activity for as long as it stays registered as a
 * listener.
 */
package com.brarorel.core.main.activity;

import com.brarorel.core.chat.listener.ChatListener;
import com.brarorel.core.chat.model.HashtableHolder;

/**
 * Relays each chat event to the activity hook named after it.
 */
class ChatEventForwarder implements ChatListener {

	final BaseActivity activity;
	ChatEventForwarder(BaseActivity _activity) {
		activity = _activity;
	}
	@Override
	public void onAccessLimited(HashtableHolder data) {
		activity.onAccessLimited(data);
	}
	@Override
	public void onAuthorized(HashtableHolder data) {
		activity.onAuthorized(data);
	}
	@Override
	public void onDisconnected(HashtableHolder data) {
		// A disconnect reaches the activity as a lost connection.
		activity.onConnectionLost(data);
	}
	@Override
	public void onForbidden(HashtableHolder data) {
		activity.onForbidden(data);
	}
	@Override
	public void onGroupsListUpdated(HashtableHolder data) {
		activity.onGroupsListUpdated(data);
	}
	@Override
	public void onKarmaAction(HashtableHolder data) {
		activity.onKarmaAction(data);
	}
	/**
	 * Chat messages reach the activity as onNewMessageReceived, and presence as
	 * onPresenceReceived.
	 */
	@Override
	public void onChatMessage(HashtableHolder data) {
		activity.onNewMessageReceived(data);
	}
	@Override
	public void onPresence(HashtableHolder data) {
		activity.onPresenceReceived(data);
	}
	@Override
	public void onRosterUpdated(HashtableHolder data) {
		// The roster update also hides the loading indicator, after it is passed on.
		activity.onRosterUpdated(data);
		activity.hideLoading();
	}
	@Override
	public void onRosterUserAdded(HashtableHolder data) {
		activity.onRosterUserAdded(data);
	}
	@Override
	public void onRosterUserRemoved(HashtableHolder data) {
		activity.onRosterUserRemoved(data);
	}
	@Override
	public void onReconnected(HashtableHolder data) {
		activity.onReconnected(data);
	}	

}
