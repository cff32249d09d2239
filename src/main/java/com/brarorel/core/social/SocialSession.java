package com.brarorel.core.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.brarorel.core.main.items.RequestHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * One social network's session: its hosts, its token, the sign-in dialog and the HTTP helper that
 * sends its requests.
 */
public abstract class SocialSession {

	/**
	 * Expiry time in milliseconds since the epoch, as text. Null or "0" means no expiry.
	 */
	protected String expiresAt = null;

	/**
	 * The application id or key from the credential string.
	 */
	protected String applicationId = null;

	protected abstract String getBaseUrl();

	protected abstract void addAuthParams(Bundle parameters, String action);

	protected abstract String getResponseTypeKey();

	protected abstract String getResponseType();

	protected abstract String getExpiresInKey();

	protected abstract String getDialogErrorKey();

	public abstract AuthDialog createDialog(Activity activity, String url, AuthCallback callback);

	/**
	 * Signs out: clears cookies, the token and the stored session; returns a logout marker.
	 */
	public abstract String logout(Context context);

	/**
	 * The base URL of the sign-in dialogs.
	 */
	public abstract String getDialogBaseUrl();

	public abstract String getAccessToken();

	public abstract void setAccessToken(String accessToken);

	public abstract String getUserId();

	public abstract void setUserId(String userId);

	public abstract void setScreenName(String screenName);

	public abstract void setTokenSecret(String tokenSecret);

	public abstract String getExpiresAt();

	public abstract AuthHelper getSessionStore();

	public abstract RequestHelper getHttpClient();

	public abstract String getAppName();

	public abstract String getAuthUrl();

	public abstract String getTokenSecret();

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * expiresIn is in seconds from now; null or "0" means the token does not expire.
	 */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn == null || expiresIn.equals("0"))
			expiresAt = "0";
		else
			expiresAt = String.valueOf(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L);
	}

	/**
	 * True while there is a token and it has not expired.
	 */
	public boolean isSessionValid() {
		if (getAccessToken() == null || getAccessToken().length() == 0)
			return false;
		return expiresAt == null || expiresAt.equals("0") || System.currentTimeMillis() < Long.parseLong(expiresAt);
	}

	/**
	 * Opens the sign-in dialog of getAuthUrl() asking for the given permissions (joined with ",").
	 */
	public void authorize(Activity activity, String[] permissions, AuthCallback callback) throws UnsupportedEncodingException {
		Bundle params = new Bundle();
		if (permissions != null && permissions.length > 0)
			params.putString("scope", TextUtils.join(",", permissions));
		startDialogAuth(activity, getAuthUrl(), params, callback);
	}

	/**
	 * Opens the dialog getDialogBaseUrl() + action + "?" + the parameters with the provider's auth
	 * parameters added. Call on the UI thread.
	 */
	public void startDialogAuth(Activity activity, String action, Bundle params, AuthCallback callback) throws UnsupportedEncodingException {
		CookieSyncManager.createInstance(activity);
		addAuthParams(params, action);
		String url = getDialogBaseUrl() + action + "?" + RequestHelper.encodeQuery(params);
		createDialog(activity, url, callback).show();
	}

	/**
	 * Sends one request through getHttpClient() and returns the reply's body. pathOrUrl is a path
	 * under getBaseUrl() or an absolute upload URL. The token is added, under the session store's
	 * token key, to API paths sent without headers while the session is valid; signed requests
	 * (headers given) are sent as they are.
	 */
	public String request(String pathOrUrl, Bundle params, String httpMethod, Hashtable<String, String> headers) throws IOException {
		boolean absolute = pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://");
		String url = absolute ? pathOrUrl : getBaseUrl() + pathOrUrl;
		Bundle sent = params != null ? new Bundle(params) : new Bundle();
		if (!absolute && headers == null && isSessionValid())
			sent.putString(getSessionStore().getAccessTokenKey(), getAccessToken());
		return getHttpClient().request(url, httpMethod, sent, headers);
	}
}
