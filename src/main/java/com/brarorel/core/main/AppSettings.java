/*
 * Process-wide holder of app settings: a lazily created singleton that keeps the context, the
 * image edit view, app id, secret and token, plus fixed values such as a thumbnail size of 100.
 * getInstance creates the instance once under a class lock, using the factory if one was assigned
 * beforehand.
 */
package com.brarorel.core.main;

import android.content.Context;

import com.brarorel.core.main.model.Item;
import com.brarorel.core.main.view.ImageEditView;
import com.brarorel.core.resources.StringResources;

public class AppSettings
{
	protected static AppSettings instance;
	protected static AppSettingsFactory factory;

	private Context context;
	private boolean updating = false;
	private ImageEditView editView = null;
	private String appId;
	private String secret;
	private String token;

	public static AppSettings getInstance()
	{
		// The factory is consulted only on the first creation; assigning it after an instance
		// exists changes nothing.
		if (instance == null)
		{
			synchronized (AppSettings.class)
			{
				if (instance == null)
				{
					// A factory, when set, supplies the instance
					if (factory == null)
					{
						instance = new AppSettings();
					}
					else
					{
						instance = factory.create();
					}
				}
			}
		}

		return instance;
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}

	public void clearDetail(Item item)
	{
		// A null or empty URL is left as it is; any other URL is replaced by an empty string.
		if (item.getUrl() != null && item.getUrl().length() > 0)
			item.setUrl("");
	}

	public void setEditView(ImageEditView editView)
	{
		this.editView = editView;
	}

	public ImageEditView getEditView()
	{
		return editView;
	}

	public int getThumbnailSize()
	{
		return 100;
	}

	public int getNewItemsMessage()
	{
		// Returns a string resource id, not the text itself.
		return StringResources.new_items_were_downloaded;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getToken()
	{
		return token;
	}

	public void setSecret(String secret)
	{
		this.secret = secret;
	}

	public String getSecret()
	{
		return secret;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public String getAppId()
	{
		return appId;
	}

	/**
	 * Only the updating flag (an item update is running) is read and written under the lock.
	 */
	public synchronized boolean isUpdating()
	{
		return updating;
	}

	public synchronized void setUpdating(boolean updating)
	{
		this.updating = updating;
	}

}
