package com.brarorel.core.main.items;

import android.os.Handler;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.callbacks.ActivityCallback;
import com.brarorel.core.social.ApiException;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that starts the background update and posts every listener callback to the main
 * thread.
 */
public class ItemUpdateManager
{
	/**
	 * Created eagerly at class load, so the null checks in getInstance never find null.
	 */
	private static ItemUpdateManager instance = new ItemUpdateManager();

	/**
	 * Notifiers loop over this list on the main thread. Add and remove listeners from that thread
	 * only.
	 */
	List<ActivityCallback> listeners = new ArrayList<ActivityCallback>();
	/**
	 * BraroRelApp must already exist when this class loads.
	 */
	private Handler handler = new Handler(BraroRelApp.getInstance().getMainLooper());

	ItemsManager items = ItemsManager.getInstance();

	
	public static ItemUpdateManager getInstance()
	{
		if (instance == null)
		{
			synchronized(ItemUpdateManager.class)
			{
				if (instance == null)
					instance = new ItemUpdateManager();
			}
		}
		
		return instance;
	}

	void postError(ApiException ex)
	{
		handler.post(new UpdateErrorNotifier(this, ex));
	}

	private void notifyStarted()
	{
		handler.post(new UpdateStartNotifier(this));
	}

	final void notifyProgress()
	{
		handler.post(new ProgressNotifier(this));
	}

	final void notifyStatusChanged()
	{
		handler.post(new StatusNotifier(this));
	}

	public void addListener(ActivityCallback listener)
	{
		if (listener != null)
			listeners.add(listener);
	}

	/**
	 * The updating flag means "update running". It is set here and cleared by UpdateTask on every
	 * exit. Check and set are not atomic, so call this from one thread.
	 */
	public void startUpdate()
	{
		// start updating only if it is possible
		if (!AppSettings.getInstance().isUpdating())
		{	
			AppSettings.getInstance().setUpdating(true);

			notifyStarted();
			
			Thread thread = new Thread(new UpdateTask(this), "PRItemsUpdater");
			thread.start();								
		}
	}

	public void removeListener(ActivityCallback listener)
	{
		if (listeners != null)
			listeners.remove(listener);
	}
}
