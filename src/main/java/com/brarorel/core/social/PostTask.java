package com.brarorel.core.social;

import android.os.AsyncTask;

import com.brarorel.core.main.items.ServerApi;
import com.brarorel.core.main.util.Logger;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Reports a post to the app server (ServerApi.postInfo) and hands the answer to the callback.
 */
public class PostTask extends AsyncTask<JSONObject, Void, String> {

	private final ResponseCallback callback;

	public PostTask(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(JSONObject... params) {
		try {
			return ServerApi.getInstance().postInfo(params[0]);
		} catch (IOException e) {
			Logger.logVerbose(e.getMessage());
			return "error";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		callback.onReportSent(result);
	}
}
