/*
 * Stores on/off switches for social publishing, sounds and automatic sync, plus a saved app
 * version, each in its own SharedPreferences file. Flags are kept as the text "on" or "off";
 * readers treat a missing value, or any text other than "off" in any case, as on. Every writer
 * uses commit, so it blocks until the write ends and returns whether it succeeded. All access goes
 * through the AppSettings context, which must be set before any call.
 */
package com.brarorel.core.main.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;

public class DeviceInfo
{
	/**
	 * socialPublishKey and soundsOnKey each name both the preferences file and the entry inside
	 * it.
	 */
	private static String socialPublishKey = "social_publish";
	private static String uniformScalingKey = "uniform_scaling";
    private static String soundsOnKey = "sounds_on";

	private static String onValue = "on";
	private static String offValue = "off";

	public static boolean isSocialPublishEnabled()
	{
		SharedPreferences sprefs = AppSettings.getInstance().getContext().getSharedPreferences(socialPublishKey,Context.MODE_PRIVATE);
		String value = sprefs.getString(socialPublishKey, onValue);
		return !value.equalsIgnoreCase(offValue);
	}

	public static boolean setSocialPublishEnabled(boolean enable)
	{
		boolean result = false;
		SharedPreferences sprefs = AppSettings.getInstance().getContext().getSharedPreferences(
                socialPublishKey, Context.MODE_PRIVATE);
		String value = enable ? onValue : offValue;
		SharedPreferences.Editor editor = sprefs.edit();
		editor.putString(socialPublishKey, value);
		result = editor.commit();
		return result;
	}

    public static boolean isSoundsOn() {
        SharedPreferences sprefs = AppSettings.getInstance().getContext().getSharedPreferences(soundsOnKey, Context.MODE_PRIVATE);
        String value = sprefs.getString(soundsOnKey, onValue);
        return !value.equalsIgnoreCase(offValue);
    }

    public static boolean setSoundsOn(boolean enable)
    {
        boolean result = false;
        SharedPreferences sprefs = AppSettings.getInstance().getContext().getSharedPreferences(
                soundsOnKey, Context.MODE_PRIVATE);
        String value = enable ? onValue : offValue;
        SharedPreferences.Editor editor = sprefs.edit();
        editor.putString(soundsOnKey, value);
        result = editor.commit();
        return result;
    }

    //True if auto synchronization should be used
    public static synchronized boolean isSyncAuto() {
        // Sync uses a file name and an entry key that are written as literals here and again in
        // setSyncAuto; both pairs must match for a read to see a write.
        SharedPreferences sprefs = AppSettings.getInstance().getContext().getSharedPreferences("sync_auto_pref", Context.MODE_PRIVATE);
        String value = sprefs.getString("sync_auto_key", onValue);
        return !value.equalsIgnoreCase(offValue);
    }
	
    public static boolean setSyncAuto(boolean enable)
    {
    	boolean result = false;
    	SharedPreferences sprefs = AppSettings.getInstance().getContext().getSharedPreferences("sync_auto_pref", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sprefs.edit();
    	String value = enable ? onValue : offValue;
    	editor.putString("sync_auto_key", value);
    	result = editor.commit();
    	return result;
    }
    
    public static synchronized String getAppVersion(){
    	// Returns an empty string until saveAppVersion has run once.
    	SharedPreferences sprefs = AppSettings.getInstance().getContext().getSharedPreferences("appver_key", Context.MODE_PRIVATE);
    	return sprefs.getString("appver_key", "");
    }
    public static boolean saveAppVersion(){
    	boolean result = false;
    	String ver = AppUtils.getAppVersion(BraroRelApp.getInstance().getApplicationContext());
		SharedPreferences sprefs = AppSettings.getInstance().getContext().getSharedPreferences(
                "appver_key", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sprefs.edit();
		// Concatenating with "" stores the text "null" if AppUtils.getAppVersion returns null, so
		// after a save the stored value is never empty.
		editor.putString("appver_key", ver+"");
		result = editor.commit();
		return result;
    }
}
