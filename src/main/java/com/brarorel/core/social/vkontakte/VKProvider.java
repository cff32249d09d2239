/*
 * Holds VK session state and supplies the VK-specific pieces the shared SocialSession needs: the
 * login dialog, the API and OAuth base addresses, auth parameters, and the shared VKTokenStore and
 * VKResponseParser instances. The access token and user id live in plain fields set through the
 * overridden setters. The screen name and token secret are not kept.
 */
package com.brarorel.core.social.vkontakte;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.social.AuthCallback;
import com.brarorel.core.social.AuthDialog;
import com.brarorel.core.social.AuthHelper;
import com.brarorel.core.social.SocialSession;

/**
 * VK session. The group id and extra token are set by VKResponseParser.restoreCredentials.
 */
public class VKProvider extends SocialSession {

	public final String serviceDisabledCode = "service_disabled";
	private final String authorizeAction = "authorize";
	/**
	 * Base address for the login dialog, kept apart from the API base returned by getBaseUrl.
	 */
	protected String baseUrl = "https://oauth.vk.com/";
	private String userId;
	private String accessTokenValue = null;
	private String groupId;
	private String extraToken;

	@Override
	public AuthDialog createDialog(Activity activity, String encodedPostParams, AuthCallback callback) {
		return new VKAuthDialog(activity, encodedPostParams, callback);
	}

	@Override
	protected String getBaseUrl() {
		return "https://api.vk.com/method/";
	}

	@Override
	public String logout(Context context) {
		// Cookies are cleared first, then the token, expiry and user id are reset and the stored
		// session is removed. The returned string is a fixed marker.
		getHttpClient().clearCookies(context);
		setAccessToken(null);
		setExpiresIn("0");
		setUserId(null);
		getSessionStore().clearSession();
		return "{vk_logout:{}}";
	}

	@Override
	protected void addAuthParams(Bundle parameters, String action) {
		parameters.putString("display", "touch");
		parameters.putString("redirect_uri", getRedirectUri());
		// When the action is authorize, the request gets response_type=token and client_id; any
		// other action sends the application id as app_id instead.
		if (action.equals(getAuthUrl())) {
			parameters.putString(getResponseTypeKey(), getResponseType());
			parameters.putString("client_id", getApplicationId());
		} else {
			parameters.putString("app_id", getApplicationId());
		}
		// The token is added only when the session counts as valid, under the key from
		// VKTokenStore, which is access_token.
		if (isSessionValid()) {
			parameters.putString(getSessionStore().getAccessTokenKey(), getAccessToken());
		}
	}

	@Override
	public String getDialogBaseUrl() {
		return baseUrl;
	}

	@Override
	public void setAccessToken(String accessToken) {
		this.accessTokenValue = accessToken;
	}

	@Override
	protected String getResponseTypeKey() {
		return "response_type";
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	protected String getResponseType() {
		return "token";
	}

	/**
	 * The value is ignored.
	 */
	@Override
	public void setScreenName(String screenName) {
	}

	@Override
	public String getAccessToken() {
		return accessTokenValue;
	}

	@Override
	public void setTokenSecret(String tokenSecret) {
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String getUserId() {
		return this.userId;
	}

	@Override
	public String getExpiresAt() {
		// Returns the expiresAt field inherited from SocialSession.
		return this.expiresAt;
	}

	public void setExtraToken(String token) {
		this.extraToken = token;
	}

	@Override
	public AuthHelper getSessionStore() {
		return VKTokenStore.getInstance();
	}

	@Override
	public RequestHelper getHttpClient() {
		return VKResponseParser.getInstance();
	}

	@Override
	public String getAppName() {
		return "vkontakte";
	}

	@Override
	public String getAuthUrl() {
		return authorizeAction;
	}

	@Override
	protected String getExpiresInKey() {
		return getSessionStore().getExpiresInKey();
	}

	@Override
	protected String getDialogErrorKey() {
		return serviceDisabledCode;
	}

	@Override
	public String getTokenSecret() {
		return "";
	}

	public String getGroupId() {
		return this.groupId;
	}

	public String getRedirectUri() {
		return "https://oauth.vk.com/blank.html";
	}
}
