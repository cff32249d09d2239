package com.brarorel.core.chat.view;

import android.view.View;

/**
 * Selects the topic text again after its layout changes, so the marquee restarts with the new
 * width.
 */
class TopicLayoutChangeListener implements View.OnLayoutChangeListener  {
	final TopicView topicView;

	TopicLayoutChangeListener(TopicView view) {
		topicView = view;
	}
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		topicView.setTextViewSelected(true);
	}
}
