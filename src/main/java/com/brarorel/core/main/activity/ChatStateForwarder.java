package com.brarorel.core.main.activity;

import com.brarorel.core.chat.listener.ChatStateListener;

/**
 * Relays each chat state callback one-to-one to the activity hook paired with it below, with no
 * extra logic.
 */
class ChatStateForwarder implements ChatStateListener {

	final BaseActivity activity;
	ChatStateForwarder(BaseActivity _activity) {
		activity = _activity;
	}
	@Override
	public void onAccessLimited() {
		activity.onBeforeStop();
	}
	@Override
	public void onAuthorized() {
		activity.onChatConnected();
	}
	@Override
	public void onDisconnected() {
		activity.onChatDisconnected();
	}
	@Override
	public void onForbidden() {
		activity.onChatStarted();
	}
	@Override
	public void onGroupsListUpdated() {
		activity.onChatReady();
	}
	@Override
	public void onKarmaAction() {
		activity.onChatStopped();
	}
	@Override
	public void onNewMessage() {
		activity.onDataLoaded();
	}
	@Override
	public void onPresence() {
		activity.onDataLoadStarted();
	}
	@Override
	public void onRosterUpdated() {
		activity.onRefresh();
	}
	@Override
	public void onRosterUserAdded() {
		activity.onItemsChanged();
	}
	@Override
	public void onRosterUserRemoved() {
		activity.onNetworkChanged();
	}
	@Override
	public void onReconnected() {
		activity.onEmptyState();
	}
	@Override
	public void onPing() {
		activity.onAfterStart();
	}	

}
