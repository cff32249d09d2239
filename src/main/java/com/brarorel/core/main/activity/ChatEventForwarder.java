package com.brarorel.core.main.activity;

import com.brarorel.core.chat.listener.ChatListener;
import com.brarorel.core.chat.model.HashtableHolder;

/**
 * Relays each chat event to the activity hook named after it. The ChatListener method names differ
 * from the event names; the pairing below follows the order of ChatEvent, so keep it intact.
 */
class ChatEventForwarder implements ChatListener {

	final BaseActivity activity;
	ChatEventForwarder(BaseActivity _activity) {
		activity = _activity;
	}
	@Override
	public void onJoin(HashtableHolder data) {
		activity.onAccessLimited(data);
	}
	@Override
	public void onLeave(HashtableHolder data) {
		activity.onAuthorized(data);
	}
	@Override
	public void onKick(HashtableHolder data) {
		activity.onConnectionLost(data);
	}
	@Override
	public void onBan(HashtableHolder data) {
		activity.onForbidden(data);
	}
	@Override
	public void onMute(HashtableHolder data) {
		activity.onGroupsListUpdated(data);
	}
	@Override
	public void onUnmute(HashtableHolder data) {
		activity.onKarmaAction(data);
	}
	@Override
	public void onChatMessage(HashtableHolder data) {
		activity.onNewMessageReceived(data);
	}
	@Override
	public void onNotice(HashtableHolder data) {
		activity.onPresenceReceived(data);
	}
	@Override
	public void onTyping(HashtableHolder data) {
		// The typing event also hides the loading indicator, after the typing state is passed on.
		activity.onRosterUpdated(data);
		activity.hideLoading();
	}
	@Override
	public void onPost(HashtableHolder data) {
		activity.onRosterUserAdded(data);
	}
	@Override
	public void onFileShare(HashtableHolder data) {
		activity.onRosterUserRemoved(data);
	}
	@Override
	public void onClear(HashtableHolder data) {
		activity.onReconnected(data);
	}	

}
