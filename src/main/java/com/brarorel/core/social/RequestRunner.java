package com.brarorel.core.social;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/**
 * Sends requests of SocialState.session, each on its own thread. A reply is checked with the
 * session's getHttpClient().parseResponse and handed to the callback's onResponse on the UI
 * thread; failures are handed to the other methods on the request thread.
 */
public class RequestRunner {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Sends a GET request.
	 */
	public void request(Context context, String path, Bundle params, ErrorCallback listener, Hashtable<String, String> headers) {
		request(context, path, params, "GET", listener, headers);
	}

	/**
	 * Sends a request with httpMethod ("GET" or "POST"); byte-array parameters of a POST go as
	 * file parts of a multipart body. The session is read now, at the call.
	 */
	public void request(Context context, String path, Bundle params, String httpMethod, ErrorCallback listener, Hashtable<String, String> headers) {
		new RequestThread(this, SocialState.session, context, path, params, httpMethod, listener, headers).start();
	}

	void deliver(ErrorCallback listener, String response) {
		mainHandler.post(new ResponseDelivery(listener, response));
	}
}
