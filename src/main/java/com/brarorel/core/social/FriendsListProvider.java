package com.brarorel.core.social;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;

/**
 * Handles the reply to a post on a friend's wall. A captcha request (error code 14) shows the
 * captcha and hands the answer to the CaptchaCallback.
 */
public class FriendsListProvider extends BaseErrorListener {

	private static final int captchaErrorCode = 14;

	private final CaptchaCallback captchaCallback;

	public FriendsListProvider(SocialFriendsListActivity activity, CaptchaCallback captchaCallback) {
		super(activity, activity.progressDialog, activity.handler);
		this.captchaCallback = captchaCallback;
	}

	@Override
	public void onResponse(String response) {
		handler.post(new ErrorDialogRunnable(activity, AppSettings.getInstance().getContext().getString(StringResources.social_post_done),
				MessageType.eInfo, progressDialog));
	}

	/**
	 * For a captcha the exception's message is the picture's URL and its type the captcha's id.
	 */
	@Override
	public void onApiError(ApiException exception) {
		if (exception.getErrorCode() == captchaErrorCode) {
			dismissProgress();
			handler.post(new CaptchaRunnable(activity, exception.getMessage(), exception.getErrorType(), captchaCallback));
		} else {
			super.onApiError(exception);
		}
	}
}
