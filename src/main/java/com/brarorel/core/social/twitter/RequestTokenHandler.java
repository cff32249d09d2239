package com.brarorel.core.social.twitter;

import android.os.Bundle;
import android.util.Log;

import com.brarorel.core.social.BaseErrorListener;

public class RequestTokenHandler extends BaseErrorListener {
	final RequestTokenFlow flow;
	public RequestTokenHandler(RequestTokenFlow owner) {
		super(owner.activity, null,owner.handler);
		flow=owner;
	}
	@Override
	public void onResponse(String message) {
		final Bundle params = new Bundle();
		final String key_token = "oauth_token=";
		final String key_token_secret = "&oauth_token_secret=";
		// Requires oauth_token to come before oauth_token_secret. The token goes on to the
		// authenticate dialog; the request token secret is kept in the session, as the key half
		// that AccessTokenRequest signs with.
		if(message.contains(key_token) && message.contains(key_token_secret)) {
			final String oauthToken = message.substring(message.indexOf(key_token) + "oauth_token=".length(), message.indexOf(key_token_secret));
			flow.session.setTokenSecret(message.substring(message.indexOf(key_token_secret) + key_token_secret.length()).split("&")[0]);
			params.putString("oauth_token", oauthToken);
			flow.handler.post(new AuthenticateRunnable(this,params));
		}else {
			Log.e(this.getClass().toString(), "Response doesn't contain oauth_token or oauth_token_secret ...");
		}
	}
}
