package com.brarorel.core.social;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key names of one provider's session, and the saving of that session. The session is kept as a
 * JSON object in preferences under getStorageKey(); the credential string is read from the
 * registration config under getNameKey().
 */
public abstract class AuthHelper {

	private static final String prefsName = "social_sessions";

	/**
	 * Key of the token secret, kept for providers that sign with it (Twitter).
	 */
	private static final String tokenSecretKey = "token_value";

	/**
	 * Key of the access token.
	 */
	public abstract String getAccessTokenKey();

	/**
	 * Key of the expiry.
	 */
	public abstract String getExpiresInKey();

	/**
	 * Key of the user id.
	 */
	public abstract String getUserIdKey();

	/**
	 * Registration config key of the credential string.
	 */
	public abstract String getNameKey();

	/**
	 * Preferences key of the saved session.
	 */
	public abstract String getStorageKey();

	/**
	 * The credential string ("a;b;c") from the registration config, or "" if it has none.
	 */
	public String loadCredentials() {
		try {
			return new JSONObject(ServerConfig.getInstance().loadJsonString()).optString(getNameKey(), "");
		} catch (JSONException e) {
			Logger.logVerbose(e.getMessage());
			return "";
		}
	}

	/**
	 * Saves the token, expiry, user id and token secret of session.
	 */
	public boolean save(SocialSession session) {
		JSONObject json = new JSONObject();
		try {
			putValue(json, getAccessTokenKey(), session.getAccessToken());
			putValue(json, getExpiresInKey(), session.getExpiresAt());
			putValue(json, getUserIdKey(), session.getUserId());
			putValue(json, tokenSecretKey, session.getTokenSecret());
		} catch (JSONException e) {
			Logger.logVerbose(e.getMessage());
			return false;
		}
		return getPrefs().edit().putString(getStorageKey(), json.toString()).commit();
	}

	/**
	 * Puts a saved session back into session; returns false if none was saved.
	 */
	public boolean restore(SocialSession session) {
		String saved = getPrefs().getString(getStorageKey(), null);
		if (saved == null)
			return false;
		try {
			JSONObject json = new JSONObject(saved);
			if (hasKey(getAccessTokenKey()))
				session.setAccessToken(json.optString(getAccessTokenKey(), null));
			if (hasKey(getExpiresInKey()))
				session.expiresAt = json.optString(getExpiresInKey(), null);
			if (hasKey(getUserIdKey()))
				session.setUserId(json.optString(getUserIdKey(), null));
			session.setTokenSecret(json.optString(tokenSecretKey, null));
			return true;
		} catch (JSONException e) {
			Logger.logVerbose(e.getMessage());
			return false;
		}
	}

	public void clearSession() {
		getPrefs().edit().remove(getStorageKey()).commit();
	}

	private static boolean hasKey(String key) {
		return key != null && key.length() != 0;
	}

	private static void putValue(JSONObject json, String key, String value) throws JSONException {
		if (hasKey(key) && value != null)
			json.put(key, value);
	}

	private static SharedPreferences getPrefs() {
		return AppSettings.getInstance().getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}
}
