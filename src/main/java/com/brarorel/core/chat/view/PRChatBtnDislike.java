/*
 * Vote button that sends -1 and, when selected, marks its message as disliked and clears the liked
 * flag; deselecting only resets the shared button state.
 */
package com.brarorel.core.chat.view;

import android.content.Context;
import android.util.AttributeSet;

public class PRChatBtnDislike extends VoteButton {

	public PRChatBtnDislike(Context context) {
		super(context);
	}
	
	public PRChatBtnDislike(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getVote() {
		return -1;
	}
	
	@Override
	public void select() {
		super.select();
		message.setDislikedFlag(true);
		message.setLikedFlag(false);
	}
	
	@Override
	public void deselect() {
		super.deselect();
	}
	
}
