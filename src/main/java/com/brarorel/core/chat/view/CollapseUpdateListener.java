package com.brarorel.core.chat.view;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Applies each animated value of the collapse animation as the height, in pixels, of the topic
 * layout.
 */
class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener  {
	final TopicView topicView;

	CollapseUpdateListener(TopicView view) {
		topicView = view;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		ViewGroup.LayoutParams lp = topicView.topicLayout.getLayoutParams();
		lp.height = (Integer) animation.getAnimatedValue();
		topicView.topicLayout.setLayoutParams(lp);
	}
}
