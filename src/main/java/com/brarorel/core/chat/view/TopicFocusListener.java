package com.brarorel.core.chat.view;

import android.view.View;

/**
 * Keeps the topic text selected, so its marquee keeps scrolling, whenever its focus changes.
 */
class TopicFocusListener implements View.OnFocusChangeListener  {
	final TopicView topicView;

	TopicFocusListener(TopicView view) {
		topicView = view;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		topicView.setTextViewSelected(true);
	}
}
