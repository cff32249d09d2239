package com.brarorel.core.social;

/**
 * Receives the text the user read off a captcha picture, with the captcha's id.
 */
public interface CaptchaCallback {

	void onCaptchaEntered(String entered, String captchaSid);
}
