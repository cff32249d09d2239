package com.brarorel.core.main.activity;

import com.brarorel.core.chat.listener.ChatStateListener;

/**
 * Relays each chat state callback one-to-one to the activity method of the same name, with no
 * extra logic.
 */
class ChatStateForwarder implements ChatStateListener {

	final BaseActivity activity;
	ChatStateForwarder(BaseActivity _activity) {
		activity = _activity;
	}
	@Override
	public void onBeforeStop() {
		activity.onBeforeStop();
	}
	@Override
	public void onChatConnected() {
		activity.onChatConnected();
	}
	@Override
	public void onChatDisconnected() {
		activity.onChatDisconnected();
	}
	@Override
	public void onChatStarted() {
		activity.onChatStarted();
	}
	@Override
	public void onChatReady() {
		activity.onChatReady();
	}
	@Override
	public void onChatStopped() {
		activity.onChatStopped();
	}
	@Override
	public void onDataLoaded() {
		activity.onDataLoaded();
	}
	@Override
	public void onDataLoadStarted() {
		activity.onDataLoadStarted();
	}
	@Override
	public void onRefresh() {
		activity.onRefresh();
	}
	@Override
	public void onItemsChanged() {
		activity.onItemsChanged();
	}
	@Override
	public void onNetworkChanged() {
		activity.onNetworkChanged();
	}
	@Override
	public void onEmptyState() {
		activity.onEmptyState();
	}
	@Override
	public void onAfterStart() {
		activity.onAfterStart();
	}	

}
