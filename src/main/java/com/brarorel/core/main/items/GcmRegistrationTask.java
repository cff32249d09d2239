/*
 * Registers the device with Google Cloud Messaging off the main thread: doInBackground calls
 * registerDevice, and onPostExecute hands its result text to logRegistrationResult for logging.
 */
package com.brarorel.core.main.items;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.brarorel.core.main.util.AppUtils;

import java.io.IOException;

public class GcmRegistrationTask extends AsyncTask<Void, Void, String>
{
	Context context;
	String registrationId = null;
	GoogleCloudMessaging gcmClient;
    private String senderId;

	public GcmRegistrationTask(Context context, GoogleCloudMessaging gcm, String senderId)
	{
		this.context = context;
		this.gcmClient = gcm;
		this.senderId = senderId;
	}

	protected String registerDevice(Void... params)
	{
		String strMsg = "";
		try
		{
			if (gcmClient == null)
				gcmClient = GoogleCloudMessaging.getInstance(context);

			// Registration uses ServerConfig's push key, read on each run; the id is saved through
			// AppUtils only after register returns without an IOException.
			String senderId = ServerConfig.getInstance().getPushKey();
			registrationId = gcmClient.register(senderId);
			strMsg = "Device registered, registration ID=" + registrationId;			
			
			AppUtils.saveRegistrationId(context, registrationId);	
		}
		catch (IOException ex)
		{
			// On failure the returned text carries the exception message and nothing is saved.
			strMsg = "Error :" + ex.getMessage();
		}
		
		return strMsg;
	}

	protected void logRegistrationResult(String msg)
	{
		super.onPostExecute(msg);
		Log.i("Registration in CLOUD", "Registration Completed. Now you can see the notifications");
		Log.v("GCMRelated", msg);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params)
	{
		return registerDevice();
	}

	@Override
	protected void onPostExecute(String result)
	{
		logRegistrationResult(result);
	}
}
