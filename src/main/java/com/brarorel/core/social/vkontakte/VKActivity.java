/*
 * Runs the VK side of the shared posting screen, giving the base activity VK's method names,
 * scopes, request fields, parsers and login flow through its overridden hooks. A post to the
 * user's own wall goes through uploadPhoto, and a group post goes through postToGroup. Both commit
 * the current user id as vk_user_id in the vk_post_info preferences. Both then call
 * photos.getWallUploadServer and hand the reply to a VKPhotoUploader, which carries the chain on.
 * Both paths need the session to hold a user id already, and the group path also needs a group id
 * restored into the VKProvider.
 */
package com.brarorel.core.social.vkontakte;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.AuthHelper;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.ErrorListenerProvider;
import com.brarorel.core.social.FriendsResponseHandler;
import com.brarorel.core.social.SocialState;
import com.brarorel.core.social.SocialActivity;
import com.brarorel.core.social.SocialAuthFlow;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posting screen for VK. initViews puts a VKProvider into SocialState.session, and the other VK
 * classes here cast that session to VKProvider.
 */
public class VKActivity extends SocialActivity implements ErrorListenerProvider {

	/**
	 * Name of the preferences file shared with VKWallPoster and VKPostCallback: vk_user_id is
	 * written here, vk_photo_id is written by the poster, and the callback reads both back.
	 */
	public static String postInfoPrefs = "vk_post_info";

	private void uploadWallPhoto(String message) {
		// The uploader gets asGroup true, so the saver and the poster after it take the group
		// branch when they build the wall post.
		VKPhotoUploader uploader = new VKPhotoUploader(this, SocialState.session.getUserId(), message, this, progressDialog, handler, true);
		// The user id is committed before the request is sent, so VKPostCallback can read it back
		// when the wall post answers.
		SharedPreferences.Editor editor = AppSettings.getInstance().getContext().getSharedPreferences(postInfoPrefs, Context.MODE_PRIVATE).edit();
		editor.putString("vk_user_id", SocialState.session.getUserId());
		editor.commit();

		Bundle params = new Bundle();
		// The cast assumes initViews has installed a VKProvider, and the group id comes from the
		// credentials that VKResponseParser restored.
		String groupId = ((VKProvider) SocialState.session).getGroupId();
		params.putString("message", "test");
		params.putString("owner_id", "-" + groupId);
		params.putString("from_group", "1");
		SocialState.runner.request(AppSettings.getInstance().getContext(), "photos.getWallUploadServer", params, uploader, null);
	}

	@Override
	protected Hashtable<String, String> buildHeaders(String httpMethod, String path) {
		return null;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		getSupportActionBar().setTitle(getString(StringResources.vkontakte));
		// Assigned before initSession is called, so the VK session is already in place when that
		// call runs.
		SocialState.session = new VKProvider();
		initSession();
		serviceIcon.setImageDrawable(ContextCompat.getDrawable(AppSettings.getInstance().getContext(), DrawableRes.soc_vk));
		myWallButton.setText(AppSettings.getInstance().getContext().getString(StringResources.social_post_on_my_wall));
		friendWallButton.setText(AppSettings.getInstance().getContext().getString(StringResources.social_post_on_friend_wall));
		groupButton.setText(AppSettings.getInstance().getContext().getString(StringResources.social_post_to_group));
	}

	@Override
	protected void uploadPhoto(String message) {
		// The dialog shown here is handed down to the uploader, the saver and the poster in turn.
		progressDialog.show();
		SharedPreferences.Editor editor = AppSettings.getInstance().getContext().getSharedPreferences(postInfoPrefs, Context.MODE_PRIVATE)
		    .edit();
		editor.putString("vk_user_id", SocialState.session.getUserId());
		editor.commit();
		// With asGroup false, the chain ends in a post to the user's own wall, and the request is
		// keyed by the user id through createUidBundle.
		SocialState.runner.request(AppSettings.getInstance().getContext(), "photos.getWallUploadServer",
		    VKBundleFactory.createUidBundle(SocialState.session.getUserId()), new VKPhotoUploader(this,
		        SocialState.session.getUserId(), message, this, progressDialog, handler, false), null);

	}

	@Override
	protected String[] parseUserInfo(String jsonText) throws JSONException {
		JSONObject responseJson = new JSONObject(jsonText);
		JSONObject resultJson = responseJson.getJSONArray("response").getJSONObject(0);
		return new String[] {
		    resultJson.getString("photo"),
		    String.format("%s %s", resultJson.getString("first_name"), resultJson.getString("last_name")),
		    resultJson.getString("uid")
		};
	}

	@Override
	protected void postToGroup(String message) {
		uploadWallPhoto(message);
	}

	@Override
	public BaseErrorListener getErrorListener() {
		// VKWallPoster.post calls this to get the handler for the wall.post reply, so each post
		// gets a fresh VKPostCallback.
		return new VKPostCallback(this);
	}

	@Override
	protected String[] getScopes() {
		// Permissions asked for at login; the photo upload and the wall post calls both depend on
		// them.
		return new String[] {
		    "wall",
		    "photos"
		};
	}

	@Override
	protected void loadFriends() {
		progressDialog.show();
		Bundle params = new Bundle();
		// Asks friends.get for uid, names and photo, which are the fields VKFriendsListActivity
		// reads from each friend object.
		params.putString("fields", "uid, first_name, last_name, photo");
		SocialState.runner.request(AppSettings.getInstance().getContext(), "friends.get", params, new FriendsResponseHandler(this), null);
	}

	@Override
	protected Intent getFriendsListIntent() {
		return new Intent(getApplicationContext(), VKFriendsListActivity.class);
	}

	@Override
	protected AuthHelper getTokenKeys() {
		return VKTokenStore.getInstance();
	}

	@Override
	protected Bundle getUserFieldsBundle() {
		Bundle params = new Bundle();
		params.putString("fields", "first_name, last_name, photo");
		return params;
	}

	@Override
	protected String getUserMethod() {
		return "users.get";
	}

	@Override
	public RequestHelper getResponseParser() {
		return VKResponseParser.getInstance();
	}

	@Override
	protected SocialAuthFlow createAuthTask() {
		return new VKTokenRequest();
	}

	@Override
	protected String getNetworkCode() {
		return "1";
	}
}
