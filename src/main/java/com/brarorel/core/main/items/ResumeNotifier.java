package com.brarorel.core.main.items;

import com.brarorel.core.main.callbacks.ActivityCallback;

/**
 * Runs on the main thread. Asks each listener to refresh when an update starts.
 */
class ResumeNotifier implements Runnable
{
	final ItemUpdateManager owner;

	ResumeNotifier(ItemUpdateManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		for (ActivityCallback listener : owner.listeners)
		{
			listener.refresh();
		}
	}
}
