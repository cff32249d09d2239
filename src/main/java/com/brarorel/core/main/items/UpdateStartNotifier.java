/*
 * Runnable posted when an update starts; it calls refresh on every ActivityCallback registered
 * with its ItemUpdateManager.
 */
package com.brarorel.core.main.items;

import com.brarorel.core.main.callbacks.ActivityCallback;

class UpdateStartNotifier implements Runnable
{
	final ItemUpdateManager owner;

	UpdateStartNotifier(ItemUpdateManager owner)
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
