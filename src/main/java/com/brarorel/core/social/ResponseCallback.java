package com.brarorel.core.social;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.StringResources;

import org.json.JSONObject;

/**
 * Handles the reply to the last request of a post. The subclass reads the post's ids, hands them
 * to deliverResult and reports them to the app server through PostTask.
 */
public class ResponseCallback extends BaseErrorListener {

	public ResponseCallback(SocialActivity activity) {
		super(activity, activity.progressDialog, activity.handler);
	}

	/**
	 * The post is done: tells the user.
	 */
	protected void deliverResult(JSONObject info) {
		Logger.logVerbose(String.format("Posted: %s", info));
		handler.post(new ErrorDialogRunnable(activity, AppSettings.getInstance().getContext().getString(StringResources.social_post_done),
				MessageType.eInfo, progressDialog));
	}

	/**
	 * Receives the app server's answer to the report (its body, or "error").
	 */
	protected void onReportSent(String response) {
		Logger.logVerbose(String.format("Post report answered: %s", response));
	}
}
