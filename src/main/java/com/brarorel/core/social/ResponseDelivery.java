package com.brarorel.core.social;

/**
 * Hands a reply's body to its callback on the thread it is posted to.
 */
class ResponseDelivery implements Runnable {

	private final ErrorCallback listener;
	private final String response;

	ResponseDelivery(ErrorCallback listener, String response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
		listener.onResponse(response);
	}
}
