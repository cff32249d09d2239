package com.brarorel.core.chat.view;

import android.view.View;

/**
 * Expands the owning TopicView when the topic bar is tapped.
 */
class TopicExpandListener implements View.OnClickListener  {
	final TopicView topicView;

	TopicExpandListener(TopicView view) {
		topicView = view;
	}
	@Override
	public void onClick(View v) {
		topicView.expand();
	}
}
