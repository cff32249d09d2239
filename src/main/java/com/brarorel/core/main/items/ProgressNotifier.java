package com.brarorel.core.main.items;

import com.brarorel.core.main.callbacks.ActivityCallback;

/**
 * Runs on the main thread. Passes the categories-updated flag to each listener as progress
 * visibility.
 */
class ProgressNotifier implements Runnable
{
	final ItemUpdateManager owner;

	ProgressNotifier(ItemUpdateManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		for (ActivityCallback listener : owner.listeners)
		{
			listener.setProgressVisible(ItemsManager.getInstance().isCategoriesUpdated());
		}
	}
}
