/*
 * Handles the response of the image upload. It reads the upload token for the photo id it was
 * built with, then builds a signed photosV2.commit call whose comment is the site address followed
 * by the user's text. It sends the call to fb.do with the error listener supplied by its provider,
 * which in OKActivity is a PhotoPostCallback. Any parse or request failure shows unknown_error.
 */
package com.brarorel.core.social.odnoklassniki;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.ErrorListenerProvider;
import com.brarorel.core.social.SocialState;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCommitCallback extends BaseErrorListener {

	private ErrorListenerProvider listener;
	private String photoId;
	private String comment = "";

	public PhotoCommitCallback(ErrorListenerProvider errorListenerProvider,
			String photoId, String comment, Activity activity,
			ProgressDialog progressDialog, Handler handler) {
		super(activity, progressDialog, handler);
		this.listener = errorListenerProvider;
		this.photoId = photoId;
		this.comment = comment;
	}

	private Bundle buildCommitParams(String response) throws JSONException {
		OdnoklassnikiProvider sess = (OdnoklassnikiProvider) SocialState.session;
		Bundle params = new Bundle();

		JSONObject json = new JSONObject(response);
		// The upload response must hold photos, keyed by this photo id, each with a token; for
		// photoId p it reads photos.p.token, and a missing level throws.
		String atoken = json.getJSONObject("photos")
				.getJSONObject(photoId).getString("token");
		params.putString("photo_id", photoId);
		params.putString("token", atoken);
		// With site S and comment hi, the comment is S, a newline, then hi.
		params.putString("comment", String.format("%s\n%s", ServerConfig
				.getInstance().getSite(), comment));

		params.putString("method", "photosV2.commit");
		params.putString("application_key", sess.getApplicationKey());
		params.putString("format", "JSON");
		params.putString("sigSecret",
				OkApiClient.md5(SocialState.session.getAccessToken()
						+ sess.getApplicationSecret()));

		// Signing comes after every parameter is set, because sig covers all keys, comment
		// included.
		String str = OkApiClient.signParams(params);
		params.remove("sigSecret");
		params.putString("sig", str);
		return params;
	}

	@Override
	public void onResponse(String response) {
		try {
			Bundle params = buildCommitParams(response);

			SocialState.runner.request(AppSettings.getInstance().getContext(),
					"fb.do", params, this.listener.getErrorListener(),
					null);
		} catch (Exception e) {
			super.showMessage(AppSettings.getInstance().getContext()
					.getString(StringResources.unknown_error));
		}
	}
}
