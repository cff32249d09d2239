/*
 * Checks for Google Play services and, when they are present and no GCM registration id is stored,
 * starts GcmRegistrationTask to register the device. Every other outcome only writes an info log.
 */
package com.brarorel.core.main.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.items.GcmRegistrationTask;

/**
 *         class for connect android play services
 */
public class PlayServicesUtils
{
	public static boolean isPlayServicesAvailable(Context context)
	{
        // Any result other than SUCCESS returns false, including errors the user could resolve;
        // only an unrecoverable error logs that the device is not supported.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                Log.i("GCMRelated", "This device is not supported.");
            }
            return false;
        }
        return true;
	}
	public static void registerGcm(Context context)
	{
		if(isPlayServicesAvailable(context))
		{
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context); 
			// The check below calls length() directly, so it relies on getRegistrationId returning
			// a non-null string.
			String regid = AppUtils.getRegistrationId(BraroRelApp.getInstance().getApplicationContext());
			// An empty stored registration id means the device has no registration yet.
			// GcmRegistrationTask is then started with the secret from AppSettings.
			if (regid.length() == 0)
			{
				new GcmRegistrationTask(BraroRelApp.getInstance().getApplicationContext(), gcm,
                        AppSettings.getInstance().getSecret()).execute();
			}
			else
			{
				Log.i("GCMRelated", "Device already Registered");
			}
		}
		else
		{
			Log.i("GCMRelated", "No valid Google Play Services APK found.");
		}
	}
}
