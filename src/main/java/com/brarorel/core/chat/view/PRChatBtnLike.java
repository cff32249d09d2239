/*
 * Vote button that sends 1 and, when selected, marks its message as liked and clears the disliked
 * flag; deselecting only resets the shared button state.
 */
package com.brarorel.core.chat.view;

import android.content.Context;
import android.util.AttributeSet;

public class PRChatBtnLike extends VoteButton {

	public PRChatBtnLike(Context context) {
		super(context);
	}
	
	public PRChatBtnLike(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void select() {
		super.select();
		message.setLikedFlag(true);
		message.setDislikedFlag(false);
	}
	
	@Override
	public void deselect() {
		super.deselect();
	}
	
	@Override
	protected int getVote() {
		return 	1;
	}

}
