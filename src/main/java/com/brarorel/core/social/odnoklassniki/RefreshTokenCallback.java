/*
 * Handles the response to the authorization code exchange. It reads refresh_token and sends a
 * second oauth/token.do POST with grant_type refresh_token and the same client id and secret,
 * leaving AccessTokenCallback to store the access token from that reply. A missing key or
 * unparsable body shows unknown_error, and an API error shows auth_failed.
 */
package com.brarorel.core.social.odnoklassniki;

import android.os.Bundle;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.SocialState;

import org.json.JSONObject;

class RefreshTokenCallback extends BaseErrorListener {

	final OkAuthorizer authorizer;

	public RefreshTokenCallback(OkAuthorizer authorizer) {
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
		JSONObject json;
		try {
			json = new JSONObject(response);
			OdnoklassnikiProvider sess = (OdnoklassnikiProvider) SocialState.session;

			final Bundle params = new Bundle();
			params.putString("refresh_token", json.getString("refresh_token"));
			params.putString("grant_type", "refresh_token");
			params.putString("client_id", authorizer.session.getApplicationId());
			params.putString("client_secret", sess.getApplicationSecret());

			// The same authorizer is passed on, so AccessTokenCallback can reach its session and
			// mainHandler.
			SocialState.runner.request(AppSettings.getInstance().getContext(),
					"oauth/token.do", params, "POST", new AccessTokenCallback(
							authorizer), null);
		}

		catch (Exception e) {
			if (e != null) {
				super.showMessage(AppSettings.getInstance().getContext()
						.getString(StringResources.unknown_error));
			}
		}
	}
}
