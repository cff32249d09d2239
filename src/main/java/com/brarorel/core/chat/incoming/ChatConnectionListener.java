/*
 * Tracks the XMPP connection's login state and announces it on the chat event bus. Authentication
 * sets the flag and posts eAuthorized. Either kind of close clears the flag, empties the occupant
 * list of every room in the manager's room list, and posts eDisconnected. Connect and reconnect
 * callbacks do nothing.
 */
package com.brarorel.core.chat.incoming;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatEvent;
import com.brarorel.core.chat.connection.ChatEventBus;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RoomList;

public class ChatConnectionListener implements ConnectionListener {

	private boolean authorized;
	/**
	 * Read from the connection manager once, when the listener is constructed, so the manager must
	 * already have its dispatcher by then.
	 */
	private ChatEventBus eventBus = ChatConnectionManager.getInstance().getDispatcher();

	private void handleDisconnect() {
		authorized = false;
		// The rooms themselves are kept; only their occupant lists are cleared, so stale members
		// are not shown after a disconnect.
		RoomList rooms = ChatConnectionManager.getInstance().getRoomList();
		if (rooms != null && rooms.getRooms() != null)
			for (int i = 0; i < rooms.getRooms().size(); i++) {
				Room room = rooms.getRooms().get(i);
				room.getOccupants().clear();
			}
		eventBus.postEventWithData(ChatEvent.eDisconnected, null);
	}
	
	public void setAuthorized(boolean value) {
		authorized = value;
	}
	
	public boolean isAuthorized() {
		return authorized;
	}

	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		// Set before the event is posted, so event handlers that call isAuthorized already see
		// true.
		authorized = true;
		eventBus.postEventWithData(ChatEvent.eAuthorized, null);
	}

	@Override
	public void connected(XMPPConnection connection) {	}

	@Override
	public void connectionClosed() {
		handleDisconnect();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		handleDisconnect();
	}

	@Override
	public void reconnectingIn(int seconds) { }

	@Override
	public void reconnectionFailed(Exception e) { }

	@Override
	public void reconnectionSuccessful() { }
}
