/*
 * Handles the photosV2.getUploadUrl response. It reads the upload URL and the first photo id,
 * compresses the current ImageEditView snapshot to PNG and POSTs it to that URL, handing the photo
 * id and comment to a PhotoCommitCallback that commits the upload. Parse or compression failures
 * show unknown_error and stop the chain.
 */
package com.brarorel.core.social.odnoklassniki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.ImageFormat;
import com.brarorel.core.main.view.ImageEditView;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.ErrorCallback;
import com.brarorel.core.social.ErrorListenerProvider;
import com.brarorel.core.social.SocialState;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadCallback extends BaseErrorListener {
	private ErrorListenerProvider listener;
	private String comment = "";

	public PhotoUploadCallback(ErrorListenerProvider errorListenerProvider,
			String comment, Activity activity,
			ProgressDialog progressDialog, Handler handler) {
		super(activity, progressDialog, handler);
		this.listener = errorListenerProvider;
		this.comment = comment;

	}

	private void uploadPhoto(String uploadUrl, ErrorCallback callback) {
		byte[] imageData = null;
		Bundle params = new Bundle();
		try {
            imageData = AppUtils.compressBitmap(ImageEditView.snapshot, ImageFormat.ePng);
			// Stored under photo, the key OkApiClient checks to send the request as multipart.
			params.putByteArray("photo", imageData);
			SocialState.runner.request(AppSettings.getInstance().getContext(),
					uploadUrl, params, "POST", callback, null);
		} catch (Exception e) {

			super.showMessage(AppSettings.getInstance().getContext()
					.getString(StringResources.unknown_error));
		}
	}

	private String parseUploadUrl(String response) throws JSONException {
		return new JSONObject(response).getString("upload_url");
	}

	private String parsePhotoId(String response) throws JSONException {
		// Only the first entry of photo_ids is used; an empty array throws.
		return new JSONObject(response).getJSONArray("photo_ids")
				.getString(0);
	}

	@Override
	public void onResponse(String response) {
		try {
			String uploadUrl = parseUploadUrl(response);
			// Both values are read before any upload, so a response lacking either one uploads
			// nothing.
			String photoId = parsePhotoId(response);
			uploadPhoto(uploadUrl, new PhotoCommitCallback(this.listener,
					photoId, this.comment, this.activity, this.progressDialog,
					this.handler));
		} catch (Exception e) {
			super.showMessage(AppSettings.getInstance().getContext()
					.getString(StringResources.unknown_error));
		}
	}

}
