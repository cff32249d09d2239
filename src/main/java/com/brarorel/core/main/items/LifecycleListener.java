package com.brarorel.core.main.items;

/**
 * Called by ActivityTracker when the app moves between background and foreground.
 */
public interface LifecycleListener
{
	void onBackground();
	void onForeground();	
}
