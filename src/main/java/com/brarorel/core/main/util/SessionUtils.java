/*
 * Stores the token, app id, context and a secret taken from AppUtils.getAppVersion in AppSettings,
 * then registers a DownloadReceiver for screen on and off broadcasts on the given context.
 */
package com.brarorel.core.main.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.DownloadReceiver;

public class SessionUtils
{
	public static void initSession(String token, String appId, Context context)
	{
		AppSettings.getInstance().setToken(token);
		AppSettings.getInstance().setAppId(appId);
		AppSettings.getInstance().setContext(context);
		AppSettings.getInstance().setSecret(AppUtils.getAppVersion(context));

        // register receiver for screen on/off events
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        DownloadReceiver mReceiver = new DownloadReceiver();
        // Each call registers another receiver.
        context.registerReceiver(mReceiver, filter);
	}
}
