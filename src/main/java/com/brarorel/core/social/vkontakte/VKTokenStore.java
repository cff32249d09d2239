/*
 * Supplies the fixed key names under which VK auth values are read and stored, through one lazily
 * created shared instance that VKProvider, VKActivity and VKTokenRequest all use.
 */
package com.brarorel.core.social.vkontakte;

import com.brarorel.core.social.AuthHelper;

public class VKTokenStore extends AuthHelper {

	private static VKTokenStore instance;

	/**
	 * access_token is also the parameter name VKProvider.addAuthParams uses to send the token.
	 */
	private final String accessTokenKey = "access_token";
	private final String expiresInKey = "expires_in";
	private final String userIdKey = "user_id";

	public static VKTokenStore getInstance(){
		if(instance == null){
			synchronized (VKTokenStore.class) {
				if(instance == null){
					instance = new VKTokenStore();
				}
			}
		}
		return instance;
	}

	@Override
	public String getAccessTokenKey() {
		return accessTokenKey;
	}

	@Override
	public String getExpiresInKey() {
		// VKProvider.getExpiresInKey() resolves to this value, "expires_in".
		return expiresInKey;
	}

	@Override
	public String getUserIdKey() {
		return userIdKey;
	}

	@Override
	public String getNameKey() {
		return "vk_appid_string";
	}

	@Override
	public String getStorageKey() {
		return "vk_json_string";
	}

}
