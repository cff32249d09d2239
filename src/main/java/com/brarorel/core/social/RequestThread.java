/*
 * Runs one request on its own thread. session.request fetches the body, and parseResponse checks
 * it. parseResponse is expected to throw ApiException for a server error, and only a clean reply
 * reaches runner.deliver, which posts it to the UI thread. Each failure calls the matching
 * listener method right here on this thread, so listeners must post their own UI work.
 */
package com.brarorel.core.social;

import android.content.Context;
import android.os.Bundle;

import com.brarorel.core.main.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

import org.json.JSONException;

/**
 * One request of RequestRunner.
 */
class RequestThread extends Thread {

	private final RequestRunner runner;
	/**
	 * The session captured when the request was started; later changes to SocialState.session do
	 * not affect this request.
	 */
	private final SocialSession session;
	private final Context context;
	private final String path;
	private final Bundle params;
	private final String httpMethod;
	private final ErrorCallback listener;
	private final Hashtable<String, String> headers;

	RequestThread(RequestRunner runner, SocialSession session, Context context, String path, Bundle params, String httpMethod,
			ErrorCallback listener, Hashtable<String, String> headers) {
		this.runner = runner;
		this.session = session;
		this.context = context;
		this.path = path;
		this.params = params;
		this.httpMethod = httpMethod;
		this.listener = listener;
		this.headers = headers;
	}

	@Override
	public void run() {
		try {
			String response = session.request(path, params, httpMethod, headers);
			session.getHttpClient().parseResponse(context, response);
			runner.deliver(listener, response);
		} catch (FileNotFoundException e) {
			listener.onFileNotFound(e);
		} catch (MalformedURLException e) {
			listener.onMalformedUrl(e);
		} catch (IOException e) {
			listener.onIoError(e);
		} catch (JSONException e) {
			listener.onJsonError(e);
		} catch (ApiException e) {
			listener.onApiError(e);
		} catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}
	}
}
