package com.brarorel.core.social.twitter;

import android.os.Bundle;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.social.DialogAuthListener;
import com.brarorel.core.social.SocialState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Hashtable;

/**
 * Receives the result of the Twitter authenticate dialog, which is the request token and the
 * verifier. It signs a POST to the access-token endpoint with the consumer secret and the
 * request-token secret stored by RequestTokenHandler. It sends that request through
 * SocialState.runner, and AccessTokenHandler handles the response.
 */
public class AccessTokenRequest extends DialogAuthListener {
	final RequestTokenFlow flow;
	public AccessTokenRequest(RequestTokenFlow owner) {
		super(owner.activity, null,owner.handler);
		flow=owner;
	}
	@Override
	public void onComplete(Bundle values) {
		final String oauthToken = values.getString("oauth_token");
		final String oauthVerifier = values.getString("oauth_verifier");
		// If either value is missing, the flow is cancelled and no request is sent.
		if(oauthToken != null && oauthVerifier != null) {
			String paramsTemplate;
			final Bundle parameters;
			final Hashtable<String, String> headers;
			String authorizationHeader;
			final String nonce = TwitterSigner.generateNonce();
			final String timestamp = TwitterSigner.generateTimestamp();
			// The oauth_ parameters with the request token and the oauth_verifier sent in the body
			// are signed (it sorts between oauth_token and oauth_version). The key is
			// "consumerSecret&requestTokenSecret", the secret kept by RequestTokenHandler.
			final String params = TwitterSigner.buildOAuthParams(nonce, timestamp, oauthToken).replace("&oauth_version", "&oauth_verifier=" + oauthVerifier + "&oauth_version");
			try {
				final String consumerSecret = ((TwitterProvider)SocialState.session).getConsumerSecret();
				paramsTemplate = "POST&" + URLEncoder.encode("https://api.twitter.com/oauth/access_token", "UTF-8") + "&" + URLEncoder.encode(params, "UTF-8");
				final String signature = TwitterSigner.hmacSha1Sign(paramsTemplate, String.format("%s&%s", consumerSecret, SocialState.session.getTokenSecret()));
				authorizationHeader = TwitterSigner.buildAuthHeader(nonce, signature, timestamp, oauthToken);
			} catch(UnsupportedEncodingException e) {
				if(e != null) {
					Log.e(this.getClass().toString(), e.toString());
				}
				// An encoding failure drops the request entirely, without calling onCancel.
				return;
			} catch(GeneralSecurityException e) {
				if(e != null) {
					Log.e(this.getClass().toString(), e.toString());
				}
				// A signing failure still sends the request, with an empty Authorization header.
				authorizationHeader = "";
			}
			// Now reused as the bundle key; the presence of oauth_verifier makes TwitterSigner
			// send a form-urlencoded body "oauth_verifier=V" instead of multipart.
			paramsTemplate = "oauth_verifier";
			parameters = new Bundle();
			parameters.putString(paramsTemplate, oauthVerifier);
			headers = new Hashtable<String, String>();
			headers.put("Authorization", authorizationHeader);
			SocialState.runner.request(AppSettings.getInstance().getContext(), "oauth/access_token", parameters, "POST", new AccessTokenHandler(flow), headers);

		} else {

			Log.e(this.getClass().toString(), "oauth_token or oauth_verifier is null");
			onCancel();
		}
	}
}
