/*
 * Collapses the given TopicView with its height animation when the close area is tapped.
 */
package com.brarorel.core.chat.view;

import android.view.View;

class TopicCloseListener implements View.OnClickListener  {
	final TopicView topicView;

	TopicCloseListener(TopicView view) {
		topicView = view;
	}
	@Override
	public void onClick(View v) {
		topicView.collapse();
	}
}
