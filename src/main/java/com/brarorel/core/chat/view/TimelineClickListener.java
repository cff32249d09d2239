/*
 * Forwards a tap on the timeline button to the owning AttachView's current delegate through
 * onTimelineClicked.
 */
package com.brarorel.core.chat.view;

import android.view.View;

class TimelineClickListener implements View.OnClickListener  {
	final AttachView attachView;

	TimelineClickListener(AttachView attachView) {
		this.attachView = attachView;
	}
	@Override
	public void onClick(View v) {
		attachView.delegate.onTimelineClicked(v);
	}
}
