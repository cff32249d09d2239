/*
 * Lets the user pick a friend and post the current picture to that friend's wall on VK. The friend
 * list is the response array, and each entry supplies uid, photo and the two name fields. Clicking
 * a row builds a bundle holding that uid and starts a VKPhotoUploader chain. The uploader is kept
 * in a field so that a captcha answer can be attached to the waiting wall post and sent again.
 */
package com.brarorel.core.social.vkontakte;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.CaptchaCallback;
import com.brarorel.core.social.ErrorListenerProvider;
import com.brarorel.core.social.FriendsListProvider;
import com.brarorel.core.social.SocialState;
import com.brarorel.core.social.SocialFriendsListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKFriendsListActivity extends SocialFriendsListActivity implements CaptchaCallback, ErrorListenerProvider {

	/**
	 * Holds the most recent upload chain and is replaced on each click, so a captcha retry applies
	 * only to the latest post.
	 */
	private VKPhotoUploader uploader;

	@Override
	protected Bundle buildFriendBundle(int position) throws JSONException {
		// The uid is read as a long and stored back as text, so a non-numeric uid throws
		// JSONException, which onItemClick logs.
		long friendId = friends.getJSONObject(position).getLong("uid");
		Bundle params = new Bundle();
		params.putString("uid", String.valueOf(friendId));
		return params;
	}

	@Override
	protected String getPhotoUrl(JSONObject friendsObj) throws JSONException {
		return friendsObj.getString("photo");
	}

	@Override
	protected JSONArray parseFriends(String textResult) throws JSONException {
		return new JSONObject(textResult).getJSONArray("response");
	}

	protected void uploadToFriendWall(Bundle params, String message) {
		progressDialog.show();
		String id = params.getString("uid");
		// Without a uid, no request is sent and only an error is logged.
		if (id == null)
			Log.e(getClass().toString(), "Friend ID is NULL!");
		else {
			// The friend's id becomes the poster's owner_id, and the same bundle, holding uid, is
			// sent to photos.getWallUploadServer.
			uploader = new VKPhotoUploader(this, id, message, this, progressDialog, handler, false);
			SocialState.runner.request(AppSettings.getInstance().getContext(), "photos.getWallUploadServer", params, uploader, null);
		}
	}

	@Override
	public void onCaptchaEntered(String entered, String captchaSid) {
		// Walks from uploader to saver to poster. Each one is null until the request before it has
		// answered, so a captcha entered too early is dropped.
		if(uploader == null)
			return;
		VKPhotoSaver saver = uploader.getSaver();
		if(saver == null)
			return;
		VKWallPoster poster = saver.getPoster();
		if(poster == null)
			return;
		// The captcha values are added to the stored post bundle, and wall.post is sent again with
		// it.
		Bundle params = poster.getPostParams();
		params.putString("captcha_sid", captchaSid);
		params.putString("captcha_key", entered);
		try {
			poster.post();
		} catch (Exception e) {
			if(e != null) Log.e(getClass().toString(), e.toString());
		}
	}

	@Override
	protected String getFriendId(JSONObject friendsObj) throws JSONException {
		return friendsObj.getString("uid");
	}

	@Override
	protected String getFriendName(JSONObject friendsObj) throws JSONException {
		return String.format("%s %s", friendsObj.getString("first_name"), friendsObj.getString("last_name"));
	}

	@Override
	public BaseErrorListener getErrorListener() {
		return new FriendsListProvider(this, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try {
			progressDialog.show();
			Bundle params = buildFriendBundle(position);
			uploadToFriendWall(params, message);
		} catch (JSONException e) {
			if (e != null)
				Log.i(String.format("[%s]", getClass().getName()), String.format("Error: %s", e.toString()));
		}
	}

}
