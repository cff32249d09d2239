/*
 * Second step of the VK photo chain. It takes the upload server's answer and builds the
 * photos.saveWallPhoto bundle from server, photo and hash plus the user id. It then sends that
 * bundle with a new VKWallPoster as the handler. The asGroup flag chosen by the first step decides
 * whether the poster is told to post as the group. The poster is kept in a field so the captcha
 * retry can reach it.
 */
package com.brarorel.core.social.vkontakte;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.ErrorListenerProvider;
import com.brarorel.core.social.SocialState;

import org.json.JSONException;
import org.json.JSONObject;

public class VKPhotoSaver extends BaseErrorListener {

	private String userId = "";
	private String message = "";
	/**
	 * Rebuilt by parseUploadResponse on each reply and then sent unchanged by the save methods, so
	 * those must run after a successful parse.
	 */
	private Bundle params = new Bundle();
	private Activity activity;
	private ProgressDialog progressDialog;
	private Handler handler;
	private ErrorListenerProvider listener;
	private VKWallPoster poster;

	/**
	 * Passed in from VKPhotoUploader; true sends the poster down its group branch.
	 */
	private boolean asGroup;

	public VKPhotoSaver(ErrorListenerProvider listener, String userId, String message, Activity activity, ProgressDialog progressDialog, Handler handler, boolean asGroup) {
		super(activity, progressDialog, handler);
		this.listener = listener;
		this.userId = userId;
		this.message = message;
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.handler = handler;
		this.asGroup = asGroup;
	}

	private Bundle parseUploadResponse(String response) {
		// A new bundle is made for each response. If parsing fails, unknown_error is shown and
		// null is returned, so no save follows.
		params = new Bundle();
		try {
			JSONObject responseObject = new JSONObject(response);
			// A null userId throws here, the same as a missing field.
			params.putString("uid", userId.trim());
			params.putString("server", responseObject.getString("server"));
			params.putString("photo", responseObject.getString("photo"));
			params.putString("hash", responseObject.getString("hash"));
		} catch (Exception e) {
			Logger.logVerbose(e.getMessage());
			onJsonError(new JSONException(e.getMessage()));
			return null;
		}
		return params;
	}

	private void savePhotoToWall() {
		try {
			// The poster keeps its default asGroup of false, so it uses the user id as owner_id
			// for the personal wall.
			poster = new VKWallPoster(listener, userId, message, activity, progressDialog, handler);
			SocialState.runner.request(AppSettings.getInstance().getContext(), "photos.saveWallPhoto", params, poster, null);
		} catch (Exception e) {
			if (e != null)
				Log.e(getClass().toString(), e.toString());
		}
	}

	private void savePhotoAsGroup() {
		try {
			poster = new VKWallPoster(listener, userId, message, activity, progressDialog, handler);
			// This line is the only difference from savePhotoToWall: the flag reaches the poster's
			// buildPostParams.
			poster.setAsGroup(asGroup);
			SocialState.runner.request(AppSettings.getInstance().getContext(), "photos.saveWallPhoto", params, poster, null);
		} catch (Exception e) {
			if (e != null)
				Log.e(getClass().toString(), e.toString());
		}
	}

	public VKWallPoster getPoster() {
		return poster;
	}

	@Override
	public void onResponse(String message) {
		// Null means parsing failed. The bundle itself is not needed because the method also
		// stores into the params field.
		if (parseUploadResponse(message) != null)
			savePhoto();
	}

	/**
	 * Picks the variant by asGroup; both variants replace the poster field before sending.
	 */
	public void savePhoto() {
		if (asGroup)
			savePhotoAsGroup();
		else
			savePhotoToWall();
	}

}
