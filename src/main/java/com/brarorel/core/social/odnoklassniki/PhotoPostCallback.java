/*
 * Handles the photosV2.commit response. It takes the assigned photo id of the first photo and
 * pairs it with the user id OKActivity stored in preferences. It then passes the result to
 * deliverResult and sends it on with a PostTask.
 */
package com.brarorel.core.social.odnoklassniki;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.PostTask;
import com.brarorel.core.social.ResponseCallback;
import com.brarorel.core.social.SocialActivity;
import com.brarorel.core.social.vkontakte.VKActivity;

import org.json.JSONException;
import org.json.JSONObject;

class PhotoPostCallback extends ResponseCallback {

	public PhotoPostCallback(SocialActivity socialActivity) {
		super(socialActivity);
	}

	@Override
	public void onResponse(String response) {
		// The base callback sees the raw response first.
		super.onResponse(response);

		try {

			JSONObject jObj = new JSONObject(response);
			// Only the first entry of photos is used. An empty array throws and shows
			// unknown_error.
			jObj = jObj.getJSONArray("photos").getJSONObject(0);
			String photoId = jObj.getString("assigned_photo_id");
			SharedPreferences prefs_ = AppSettings.getInstance().getContext()
					.getSharedPreferences(VKActivity.postInfoPrefs,
							Context.MODE_PRIVATE);
			String userId = prefs_.getString("ok_user_id", null);

			if (userId == null) {
				// With no stored user id, nothing is delivered or posted and no message is shown.
				return;
			}

			JSONObject commitBundle = new JSONObject();
			commitBundle.put("idpost", photoId);
			commitBundle.put("iduser", userId);
			commitBundle.put("nn", "3");
			deliverResult(commitBundle);
			PostTask pTask = new PostTask(this);
			pTask.execute(commitBundle);
		} catch (Exception e) {
			Logger.logVerbose(e.getMessage());
			// Every failure, not only JSON ones, reaches onJsonError as a JSONException.
			onJsonError(new JSONException(e.getMessage()));
		}
	}
}
