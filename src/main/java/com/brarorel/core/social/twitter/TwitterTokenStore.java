package com.brarorel.core.social.twitter;

import com.brarorel.core.social.AuthHelper;

/**
 * Shared store keys for the Twitter session. getAccessTokenKey returns the access-token key and
 * getUserIdKey returns the user-id key.
 */
public class TwitterTokenStore extends AuthHelper {
	private final String accessTokenKey="access_token";
	private final String userIdKey="user_id";
	private static TwitterTokenStore instance;
	@Override
	public String getUserIdKey() {
		return userIdKey;
	}
	@Override
	public String getExpiresInKey() {
		return "";
	}
	@Override
	public String getNameKey() {
		return "tw_appid_string";
	}
	@Override
	public String getStorageKey() {
		return "tw_json_string";
	}
	@Override
	public String getAccessTokenKey(){
		return accessTokenKey;
	}
	public static TwitterTokenStore getInstance() {
		if(instance == null) {
			synchronized(TwitterTokenStore.class) {
				if(instance == null) {
					instance = new TwitterTokenStore();
				}
			}
		}
		return instance;
	}

}
