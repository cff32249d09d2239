package com.brarorel.core.social.odnoklassniki;

import com.brarorel.core.social.CallbackRegistry;

public class AuthSuccessRunnable implements Runnable {

	final AccessTokenCallback callback;

	public AuthSuccessRunnable(AccessTokenCallback accessTokenCallback) {
		this.callback = accessTokenCallback;
	}

	/**
	 * Runs on mainHandler's thread, after the token has been stored and checked.
	 */
	@Override
	public void run() {
		CallbackRegistry.fireStart();
	}

}
