package com.brarorel.core.social.twitter;

import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.ErrorDialogRunnable;
import com.brarorel.core.social.MessageType;
import com.brarorel.core.social.odnoklassniki.AuthSuccessRunnable;

/**
 * Handles the response to the signed access-token request that AccessTokenRequest sends. It cuts
 * the token, token secret, user id and screen name out of the form-encoded body and stores them in
 * the flow's session. It then posts either an AuthSuccessRunnable or an unknown-error dialog to
 * the flow's handler. It reuses the RequestTokenFlow's activity and handler.
 */
public class AccessTokenHandler extends BaseErrorListener {
	final RequestTokenFlow flow;
	public AccessTokenHandler(final RequestTokenFlow owner) {
		super(owner.activity, null, owner.handler);
		flow = owner;
	}
	@Override
	public void onResponse(String r) {
		final String key_token = "oauth_token=";
		final String key_oauth_toke_secret = "&oauth_token_secret=";
		final String key_user_id = "&user_id=";
		final String key_screen_name = "&screen_name=";

		// The four keys must appear in this order, because each value ends where the next key
		// begins; for example, "oauth_token=t&oauth_token_secret=s&user_id=7&screen_name=bob"
		// gives t, s, 7 and bob. Out of order, substring throws because begin exceeds end.
		// screen_name takes everything to the end of the string.
		if(r.contains(key_token) && r.contains(key_oauth_toke_secret) && r.contains(key_user_id) && r.contains(key_screen_name)) {
			final String oauthToken = r.substring(r.indexOf(key_token) + key_token.length(), r.indexOf(key_oauth_toke_secret));
			final String oauthTokenSecret = r.substring(r.indexOf("oauth_token_secret=") + "oauth_token_secret=".length(), r.indexOf(key_user_id));
			final String userId = r.substring(r.indexOf("user_id=") + "user_id=".length(), r.indexOf(key_screen_name));
			final String screenName = r.substring(r.indexOf("screen_name=") + "screen_name=".length(), r.length());
			flow.session.setAccessToken(oauthToken);
			// The token secret goes in through setTokenSecret, and TwitterProvider reads it back
			// through getTokenSecret as the signing key half. screen_name is stored through
			// setScreenName.
			flow.session.setTokenSecret(oauthTokenSecret);
			flow.session.setUserId(userId);
			flow.session.setScreenName(screenName);

			// Validity also needs applicationId, which is set from the stored credentials, so a
			// complete response can still end in the error dialog.
			if(flow.session.isSessionValid()) {
				final AuthSuccessRunnable evt = new AuthSuccessRunnable(null);
				flow.handler.post(evt);
			} else {
				flow.handler.post(new ErrorDialogRunnable(flow.activity, AppSettings.getInstance().getContext().getString(StringResources.unknown_error), MessageType.eError, null));
			}
		} else {
			// Only logged: nothing is posted to the handler, so the user sees neither success nor
			// an error.
			Log.e(this.getClass().toString(), "Some params in response are not valid");
		}
	}
}
