package com.brarorel.core.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatEventBus;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.main.items.ActivityTracker;

/**
 * Base of every screen: keeps the action bar and a main-thread handler, reports the screen to
 * ActivityTracker while it is shown, and receives the chat events through ChatEventForwarder and
 * ChatStateForwarder. The hooks do nothing here; screens override the ones they need.
 */
public abstract class BaseActivity extends AppCompatActivity {

	protected ActionBar actionBar;

	public Handler handler = new Handler();

	private boolean started;

	private LoadingDialog loadingDialog;

	private final ChatEventForwarder eventForwarder = new ChatEventForwarder(this);

	private final ChatStateForwarder stateForwarder = new ChatStateForwarder(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getSupportActionBar();
		ChatEventBus bus = ChatConnectionManager.getInstance().getDispatcher();
		bus.addChatListener(eventForwarder);
		bus.addStateListener(stateForwarder);
		initView(savedInstanceState);
	}

	public abstract void initView(Bundle savedInstanceState);

	@Override
	protected void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected void onStop() {
		started = false;
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker tracker = ActivityTracker.getInstance();
		tracker.setActivity(this);
		tracker.incrementActive();
		if (tracker.getActiveCount() == 1)
			tracker.notifyForeground();
	}

	@Override
	protected void onPause() {
		ActivityTracker tracker = ActivityTracker.getInstance();
		tracker.decrementActive();
		if (tracker.getActiveCount() == 0)
			tracker.notifyBackground();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		ChatEventBus bus = ChatConnectionManager.getInstance().getDispatcher();
		bus.removeChatListener(eventForwarder);
		bus.removeStateListener(stateForwarder);
		hideLoading();
		super.onDestroy();
	}

	public boolean isStarted() {
		return started;
	}

	public void showLoading() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	// Data hooks, one per ChatEvent and named after it, fed by ChatEventForwarder.
	protected void onAccessLimited(HashtableHolder data) {}
	protected void onAuthorized(HashtableHolder data) {
		onChatRefresh();
	}
	protected void onConnectionLost(HashtableHolder data) {}
	protected void onForbidden(HashtableHolder data) {}
	protected void onGroupsListUpdated(HashtableHolder data) {}
	protected void onKarmaAction(HashtableHolder data) {}
	protected void onNewMessageReceived(HashtableHolder data) {}
	protected void onPresenceReceived(HashtableHolder data) {}
	protected void onRosterUpdated(HashtableHolder data) {}
	protected void onRosterUserAdded(HashtableHolder data) {}
	protected void onRosterUserRemoved(HashtableHolder data) {}
	protected void onReconnected(HashtableHolder data) {}

	/** Runs once the chat is signed in again; screens that hold a room rejoin it here. */
	protected void onChatRefresh() {}

	// State hooks, one per chat state event and named after it, fed by ChatStateForwarder.
	protected void onChatAccessLimited() {}
	protected void onChatConnected() {}
	protected void onChatDisconnected() {}
	protected void onChatForbidden() {}
	protected void onChatReady() {}
	protected void onChatKarmaAction() {}
	protected void onChatNewMessage() {}
	protected void onChatPresence() {}
	protected void onChatRosterUpdated() {}
	protected void onChatRosterUserAdded() {}
	protected void onChatRosterUserRemoved() {}
	protected void onChatReconnected() {}
	protected void onChatPing() {}
}
