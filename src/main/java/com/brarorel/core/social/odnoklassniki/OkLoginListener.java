/*
 * Receives the result of the login dialog. On success it takes the code value, trims it and POSTs
 * it to oauth/token.do with the redirect URI, client id and client secret, and
 * RefreshTokenCallback then continues the token chain. Cancellation and errors are logged and
 * passed to the base listener, with the shown message replaced by a localized connection_error or
 * auth_failed text.
 */
package com.brarorel.core.social.odnoklassniki;

import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.DialogAuthListener;
import com.brarorel.core.social.SocialState;
import com.brarorel.core.social.LoginException;

public class OkLoginListener extends DialogAuthListener {

	final OkAuthorizer authorizer;

	public OkLoginListener(OkAuthorizer authorizer) {
		super(authorizer.activity, null, authorizer.mainHandler);
		this.authorizer = authorizer;
	}

	@Override
	public void onCancel() {
		Log.e(OkLoginListener.this.getClass().toString(), "Login canceled");
		super.onCancel();
	}

	@Override
	public void onComplete(Bundle values) {

		CookieSyncManager.getInstance().sync();
		OdnoklassnikiProvider sess = (OdnoklassnikiProvider) SocialState.session;

		// A result without code sends no request and shows nothing.
		String authTicket = values.getString("code");
		if (authTicket != null) {
			authTicket = authTicket.trim();
			Bundle pams = new Bundle();
			pams.putString("code", authTicket);
			// Must match OkLoginDialog.getRedirectUrl.
			pams.putString("redirect_uri", "http://oksuccess/");
			pams.putString("grant_type", "authorization_code");
			// The client id is read from the authorizer's session, and the secret from the shared
			// provider cast above.
			pams.putString("client_id", authorizer.session.getApplicationId());
			pams.putString("client_secret", sess.getApplicationSecret());

			SocialState.runner.request(AppSettings.getInstance().getContext(),
					"oauth/token.do", pams, "POST", new RefreshTokenCallback(
							authorizer), null);
		}

	}

	@Override
	public void onLoginError(LoginException error) {
		Log.e(OkLoginListener.this.getClass().toString(), "Login failed: "
				+ error);

		super.onLoginError(new LoginException(AppSettings.getInstance()
				.getContext().getString(StringResources.connection_error)));
	}

	@Override
	public void onApiError(ApiException error) {
		Log.e(OkLoginListener.this.getClass().toString(), "Login failed: "
				+ error);

		// API errors are reported through onLoginError, like login errors, but with the
		// auth_failed text.
		super.onLoginError(new LoginException(AppSettings.getInstance()
				.getContext().getString(StringResources.auth_failed)));
	}
}
