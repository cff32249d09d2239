/*
 * Runs after the refresh delay and calls TimelineActivity.reload through the listener's activity.
 */
package com.brarorel.core.timeline;

class RefreshRunnable implements Runnable 
{
	final RefreshListener refreshListener;
	RefreshRunnable(RefreshListener refreshListener)
	{
		this.refreshListener = refreshListener;
	}
	
	@Override
	public void run() {
		this.refreshListener.activity.reload();
	}
}
