package com.brarorel.core.social;

import org.json.JSONException;

/**
 * Handles the reply of the user request of SocialActivity: shows the user and keeps the user's id
 * in the session. A server error signs out, as the saved token is no longer good.
 */
class UserInfoCallback extends BaseErrorListener {

	private final SocialActivity socialActivity;

	UserInfoCallback(SocialActivity activity) {
		super(activity, activity.progressDialog, activity.handler);
		this.socialActivity = activity;
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		try {
			String[] info = socialActivity.parseUserInfo(response);
			SocialState.session.setUserId(info[2]);
			socialActivity.showUser(info);
		} catch (JSONException e) {
			onJsonError(e);
		}
	}

	@Override
	public void onApiError(ApiException exception) {
		handler.post(new LogoutRunnable(socialActivity));
		super.onApiError(exception);
	}

	/**
	 * Signs the screen out on the thread it is posted to.
	 */
	static class LogoutRunnable implements Runnable {

		private final SocialActivity activity;

		LogoutRunnable(SocialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.logout();
		}
	}
}
