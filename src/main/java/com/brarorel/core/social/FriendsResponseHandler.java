package com.brarorel.core.social;

import android.content.Intent;

/**
 * Handles the friends list reply: opens the provider's friends screen with the reply and the
 * comment.
 */
public class FriendsResponseHandler extends BaseErrorListener {

	private final SocialActivity socialActivity;

	private final String message;

	/**
	 * Call on the UI thread: the comment is read here.
	 */
	public FriendsResponseHandler(SocialActivity activity) {
		super(activity, activity.progressDialog, activity.handler);
		this.socialActivity = activity;
		this.message = activity.getComment();
	}

	@Override
	public void onResponse(String response) {
		super.onResponse(response);
		Intent intent = socialActivity.getFriendsListIntent();
		intent.putExtra(SocialFriendsListActivity.EXTRA_FRIENDS, response);
		intent.putExtra(SocialFriendsListActivity.EXTRA_MESSAGE, message);
		socialActivity.startActivity(intent);
	}
}
