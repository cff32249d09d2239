/*
 * Supplies identifiers for the app: a lazily created shared instance, a random UUID string, a
 * per-installation id kept in PrefStore, and a device hash. getUniqueId creates and saves a UUID
 * the first time it finds none stored, then returns the stored one. getDeviceHash joins the
 * telephony device id, the ANDROID_ID setting and the ro.serialno system property, which is read
 * through reflection, and passes the joined text to OkApiClient.md5.
 */
package com.brarorel.core.main.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.model.PrefStore;
import com.brarorel.core.social.odnoklassniki.OkApiClient;

import java.lang.reflect.Method;
import java.util.UUID;

public class AppInfo
{
	private static AppInfo instance;

	public static AppInfo getInstance()
	{
		// The outer check skips locking once the instance exists; the inner check, under the class
		// lock, stops two threads that both passed the outer check from building two instances.
		if (instance == null)
		{
			synchronized (AppInfo.class)
			{
				if (instance == null)
				{
					instance = new AppInfo();
				}
			}
		}
		return instance;
	}

	public static String randomUuid()
	{
		return UUID.randomUUID().toString();
	}

	private String readSerialNumber()
	{
		String serialNumber = null;
		try
		{
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// The property is read with "unknown" as its default; if reflection throws, the method
			// returns null.
			serialNumber = (String) get.invoke(c, "ro.serialno", "unknown");
		}
		catch (Exception e)
		{
			Logger.logVerbose(e.getMessage());
		}
		return serialNumber;
	}

	public String getUniqueId()
	{
		PrefStore prefStore = new PrefStore();
		String uuid = prefStore.getUserGuid();
		// A null or empty stored id counts as absent, so a new UUID is made and saved, and later
		// calls return that saved value.
		if (uuid == null || uuid.length() == 0)
		{
			uuid = randomUuid();
			prefStore.setUserGuid(uuid);
		}
		return uuid;
	}
	
	public String getDeviceHash()
	{
		String deviceId;
		String androidId;
		String serial;
		// Concatenating with "" turns a null part into the text "null", so the hash is still
		// computed.
		// Android 10 and later refuse the IMEI to ordinary apps (SecurityException); it then
		// counts as null, like a missing one.
		try
		{
			deviceId = "" + ((TelephonyManager) BraroRelApp.getInstance().getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}
		catch (SecurityException e)
		{
			deviceId = "null";
		}
		androidId = "" + Settings.Secure.getString(BraroRelApp.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
		serial = "" + readSerialNumber();
		return OkApiClient.md5(deviceId + androidId + serial);
	}
}
