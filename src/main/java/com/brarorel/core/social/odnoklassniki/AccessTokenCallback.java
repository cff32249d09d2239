/*
 * Completes login by reading access_token from the token response and storing it in the
 * authorizer's session. If the session then reports itself valid, it posts AuthSuccessRunnable to
 * the main handler so the registered start callbacks fire. An API error shows auth_failed, while
 * an invalid session or any parse failure shows unknown_error.
 */
package com.brarorel.core.social.odnoklassniki;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.BaseErrorListener;

import org.json.JSONObject;

class AccessTokenCallback extends BaseErrorListener {

	final OkAuthorizer authorizer;

	public AccessTokenCallback(OkAuthorizer authorizer) {
		super(authorizer.activity, null, authorizer.mainHandler);
		this.authorizer = authorizer;
	}

	@Override
	public void onApiError(ApiException e) {
		super.showMessage(AppSettings.getInstance().getContext()
				.getString(StringResources.auth_failed));
	}

	@Override
	public void onResponse(String response) {
		try {

			final JSONObject json = new JSONObject(response);
			authorizer.session.setAccessToken(json.getString("access_token"));

			if (authorizer.session.isSessionValid()) {
				// Posting to mainHandler runs CallbackRegistry.fireStart on that handler's thread
				// rather than in the network callback.
				authorizer.mainHandler.post(new AuthSuccessRunnable(this));

			} else {
				super.showMessage(AppSettings.getInstance().getContext()
						.getString(StringResources.unknown_error));
			}

		} catch (Exception e) {
			super.showMessage(AppSettings.getInstance().getContext()
					.getString(StringResources.unknown_error));
		}
	}
}
