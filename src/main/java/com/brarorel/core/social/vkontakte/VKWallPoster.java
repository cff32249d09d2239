/*
 * Last step of the VK photo chain. It reads the saved photo's id from the photos.saveWallPhoto
 * reply, builds the wall.post bundle and sends it, with the activity's error listener handling the
 * answer. The asGroup flag, set by VKPhotoSaver before the request, chooses between posting to the
 * group as the group and posting to a user's wall. The bundle is kept so the captcha retry can add
 * fields and call post again.
 */
package com.brarorel.core.social.vkontakte;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.ErrorListenerProvider;
import com.brarorel.core.social.SocialState;

import org.json.JSONException;
import org.json.JSONObject;

public class VKWallPoster extends BaseErrorListener {

	private String userId;
	private String message;
	private Bundle postParams;
	private ErrorListenerProvider listener;
	/**
	 * Defaults to false; only VKPhotoSaver.savePhotoAsGroup sets it.
	 */
	private boolean asGroup;

	public VKWallPoster(ErrorListenerProvider listener, String userId, String message, Activity activity, ProgressDialog progressDialog, Handler handler) {
		super(activity, progressDialog, handler);
		this.listener = listener;
		this.userId = userId;
		this.message = message;
	}

	/**
	 * Expects {"response":[{"id":...}]}. On failure unknown_error is shown and false is returned, so
	 * post() does not run.
	 */
	private boolean buildPostParams(String message) {
		postParams = new Bundle();
		try {
			JSONObject response = new JSONObject(message);
			JSONObject photoDetails = response.getJSONArray("response").getJSONObject(0);
			String attachment = "";
			// A group post uses the negated group id as owner_id and attaches the bare photo id.
			// For example, group 42 and photo id P give owner_id -42 and attachments P.
			if (asGroup) {
				String groupId = ((VKProvider) SocialState.session).getGroupId();
				postParams.putString("message", this.message);
				postParams.putString("owner_id", "-" + groupId);
				postParams.putString("from_group", "1");
				attachment = String.format("%s", photoDetails.getString("id"));
			} else {
				postParams.putString("owner_id", userId);
				postParams.putString("message", this.message);
				postParams.putString("friends_only", "0");

				// A personal post attaches the photo id and the ServerConfig site joined by a
				// comma, and sets friends_only to 0.
				attachment = String.format("%s,%s", photoDetails.getString("id"), ServerConfig.getInstance().getSite());
			}
			postParams.putString("attachments", attachment);

			SharedPreferences.Editor editor = AppSettings.getInstance().getContext().getSharedPreferences(VKActivity.postInfoPrefs, Activity.MODE_PRIVATE).edit();
			// The photo id is stored so VKPostCallback can send it as idpost once wall.post
			// answers.
			editor.putString("vk_photo_id", photoDetails.getString("id"));
			editor.commit();
		} catch (Exception e) {
			Logger.logVerbose(e.getMessage());
			onJsonError(new JSONException(e.getMessage()));
			return false;
		}
		return true;
	}

	public Bundle getPostParams() {
		return postParams;
	}

	@Override
	public void onResponse(String message) {
		try {
			if (buildPostParams(message))
				post();
		} catch (Exception e) {
			if (e != null)
				Log.e(getClass().toString(), e.toString());
		}
	}

	public void setAsGroup(boolean asGroup) {
		this.asGroup = asGroup;
	}

	public void post() {
		// Sends whatever postParams holds, so it must follow a successful buildPostParams; the
		// captcha retry calls it again with the same bundle.
		SocialState.runner.request(AppSettings.getInstance().getContext(), "wall.post", postParams, listener.getErrorListener(), null);
	}

}
