package com.brarorel.core.main.items;

import com.brarorel.core.main.callbacks.ActivityCallback;

/**
 * Runs on the main thread after the item download. Passes the items-updated flag to
 * setLoading.
 */
class StatusNotifier implements Runnable
{
	final ItemUpdateManager owner;

	StatusNotifier(ItemUpdateManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		for (ActivityCallback listener : owner.listeners)
		{
			listener.setLoading(owner.items.isItemsUpdated());
		}
	}
}
