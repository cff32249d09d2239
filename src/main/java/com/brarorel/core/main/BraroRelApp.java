/*
 * Application base class that starts shared services at launch and reacts to registration results.
 * onCreate stores itself as the instance, runs the onBeforeInit hook, subscribes to registration,
 * opens the session with getToken and getAppId, and sets up the image loader. When registration
 * succeeds, onSuccess saves the app version, registers for GCM and may start an item update.
 * Subclasses customise behaviour through the hook and the overridable getters, since the lifecycle
 * callbacks are final.
 */
package com.brarorel.core.main;

import android.app.Application;
import android.app.PendingIntent;
import android.net.Uri;

import com.brarorel.core.main.items.ItemUpdateManager;
import com.brarorel.core.main.items.RegistrationListener;
import com.brarorel.core.main.items.RegistrationManager;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.main.util.PlayServicesUtils;
import com.brarorel.core.main.util.SessionUtils;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BraroRelApp extends Application implements RegistrationListener
{
	protected static BraroRelApp instance;
	protected static BraroRelAppFactory factory;

	private Uri uri;

	public static BraroRelApp getInstance()
	{
		if (instance == null)
		{
			synchronized (BraroRelApp.class)
			{
				if (instance == null)
				{
					// A factory, when set, supplies the instance
					if (factory == null)
					{
						instance = new BraroRelApp();
					}
					else
					{
						instance = factory.getApp();
					}
				}
			}
		}

		return instance;
	}

	@Override
	public final void onCreate()
	{
        super.onCreate();
		// Replaces any instance getInstance made earlier, so later calls get the running
		// application object.
		instance = this;
		onBeforeInit();

        RegistrationManager.getInstance().addListener(this);

        // getToken and getAppId are read here, after onBeforeInit, so their values must be
        // ready by then.
        SessionUtils.initSession(getToken(), getAppId(), getApplicationContext());

		DisplayImageOptions options =  new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();

		// Images are cached in memory and on disk by default; the disk cache lives in the app's
		// cache directory and drops files older than 100 seconds.
		ImageLoaderConfiguration config =  new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.diskCacheFileCount(100)
				.diskCache(new LimitedAgeDiskCache(getCacheDir(), 100))
				.build();

		ImageLoader.getInstance().init(config);
	}

    protected void onBeforeInit()
    {
    }

	@Override
	public final void onLowMemory()
	{
		super.onLowMemory();
	}

	@Override
	public final void onTerminate()
	{
		super.onTerminate();
	}

	@Override
	public void onSuccess()
	{
		DeviceInfo.saveAppVersion();
        registerGcm();

		// The update starts only when the device settings have automatic sync enabled.
		if (new DeviceInfo().isSyncAuto())
			ItemUpdateManager.getInstance().startUpdate();
	}

	@Override
	public void onError(String message)
	{
	}

    protected String getToken()
    {
        return null;
    }

	protected String getAppId()
	{
		return null;
	}

	public int getNotificationIcon()
	{
		return 0;
	}

	public PendingIntent getNotificationIntent()
	{
		return null;
	}

	public void setUri(Uri uri)
	{
		this.uri = uri;
	}

	public Uri getUri()
	{
		return uri;
	}

    private void registerGcm()
    {
        try
        {
            // Any exception here is logged and swallowed, so onSuccess still goes on to the sync
            // check.
            PlayServicesUtils.registerGcm(this);
        }
        catch (Exception e)
        {
            Logger.logVerbose(e.getMessage());
        }
    }

}
