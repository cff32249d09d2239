/*
 * Configures the shared social screen for Odnoklassniki and supplies its API pieces: the signed
 * users.getCurrentUser call and its parser, the shared OkApiClient as response parser,
 * OkAuthorizer for login and OkSettings for stored token keys. Posting a photo runs a chain of
 * callbacks: uploadPhoto asks fb.do for an upload URL, PhotoUploadCallback sends the image there,
 * PhotoCommitCallback commits it with the message, and the PhotoPostCallback returned by
 * getErrorListener handles the commit result. Friend lists and group posts are not offered here;
 * their methods are empty or return null.
 */
package com.brarorel.core.social.odnoklassniki;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.AuthHelper;
import com.brarorel.core.social.BaseErrorListener;
import com.brarorel.core.social.ErrorListenerProvider;
import com.brarorel.core.social.SocialState;
import com.brarorel.core.social.SocialActivity;
import com.brarorel.core.social.SocialAuthFlow;
import com.brarorel.core.social.vkontakte.VKActivity;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class OKActivity extends SocialActivity implements ErrorListenerProvider {

	@Override
	protected void postToGroup(String message) {
	}

	@Override
	protected String[] getScopes() {
		return new String[] { "PHOTO_CONTENT" };
	}

	@Override
	protected AuthHelper getTokenKeys() {
		return OkSettings.getSharedInstance();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		getSupportActionBar().setTitle(getString(StringResources.odnoklassniki));

		// Every class in this package casts SocialState.session to OdnoklassnikiProvider, so this
		// assignment must come before any login, signing or upload call, or those casts fail.
		SocialState.session = new OdnoklassnikiProvider();

		initSession();
		serviceIcon.setImageDrawable(ContextCompat.getDrawable(AppSettings.getInstance().getContext(),
				DrawableRes.soc_ok));
		myWallButton.setText(AppSettings.getInstance().getContext()
				.getString(StringResources.ok_add_to_photos));
		friendWallButton.setVisibility(View.GONE);
		// The friend wall and group buttons are hidden, which matches the empty postToGroup and
		// loadFriends bodies and the null friends intent.
		groupButton.setVisibility(View.GONE);

	}

	/**
	 * Builds a signed users.getCurrentUser call. The signing secret is the MD5 of the access token
	 * plus the application secret; it is hashed into sig and removed, so it is never sent.
	 */
	@Override
	protected Bundle getUserFieldsBundle() {
		Bundle params = new Bundle();
		OdnoklassnikiProvider provider = (OdnoklassnikiProvider) SocialState.session;
		params.putString("method", "users.getCurrentUser");
		params.putString("application_key", provider.getApplicationKey());
		params.putString("format", "JSON");
		params.putString("sigSecret", OkApiClient.md5(SocialState.session
				.getAccessToken() + provider.getApplicationSecret()));
		// signParams sorts every key, so the order of the puts above does not change sig.
		String signedParams = OkApiClient.signParams(params);
		params.remove("sigSecret");
		params.putString("sig", signedParams);
		return params;
	}

	@Override
	protected String getUserMethod() {
		return "fb.do";
	}

	@Override
	protected String[] parseUserInfo(String resultStr) throws JSONException {
		JSONObject fInfo = new JSONObject(resultStr);
		// Returns the pic_2, name and uid values in that order; any missing key throws
		// JSONException.
		return new String[] { fInfo.getString("pic_2"),
				fInfo.getString("name"), fInfo.getString("uid") };
	}

	@Override
	protected void loadFriends() {
	}

	@Override
	public RequestHelper getResponseParser() {
		return OkApiClient.getSharedInstance();
	}

	@Override
	protected String getNetworkCode() {
		// The same value PhotoPostCallback stores under nn.
		return "3";
	}

	@Override
	protected void uploadPhoto(String message) {
		progressDialog.show();
		SharedPreferences prefs_ = AppSettings.getInstance().getContext()
				.getSharedPreferences(VKActivity.postInfoPrefs,
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor_ = prefs_.edit();
		// The user id is saved before the request because PhotoPostCallback reads ok_user_id back
		// from these preferences when the commit result arrives, and it stops without posting if
		// the id is absent; commit writes synchronously.
		editor_.putString("ok_user_id", SocialState.session.getUserId());
		editor_.commit();

		// The message travels through PhotoUploadCallback to PhotoCommitCallback, and this
		// activity is passed as the ErrorListenerProvider whose getErrorListener handles the final
		// commit response.
		SocialState.runner.request(AppSettings.getInstance().getContext(),
				"fb.do",
				OkUploadRequests.createUploadUrlParams(SocialState.session
						.getUserId()), new PhotoUploadCallback(this, message,
						this, progressDialog, handler), null);
	}

	@Override
	public BaseErrorListener getErrorListener() {
		// A new PhotoPostCallback on each call; PhotoCommitCallback uses it to receive the
		// photosV2.commit response.
		return new PhotoPostCallback(this);
	}

	@Override
	protected Hashtable<String, String> buildHeaders(String httpMethod,
			String path) {
		return null;
	}

	@Override
	protected SocialAuthFlow createAuthTask() {
		return new OkAuthorizer();
	}

	@Override
	protected Intent getFriendsListIntent() {
		return null;
	}
}
