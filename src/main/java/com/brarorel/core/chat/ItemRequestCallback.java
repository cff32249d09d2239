/*
 * Handles the response to an item upload request. It turns a returned GUID into a link string and
 * passes it to the TextListener. Failures are logged, and some of them also show an alert. API
 * errors and unusable responses post alert tasks to the main-thread handler. File, IO, URL and
 * JSON errors are only logged.
 */
package com.brarorel.core.chat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brarorel.core.chat.connection.ChatController;
import com.brarorel.core.chat.listener.TextListener;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.ErrorCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemRequestCallback implements ErrorCallback {

	private TextListener loader;
	Activity activity;
	/**
	 * Bound to the main looper, so the posted error tasks can build dialogs on the UI thread
	 * whichever thread delivers the callback.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	
	public ItemRequestCallback(Activity activity, TextListener loader) {
		this.loader = loader;
		this.activity = activity;
	}
	
	@Override
	public void onApiError(ApiException e) {
		handler.post(new ErrorMessageTask(this, e));
		Logger.logVerbose(e.getMessage());
	}

	@Override
	public void onFileNotFound(FileNotFoundException e) {
		Logger.logVerbose(e.getMessage());
	}

	@Override
	public void onIoError(IOException e) {
		Logger.logVerbose(e.getMessage());
	}

	@Override
	public void onResponse(String response) {
		JSONObject json;
		try {
			// A body that is not JSON, or has no "guid" key, throws JSONException. It is logged
			// and falls through to the error toast.
			json = new JSONObject(response);
			String guid = json.getString("guid");
			// Only a 36-character GUID is accepted. Any other length also falls through to the
			// error toast.
			if (guid != null && guid.length() == 36) {
				// With prefix P, UDB URL U and GUID G, this yields "P|U/getitem/?guid=G".
				String url = String.format("%s|%s/getitem/?guid=%s", 
						ChatController.linkPrefix,
						ServerConfig.getInstance().getUdbUrl(), 
						guid);
				loader.onText(url);
				return;
			}
		} catch (JSONException e) {
			Logger.logVerbose(e.getMessage());
		}
		handler.post(new ErrorToastTask(this));
	}

	@Override
	public void onMalformedUrl(MalformedURLException e) {
		Logger.logVerbose(e.getMessage());
	}

	@Override
	public void onJsonError(JSONException e) {
		Logger.logVerbose(e.getMessage());
	}

}
