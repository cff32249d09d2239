/*
 * Runnable posted to the update manager's handler that passes the failed update's error message to
 * showError on every registered ActivityCallback.
 */
package com.brarorel.core.main.items;

import com.brarorel.core.main.callbacks.ActivityCallback;
import com.brarorel.core.social.ApiException;

class UpdateErrorNotifier implements Runnable
{
	final ItemUpdateManager owner;
	final ApiException error;

	UpdateErrorNotifier(ItemUpdateManager owner, ApiException error)
	{
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run()
	{
		for (ActivityCallback listener : owner.listeners)
		{
			listener.showError(error.getMessage());
		}
	}
}
