/*
 * On a pull-to-refresh gesture, schedules a RefreshRunnable on the refresh view one second later,
 * and that runnable reloads the timeline from page 0.
 */
package com.brarorel.core.timeline;

import com.yalantis.phoenix.PullToRefreshView;

class RefreshListener implements PullToRefreshView.OnRefreshListener 
{
	final TimelineActivity activity;
	RefreshListener(TimelineActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() 
	{
		this.activity.refreshView.postDelayed(new RefreshRunnable(this), 1000);
	}
}
