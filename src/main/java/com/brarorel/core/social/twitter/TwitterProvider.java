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
 * Twitter session. setUserId writes tokenSecret, setTokenValue writes verifier (read back by
 * getPackageName), and setRedirectUrl writes extraParam. AccessTokenHandler and TWActivity depend
 * on this mapping.
 */
public class TwitterProvider extends SocialSession {
	private String consumerKey;
	private String consumerSecret;
	private String oauthToken = null;
	private String tokenSecret;
	private String verifier = null;
	private String extraParam="";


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
		return "request_token";
	}

	@Override
	protected String getRedirectUrl() {
		return null;
	}

	@Override
	public void setRedirectUrl(String redirectUrl) {
		extraParam=redirectUrl;
	}

	@Override
	protected String getAppSecret() {
		return null;
	}

	@Override
	protected void addAuthParams(Bundle parameters, String url) {

	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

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
	public String getPackageName() {
		return verifier;
	}

	@Override
	public String getUserId() {
		return tokenSecret;
	}

	@Override
	protected String getAccessTokenKey() {
		return null;
	}

	@Override
	public void setExpiresIn(String expiresIn) {

	}

	@Override
	public void setUserId(String userId) {
		this.tokenSecret = userId;
	}

	@Override
	public void setTokenValue(String tokenValue) {
		this.verifier = tokenValue;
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
	public String getUserName() {
		return getBaseUrl()+"oauth/";
	}
	@Override
	public boolean isSessionValid() {
		// Valid only when the access token, the verifier field and applicationId are all non-null
		// and non-empty.
		return (getAccessToken() != null && getPackageName() != null && getAccessToken().length() > 0 && getPackageName().length() > 0 && applicationId != null && applicationId.length() > 0);
	}
	@Override
	public AuthDialog createDialog(Activity owner, String url, AuthCallback authResult){
		TwitterDialog dialog=new TwitterDialog(owner, url, authResult);
		return dialog;
	}
	@Override
	public String getSignatureHash(Context ctx){
		// Clears cookies, the token and both secret fields, then the stored session. Returns a
		// logout marker string.
		getHttpClient().clearCookies(ctx);
		setAccessToken(null);
		setTokenValue(null);
		setUserId(null);
		getSessionStore().clearSession();
		String signature=(String)"{tw_logout:{}}";
		return signature;
	}

}
