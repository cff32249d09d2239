/*
 * First step of the VK photo chain, run when photos.getWallUploadServer answers. It reads the
 * upload address from the reply, compresses the current ImageEditView snapshot to PNG, and POSTs
 * the bytes there under the field photo. A new VKPhotoSaver, made with the same user id, message
 * and asGroup flag, handles the upload reply. The saver is stored so getSaver can return it.
 */
package com.brarorel.core.social.vkontakte;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.ImageFormat;
import com.brarorel.core.main.view.ImageEditView;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.ErrorCallback;
import com.brarorel.core.social.ErrorListenerProvider;
import com.brarorel.core.social.SocialState;

import org.json.JSONException;
import org.json.JSONObject;

public class VKPhotoUploader extends BaseErrorListener {

	private String userId = "";
	private String message = "";
	private Activity activity;
	private ProgressDialog progressDialog;
	private Handler handler;
	private ErrorListenerProvider listener;
	private VKPhotoSaver saver;
	/**
	 * Package-private flag handed to the saver unchanged.
	 */
	boolean asGroup;

	public VKPhotoUploader(ErrorListenerProvider listener, String userId, String message, Activity activity, ProgressDialog progressDialog, Handler handler, boolean asGroup) {
		super(activity, progressDialog, handler);
		this.listener = listener;
		this.userId = userId;
		this.message = message;
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.handler = handler;
		this.asGroup = asGroup;
	}

	private void uploadBytes(String uploadUrl, ErrorCallback listener) {
		Bundle params = new Bundle();
		try {
			// The snapshot is read when the reply arrives, not when the uploader is built, so it
			// is whatever picture ImageEditView holds at that moment.
			byte[] outBuffer = AppUtils.compressBitmap(ImageEditView.snapshot, ImageFormat.ePng);
			params.putByteArray("photo", outBuffer);
			// The address read from upload_url is passed where other calls pass an API method
			// name, using the overload with an explicit POST method.
			SocialState.runner.request(AppSettings.getInstance().getContext(), uploadUrl, params, "POST", listener, null);
		} catch (Exception e) {
			if (e != null)
				Log.i(getClass().toString(), String.format("Error: %s", e.toString()));
		}
	}

	private String parseUploadUrl(String message) throws JSONException {
		// For example, {"response":{"upload_url":U}} yields U. A missing key throws, and
		// onResponse only logs it.
		return new JSONObject(message).getJSONObject("response").getString("upload_url");
	}

	/**
	 * Null until onResponse runs. The captcha retry relies on this.
	 */
	public VKPhotoSaver getSaver() {
		return saver;
	}

	@Override
	public void onResponse(String message) {
		try {
			String uploadUrl = parseUploadUrl(message);
			// this.message is the text to post; the parameter named message is the raw server
			// reply.
			saver = new VKPhotoSaver(listener, userId, this.message, activity, progressDialog, handler, asGroup);
			uploadBytes(uploadUrl, saver);
		} catch (Exception e) {
			// A failed parse is only logged, so no new saver is made and getSaver returns what it
			// held before.
			if (e != null)
				Log.i(getClass().toString(), String.format("Error: %s", e.toString()));
		}
	}
}
