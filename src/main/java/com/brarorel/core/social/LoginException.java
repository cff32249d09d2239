package com.brarorel.core.social;

/**
 * A sign-in page that failed to load.
 */
public class LoginException extends Throwable {

	public LoginException(String message) {
		super(message);
	}
}
