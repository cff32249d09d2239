package com.brarorel.core.social;

/**
 * Holds the session of the social screen that is open and the runner that sends its requests.
 * Each provider package casts session to its own provider, so only one social screen at a time
 * is safe.
 */
public class SocialState {

	public static SocialSession session;

	public static RequestRunner runner = new RequestRunner();
}
