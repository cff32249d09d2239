/*
 * Handles the reply to wall.post. After the base handling, it reads response.post_id. When that is
 * non-empty and both vk_photo_id and vk_user_id are present in the vk_post_info preferences, it
 * passes them as numpost, idpost, iduser and nn to deliverResult and to a new PostTask.
 */
package com.brarorel.core.social.vkontakte;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.PostTask;
import com.brarorel.core.social.ResponseCallback;
import com.brarorel.core.social.SocialActivity;

import org.json.JSONException;
import org.json.JSONObject;

class VKPostCallback extends ResponseCallback {

	public VKPostCallback(SocialActivity activity) {
		super(activity);
	}

	@Override
	public void onResponse(String message) {
		super.onResponse(message);
		JSONObject resultObj = null;
		try {
			resultObj = new JSONObject(message).getJSONObject("response");
			String numpost = resultObj.getString("post_id");
			if (numpost != null && numpost.length() != 0) {
				JSONObject args = new JSONObject();
				SharedPreferences preferences = AppSettings.getInstance().getContext()
				    .getSharedPreferences(VKActivity.postInfoPrefs, Context.MODE_PRIVATE);
				String idpost = preferences.getString("vk_photo_id", null);
				String iduser = preferences.getString("vk_user_id", null);
				// If either stored id is missing, nothing is delivered or sent.
				if (idpost == null || iduser == null)
					return;
				args.put("numpost", numpost);
				args.put("idpost", idpost);
				args.put("iduser", iduser);
				args.put("nn", "1");
				deliverResult(args);
				new PostTask(this).execute(args);
			}
		} catch (JSONException e) {
			Logger.logVerbose(e.getMessage());
		}
	}

}
