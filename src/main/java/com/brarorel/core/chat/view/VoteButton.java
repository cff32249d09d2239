/*
 * Image button tied to one chat message that builds and sends a karma vote for it and locks or
 * unlocks its sibling buttons. vote builds the action from the message's link, its author and the
 * logged-in user, stamps it with getVote (0 here, 1 or -1 in subclasses) and sends it to the given
 * room's JID. setMessage must run before vote or select, and the button must sit inside a
 * ViewGroup.
 */
package com.brarorel.core.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.incoming.MessageSender;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.KarmaVote;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.main.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

public class VoteButton extends ImageButton {

	protected ChatMessage message;
	/**
	 * The room the vote goes to, set by the row's click listener.
	 */
	protected Room room;
	
	public VoteButton(Context context) {
		super(context);
	}

	public VoteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * If the link is malformed or badly encoded, the error is logged and null comes back.
	 */
	private KarmaVote getAction() {
		KarmaVote action = new KarmaVote();

		try {
			ChatMessage message = getMessage();

			// The item guid is carried as a parameter of the message's link
			String url = message.getLinkImageIcon();

			action.setItemGuid(RequestHelper.parseUrl(url).getString("guid"));
			action.setAuthorJid(message.getContact().getJid());
			// The voter is whichever user the shared chat connection is logged in as.
			action.setVoterJid(ChatConnectionManager.getInstance()
					.getConnection().getUser());

		} catch (MalformedURLException e) {
			Logger.logVerbose(e.getMessage());
			return null;
		} catch (UnsupportedEncodingException e) {
			Logger.logVerbose(e.getMessage());
			return null;
		}

		return action;
	}

	public void select() {
		setPressed(true);
		setSelected(true);

		ViewGroup parent = (ViewGroup) getParent();
		// The parent's child loop includes this button, so after select no button in the row, this
		// one included, accepts taps until deselect runs.
		disableSiblings(parent);
	}

	protected void disableSiblings(ViewGroup parent) {
		for (int ii = 0; ii < parent.getChildCount(); ii++) {
			View v = parent.getChildAt(ii);
			v.setEnabled(false);
			v.setClickable(false);
		}
	}

	public void vote(Room room) {
		// The room argument is used here, not the room field.
		KarmaVote action = getAction();
		// A link that could not be read sends no vote.
		if (action == null)
			return;
		action.setVote(getVote());
		MessageSender messageSender = new MessageSender();
		messageSender.sendKarmaVote(action, room.getJid());		
	}

	public void deselect() {
		setPressed(false);
		setSelected(false);

		ViewGroup parent = (ViewGroup) getParent();
		// Re-enables every child of the parent, which undoes select for the whole row.
		enableSiblings(parent);
	}

	protected void enableSiblings(ViewGroup parent) {
		for (int ii = 0; ii < parent.getChildCount(); ii++) {
			View v = parent.getChildAt(ii);
			v.setEnabled(true);
			v.setClickable(true);
		}
	}

	public ChatMessage getMessage() {
		return message;
	}
	
	protected int getVote() {
		return 0;
	}


	public void setRoom(Room room) {
		this.room = room;
	}

	public void setMessage(ChatMessage message) {
		this.message = message;
	}

}
