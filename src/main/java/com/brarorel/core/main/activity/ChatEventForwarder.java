package com.brarorel.core.main.activity;

import com.brarorel.core.chat.listener.ChatListener;
import com.brarorel.core.chat.model.HashtableHolder;

/**
 * Relays each chat event to the activity. The target method names differ from the event names; the
 * pairing below is what the activity receives, so keep it intact when renaming either side.
 */
class ChatEventForwarder implements ChatListener {

	final BaseActivity activity;
	ChatEventForwarder(BaseActivity _activity) {
		activity = _activity;
	}
	@Override
	public void onJoin(HashtableHolder data) {
		activity.onMessageDeleted(data);
	}
	@Override
	public void onLeave(HashtableHolder data) {
		activity.onMessageUpdated(data);
	}
	@Override
	public void onKick(HashtableHolder data) {
		activity.onMessageFailed(data);
	}
	@Override
	public void onBan(HashtableHolder data) {
		activity.sendChatMessage(data);
	}
	@Override
	public void onMute(HashtableHolder data) {
		activity.onUserJoined(data);
	}
	@Override
	public void onUnmute(HashtableHolder data) {
		activity.onMessageEdited(data);
	}
	@Override
	public void onChatMessage(HashtableHolder data) {
		activity.onMessageSent(data);
	}
	@Override
	public void onNotice(HashtableHolder data) {
		activity.onMessageRead(data);
	}
	@Override
	public void onTyping(HashtableHolder data) {
		// The typing event also hides the loading indicator, after the typing state is passed on.
		activity.onTypingChanged(data);
		activity.hideLoading();
	}
	@Override
	public void onPost(HashtableHolder data) {
		activity.onUserLeft(data);
	}
	@Override
	public void onFileShare(HashtableHolder data) {
		activity.onRoomChanged(data);
	}
	@Override
	public void onClear(HashtableHolder data) {
		activity.onMessageReceived(data);
	}	

}
