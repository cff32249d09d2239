/*
 * Performs one item update for ItemUpdateManager. run first loads default and server categories;
 * on failure it posts the ApiException to listeners, otherwise it signals progress, downloads and
 * fetches items, signals the status, and shows a completion notification when items were updated.
 * Listener notices go through the manager's handler, so this thread never calls UI callbacks
 * directly.
 */
package com.brarorel.core.main.items;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;

/**
 * Runs on the "PRItemsUpdater" thread. Items are fetched only after categories load successfully.
 * Both paths clear the updating flag so the next startUpdate can run.
 */
class UpdateTask implements Runnable
{
	final ItemUpdateManager owner;
	private ApiException error;

	UpdateTask(ItemUpdateManager owner)
	{
		this.owner = owner;
		// Handed to loadFromServer; the same object is posted to listeners when the category step
		// fails.
		this.error = new ApiException();
	}

	private void downloadItems()
	{
		try
		{
			Log.i(ItemUpdateManager.class.toString(), "Downloading items started!");

			ItemsManager.getInstance().updateItems();

			Log.i(ItemUpdateManager.class.toString(), "Updating items content STARTED!");

			ItemsManager.getInstance().fetchItems();

			Log.i(ItemUpdateManager.class.toString(), "Updating items content ENDED!");
		}
		catch (Exception ex)
		{
			Logger.logVerbose(ex.getMessage());
		}
		
		owner.notifyStatusChanged();

		Log.i(ItemUpdateManager.class.toString(), "Downloading items ended!");

		AppSettings.getInstance().setUpdating(false);
	}

	private boolean updateCategories()
	{
		boolean result = false;

		try
		{
			// Only this worker thread's priority is lowered.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

			owner.items.loadDefaults();
			
			result = owner.items.loadFromServer(error, false);
			
			if (result)
			{
				Log.i(ItemUpdateManager.class.toString(), "Update categories begin!");				
		
				owner.items.updateCategories();
				owner.items.fetchCategories();
			}
		}
		catch (Exception ex)
		{
			// An exception from any category step counts as failure and leads run to post the
			// error.
			Logger.logVerbose(ex.getMessage());
			result = false;
		}

		return result;
	}

	private void showCompleteNotification()
	{
		try
		{
			if (ItemsManager.getInstance().isItemsUpdated())
			{
				NotificationManager notificationManager = (NotificationManager)AppSettings.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
				
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppSettings.getInstance().getContext())
				.setContentTitle(AppSettings.getInstance().getContext().getString(StringResources.download_complete) ) 
				.setSmallIcon(BraroRelApp.getInstance().getNotificationIcon())
				.setStyle(new NotificationCompat.BigTextStyle().bigText(AppSettings.getInstance().getContext().getString(AppSettings.getInstance().getNewItemsMessage())))
				.setContentText(AppSettings.getInstance().getContext().getString(AppSettings.getInstance().getNewItemsMessage()))
				.setTicker(AppSettings.getInstance().getContext().getString(AppSettings.getInstance().getNewItemsMessage()))
				.setAutoCancel(true);

				mBuilder.setContentIntent(BraroRelApp.getInstance().getNotificationIntent());
				// Id 0 keeps this apart from push notifications, which use id 1.
				notificationManager.notify(0, mBuilder.build());
			}											
		}
		catch (Exception ex)
		{
			Logger.logVerbose(ex.getMessage());
		}
	}	
	
	@Override
	public void run()
	{
		if (!updateCategories())
		{
			owner.postError(error);
						
			// Cleared here because downloadItems, which clears it on the success path, is skipped.
			AppSettings.getInstance().setUpdating(false);
		}
		else
		{
			owner.notifyProgress();
			downloadItems();	
			// Runs after downloadItems has cleared the updating flag, so a new update can already
			// start while this notification is built.
			showCompleteNotification();
		}				
	}
}
