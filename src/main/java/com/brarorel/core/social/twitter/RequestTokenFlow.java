package com.brarorel.core.social.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.social.AuthHelper;
import com.brarorel.core.social.SocialState;
import com.brarorel.core.social.SocialAuthFlow;
import com.brarorel.core.social.SocialSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Hashtable;

/**
 * Drives the first step of Twitter OAuth 1.0a sign-in. startAuth signs and POSTs a request-token
 * call whose response goes to RequestTokenHandler. That handler leads to AuthenticateRunnable,
 * then AccessTokenRequest, then AccessTokenHandler, all sharing this flow's activity, handler and
 * session. Consumer key and secret are read from SocialState.session, which must already be a
 * TwitterProvider with restored credentials.
 */
public class RequestTokenFlow extends SocialAuthFlow {
	@Override
	public void init(final Activity owner, final int requestCode, final SocialSession session, final String[] properties) {

		super.init(owner, requestCode, session, properties);

		// Callback registration comes after super.init, so the activity, handler and session are
		// already in place.
		registerCallbacks();
	}

	@Override
	protected AuthHelper createAuthHelper() {
		// Supplies the shared TwitterTokenStore as this flow's store of session keys.
		return TwitterTokenStore.getInstance();
	}
	@Override
	protected void startAuth() {

		final String nonce = TwitterSigner.generateNonce();
		final String timestamp = TwitterSigner.generateTimestamp();
		String authorizationHeader;
		
		try {

			final String consumerKey = ((TwitterProvider)SocialState.session).getConsumerKey();
			final String consumerSecret = ((TwitterProvider)SocialState.session).getConsumerSecret();

			// The callback is encoded once here and again when params is encoded into the base
			// string, so it appears double-encoded in the base string and single-encoded in the
			// header.
			final String callbackEncoded = URLEncoder.encode("http://twsuccess/", "UTF-8");
			// Keys are in alphabetical order, which the signature base string requires; adding a
			// parameter means inserting it in sorted position.
			final String paramsTemplate = "oauth_callback=%s&oauth_consumer_key=%s&oauth_nonce=%s&oauth_signature_method=HMAC-SHA1&oauth_timestamp=%s&oauth_version=1.0";
			final String params = String.format(paramsTemplate, callbackEncoded, consumerKey, nonce, timestamp);
			final String signatureBaseString = String.format("%s&%s&%s", "POST", URLEncoder.encode("https://api.twitter.com/oauth/request_token","UTF-8"), URLEncoder.encode(params, "UTF-8"));
			// No token exists yet, so the signing key is the consumer secret followed by "&" and
			// an empty token secret.
			final String signature = TwitterSigner.hmacSha1Sign(signatureBaseString, String.format("%s&", consumerSecret));
			final String tw_auth = "OAuth oauth_callback=\"%s\",oauth_consumer_key=\"%s\",oauth_nonce=\"%s\",oauth_signature=\"%s\",oauth_signature_method=\"HMAC-SHA1\",oauth_timestamp=\"%s\",oauth_version=\"1.0\"";
			// The Base64 signature can contain "+", "/" or "=", so it is URL-encoded before going
			// into the header.
			authorizationHeader = String.format(tw_auth, callbackEncoded, consumerKey, nonce, URLEncoder.encode(signature, "UTF-8"), timestamp);

		} catch(UnsupportedEncodingException e) {
			if(e != null) {
				Log.e(this.getClass().toString(), e.toString());
			}
			// An encoding failure returns before any request is sent.
			return;
		} catch(GeneralSecurityException e) {
			if(e != null){
				Log.e(this.getClass().toString(), e.toString());
			}
			// A signing failure still sends the request, with an empty Authorization header.
			authorizationHeader = "";
		}
		// The empty bundle has no oauth_verifier, so TwitterSigner treats this body as multipart.
		final Bundle parameters = new Bundle();
		final Hashtable<String, String> headers = new Hashtable<String, String>();
		headers.put("Authorization", authorizationHeader);

		SocialState.runner.request(AppSettings.getInstance().getContext(), "oauth/request_token", parameters, "POST", new RequestTokenHandler(this), headers);
	}
}
