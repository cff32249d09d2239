/*
 * Supplies the preference key names under which the shared auth helper keeps Odnoklassniki
 * credentials; one shared instance is handed to both OKActivity and OkAuthorizer.
 */
package com.brarorel.core.social.odnoklassniki;

import com.brarorel.core.social.AuthHelper;

public class OkSettings extends AuthHelper {

	@Override
	public String getAccessTokenKey() {
		// accessTokenKey is declared below, but as an instance field it is set before any method
		// can run.
		return accessTokenKey;
	}

	@Override
	public String getNameKey() {
		return "ok_appid_string";
	}

	@Override
	public String getStorageKey() {
		return "ok_json_string";
	}

	@Override
	public String getExpiresInKey() {
		// No expiry key and no user id key are supplied from here; both return null.
		return null;
	}

	@Override
	public String getUserIdKey() {
		return null;
	}

	private final String accessTokenKey = "access_token";
	private final String refreshTokenKey = "refresh_token";

	private static OkSettings instance;

	public OkSettings() {
	}

	public static OkSettings getSharedInstance() {
		if (instance == null) {
			synchronized (OkSettings.class) {
				if (instance == null) {
					instance = new OkSettings();
				}
			}
		}
		return instance;
	}
}
