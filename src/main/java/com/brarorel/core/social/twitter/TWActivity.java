package com.brarorel.core.social.twitter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.ImageFormat;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.view.ImageEditView;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.AuthHelper;
import com.brarorel.core.social.SocialState;
import com.brarorel.core.social.SocialActivity;
import com.brarorel.core.social.SocialAuthFlow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter screen of the shared social activity. It installs a fresh TwitterProvider as
 * SocialState.session, starts RequestTokenFlow for sign-in, and signs each API call with OAuth
 * 1.0a headers built from the stored access token and token secret. It fetches the user profile
 * with the user_id from the session, and tweets the edited image through update_with_media.
 * Friends, groups and group posting are not supported, so their buttons are hidden and their hooks
 * do nothing.
 */
public class TWActivity extends SocialActivity{


	@Override
	public RequestHelper getResponseParser(){
		return TwitterSigner.getInstance();
	}
	@Override
	protected String getUserMethod() {
		return "1.1/users/show.json";
	}
	@Override
	protected Hashtable<String, String> buildHeaders(final String httpMethod, String uri) {
		Hashtable<String, String> headers = new Hashtable<String, String>();
		String authorizationHeader;
		final String nonce = TwitterSigner.generateNonce();
		final String timestamp = TwitterSigner.generateTimestamp();
		// These are the sorted oauth_ parameters with the access token, shared by both branches.
		final String paramsTemplate = TwitterSigner.buildOAuthParams(nonce, timestamp, SocialState.session.getAccessToken());
		try {
			final String signature;
			final String url = "https://api.twitter.com/" + uri;
			// user_id sorts after oauth_version, so for GET it is appended to the end of the
			// encoded parameter string; it is the same value getUserFieldsBundle sends as the
			// query parameter.
			if(httpMethod.equalsIgnoreCase("get")) {
				final String user_id = String.format("&user_id=%s", SocialState.session.getUserId());
				// For user 42, "&user_id=42" is encoded to "%26user_id%3D42" and appended directly
				// after the encoded oauth_ parameters.
				final String signature_base = httpMethod + "&" + URLEncoder.encode(url, "UTF-8") + "&" + URLEncoder.encode(paramsTemplate, "UTF-8") + URLEncoder.encode(user_id, "UTF-8");
				// The signing key is "consumerSecret&tokenSecret"; AccessTokenHandler keeps the
				// token secret in the session through setTokenSecret.
				signature = TwitterSigner.hmacSha1Sign(signature_base, String.format("%s&%s", ((TwitterProvider)SocialState.session).getConsumerSecret(), SocialState.session.getTokenSecret()));
			}
			else {
				// For other methods only the oauth_ parameters are signed; body fields such as
				// status and media[] are not part of the base string.
				final String signatureBaseString = String.format("%s&%s&%s", httpMethod,
						URLEncoder.encode(url, "UTF-8"),
						URLEncoder.encode(paramsTemplate, "UTF-8"));
				signature = TwitterSigner.hmacSha1Sign(signatureBaseString, String.format("%s&%s", ((TwitterProvider) SocialState.session).getConsumerSecret(), SocialState.session.getTokenSecret()));
			}
			authorizationHeader = TwitterSigner.buildAuthHeader(nonce, signature, timestamp, SocialState.session.getAccessToken());
		} catch(UnsupportedEncodingException e) {
			if(e != null) {
				Log.e(this.getClass().toString(), e.toString());
			}
			// Either failure leaves an empty Authorization header, and the request is still
			// returned for sending.
			authorizationHeader = "";
		} catch(GeneralSecurityException e) {
			if(e != null) {
				Log.e(this.getClass().toString(), e.toString());
			}
			authorizationHeader = "";
		}

		headers.put("Authorization", authorizationHeader);

		return headers;
	}


	@Override
	protected AuthHelper getTokenKeys(){
		return TwitterTokenStore.getInstance();
	}
	@Override
	protected String getNetworkCode() {
		return "2";
	}

	@Override
	public void initViews(final Bundle savedInstanceState) {

		super.initViews(savedInstanceState);
		getSupportActionBar().setTitle(getString(StringResources.twitter));
		// Each start replaces the shared session with a fresh TwitterProvider. Its consumer key
		// and secret are set by TwitterSigner.restoreCredentials.
		SocialState.session=new TwitterProvider();

		// Runs after the new session is installed, so any credentials restored during initSession
		// land on this TwitterProvider.
		initSession();
		serviceIcon.setImageDrawable(ContextCompat.getDrawable(AppSettings.getInstance().getContext(), DrawableRes.soc_tw));
		myWallButton.setText(AppSettings.getInstance().getContext().getString(StringResources.twitter_make_tweet));
		// Hidden to match the empty postToGroup and loadFriends and the null friends-list intent.
		friendWallButton.setVisibility(View.GONE);
		groupButton.setVisibility(View.GONE);

	}
	@Override
	protected void uploadPhoto(String tweet) {
		progressDialog.show();
		Bundle bdl = new Bundle();
		// The PNG bytes go under "media[]", the same name TwitterSigner.getFieldName returns.
		byte[] bArray= AppUtils.compressBitmap(ImageEditView.snapshot,ImageFormat.ePng);
		bdl.putByteArray("media[]",bArray);
		// The tweet text is the site from ServerConfig, a newline, then the user's text.
		bdl.putString("status", String.format("%s\n%s", ServerConfig.getInstance().getSite(), tweet));
		// Headers are built for POST, so the signature covers only the oauth_ parameters.
		SocialState.runner.request(AppSettings.getInstance().getContext(), "1.1/statuses/update_with_media.json", bdl, "POST", new TweetPostCallback(this), buildHeaders("POST", "1.1/statuses/update_with_media.json"));
	}
	@Override
	protected void postToGroup(String message){

	}
	@Override
	protected Intent getFriendsListIntent() {
		return null;
	}
	@Override
	protected SocialAuthFlow createAuthTask() {
		return new RequestTokenFlow();
	}
	@Override
	protected Bundle getUserFieldsBundle() {
		Bundle bdl=new Bundle();
		// This is the user_id the GET signature also includes.
		bdl.putString("user_id", SocialState.session.getUserId());
		return bdl;
	}
	@Override
	protected String[] getScopes() {
		return null;
	}
	@Override
	protected String[] parseUserInfo(String r) throws JSONException {
		JSONObject json = new JSONObject(r);
		// The order is image URL, display name, id string; a missing key throws JSONException to
		// the caller.
		String[] names = new String[] { 
                json.getString("profile_image_url_https"), 
                json.getString("name"),
                json.getString("id_str")
              };
		return names;
	}
	@Override
	protected void loadFriends(){

	}
}
