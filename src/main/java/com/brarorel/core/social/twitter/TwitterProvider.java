/*
 * Twitter implementation of SocialSession for OAuth 1.0a. It holds the consumer key and secret
 * restored by TwitterSigner.restoreCredentials, the token, token secret and user id written during
 * sign-in, and it supplies TwitterSigner as the HTTP client, TwitterTokenStore as the session
 * store and TwitterDialog for sign-in. No expiry is tracked. Requests get no extra parameters,
 * because authentication travels in the signed Authorization header built elsewhere.
 */
package com.brarorel.core.social.twitter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.social.AuthCallback;
import com.brarorel.core.social.AuthDialog;
import com.brarorel.core.social.AuthHelper;
import com.brarorel.core.social.SocialSession;

/**
 * Twitter session. The token secret, kept by setTokenSecret, is the second half of the signing key
 * (AccessTokenRequest, TWActivity); setScreenName keeps the screen name, which nothing reads.
 */
public class TwitterProvider extends SocialSession {
	private String consumerKey;
	private String consumerSecret;
	/**
	 * Holds the final access token once AccessTokenHandler stores it; RequestTokenHandler passes
	 * the request token to the dialog instead of storing it here.
	 */
	private String oauthToken = null;
	private String userId;
	/**
	 * RequestTokenHandler first stores the request-token secret here for signing the access-token
	 * request; AccessTokenHandler then replaces it with the access-token secret.
	 */
	private String tokenSecret = null;
	private String screenName="";


	@Override
	public RequestHelper getHttpClient() {
		return TwitterSigner.getInstance();
	}

	@Override
	protected String getBaseUrl() {
		return "https://api.twitter.com/";
	}

	@Override
	public String getAuthUrl() {
		// Relative name of the first OAuth step; the dialog itself is opened with the
		// "authenticate" path under getDialogBaseUrl.
		return "request_token";
	}

	@Override
	protected String getResponseType() {
		// No response_type is used in this OAuth 1.0a flow, and getResponseTypeKey also returns
		// null.
		return null;
	}

	@Override
	public void setScreenName(String screenName) {
		this.screenName=screenName;
	}

	@Override
	protected String getResponseTypeKey() {
		return null;
	}

	/**
	 * Left empty because Twitter calls carry their credentials in the Authorization header, not in
	 * request parameters.
	 */
	@Override
	protected void addAuthParams(Bundle parameters, String url) {

	}

	/**
	 * Read by TwitterSigner.buildOAuthParams and buildAuthHeader for every signed call, and by
	 * RequestTokenFlow.
	 */
	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	/**
	 * The first half of every signing key; RequestTokenFlow signs with it plus "&" alone.
	 */
	public String getConsumerSecret() {
		return consumerSecret;
	}

	public void setConsumerSecret(String consumerSecret) {
		this.consumerSecret = consumerSecret;
	}

	@Override
	public String getAccessToken() {
		return oauthToken;
	}

	@Override
	public void setAccessToken(String accessToken) {
		this.oauthToken = accessToken;
	}

	@Override
	public String getExpiresAt() {
		return null;
	}

	@Override
	public String getTokenSecret() {
		return tokenSecret;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	protected String getExpiresInKey() {
		return null;
	}

	@Override
	public void setExpiresIn(String expiresIn) {

	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	@Override
	protected String getDialogErrorKey() {
		return null;
	}

	@Override
	public AuthHelper getSessionStore() {
		return TwitterTokenStore.getInstance();
	}
	@Override
	public String getAppName() {
		return "twitter";
	}
	@Override
	public String getDialogBaseUrl() {
		// With the base URL this gives the api host followed by "oauth/", under which the
		// "authenticate" dialog path sits.
		return getBaseUrl()+"oauth/";
	}
	@Override
	public boolean isSessionValid() {
		// Valid only when the access token, the token secret and applicationId are all non-null
		// and non-empty.
		return (getAccessToken() != null && getTokenSecret() != null && getAccessToken().length() > 0 && getTokenSecret().length() > 0 && applicationId != null && applicationId.length() > 0);
	}
	@Override
	public AuthDialog createDialog(Activity owner, String url, AuthCallback authResult){
		return new TwitterDialog(owner, url, authResult);
	}
	@Override
	public String logout(Context ctx){
		// Clears cookies, the token, the token secret and the user id, then the stored session.
		// Returns a logout marker string.
		getHttpClient().clearCookies(ctx);
		setAccessToken(null);
		setTokenSecret(null);
		setUserId(null);
		getSessionStore().clearSession();
		return "{tw_logout:{}}";
	}

}
