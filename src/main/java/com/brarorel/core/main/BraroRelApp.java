package com.brarorel.core.main;

import android.app.Application;
import android.app.PendingIntent;
import android.net.Uri;

import com.a.a.b.f_2;
import com.a.a.b.h;
import com.a.a.b.j;
import com.brarorel.core.main.items.ItemUpdateManager;
import com.brarorel.core.main.items.RegistrationListener;
import com.brarorel.core.main.items.RegistrationManager;
import com.brarorel.core.main.util.DeviceInfo;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.main.util.PlayServices;
import com.brarorel.core.main.util.SessionManager;

/**
 * onCreate, onLowMemory and onTerminate are final, so subclasses customise startup through
 * onBeforeInit and the overridable getters.
 */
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
		// Stored before onBeforeInit so getInstance returns this object from then on instead of
		// creating another.
		instance = this;
		onBeforeInit();

        RegistrationManager.getInstance().addListener(this);

        // getBaseUrl and getUserAgent are read here, after onBeforeInit, so their values must be
        // ready by then.
        SessionManager.initSession(getBaseUrl(), getUserAgent(), getApplicationContext());

		com.a.a.b.d_2 options =  new f_2()
				.a(true).b(true).a();

		h config =  new j(getApplicationContext())
				.a(options)
				.a(100)
				.a(new com.a.a.a.a.a.a_2(getCacheDir(), 100))
				.a();

		com.a.a.b.g.a().a(config);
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
		// Runs after registration succeeds. The order is: save the app version, register with GCM,
		// then start item updates only when auto sync is on.
		DeviceInfo.saveAppVersion();
        initLibrary();

		if (new DeviceInfo().isSyncAuto())
			ItemUpdateManager.getInstance().startUpdate();
	}

	@Override
	public void onError(String message)
	{
	}

    protected String getBaseUrl()
    {
        return null;
    }

	protected String getUserAgent()
	{
		return null;
	}

	public int getLayoutId()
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

    private void initLibrary()
    {
        try
        {
            PlayServices.registerGcm(this);
        }
        catch (Exception e)
        {
            // The failure is only logged, so onSuccess still reaches the auto-sync check.
            Logger.logVerbose(e.getMessage());
        }
    }

}
