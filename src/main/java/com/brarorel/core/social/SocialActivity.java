package com.brarorel.core.social;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;

import org.json.JSONException;

/**
 * Posting screen of one social network. A subclass's initViews calls super.initViews, sets the
 * title, puts its provider into SocialState.session and calls initSession. Once signed in, the
 * user's picture is shown and the three buttons post the snapshot with the comment: uploadPhoto
 * (own wall), loadFriends (a friend's wall) and postToGroup (the group).
 */
public abstract class SocialActivity extends BaseActivity implements View.OnClickListener {

	private static final int authRequestCode = 1;

	protected ProgressDialog progressDialog;

	protected ImageView serviceIcon;

	protected Button myWallButton;

	protected Button friendWallButton;

	protected Button groupButton;

	private ImageView userPic;

	private EditText commentEdit;

	private View loginPanel;

	private View socPanel;

	private SocialAuthFlow authTask;

	/**
	 * Headers of a request to path, or null for a request without headers.
	 */
	protected abstract Hashtable<String, String> buildHeaders(String httpMethod, String path);

	protected abstract void uploadPhoto(String message);

	/**
	 * Returns {picture URL, name, id} of the user from the reply to getUserMethod().
	 */
	protected abstract String[] parseUserInfo(String jsonText) throws JSONException;

	protected abstract void postToGroup(String message);

	protected abstract String[] getScopes();

	protected abstract void loadFriends();

	protected abstract Intent getFriendsListIntent();

	protected abstract AuthHelper getTokenKeys();

	protected abstract Bundle getUserFieldsBundle();

	protected abstract String getUserMethod();

	public abstract RequestHelper getResponseParser();

	protected abstract SocialAuthFlow createAuthTask();

	/**
	 * The network's code in the app server's reports ("nn").
	 */
	protected abstract String getNetworkCode();

	@Override
	public void initView(Bundle savedInstanceState) {
		initViews(savedInstanceState);
	}

	public void initViews(Bundle savedInstanceState) {
		setContentView(LayoutIds.social_main);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(StringResources.loading_text));
		progressDialog.setCancelable(false);
	}

	/**
	 * Finds the views, applies the credentials and a saved session to SocialState.session and
	 * prepares the sign-in. A valid session loads the user at once.
	 */
	protected void initSession() {
		serviceIcon = (ImageView) findViewById(ViewIds.ivSocPic);
		userPic = (ImageView) findViewById(ViewIds.ivUserpic);
		commentEdit = (EditText) findViewById(ViewIds.etComment);
		loginPanel = findViewById(ViewIds.llLoginPanel);
		socPanel = findViewById(ViewIds.llSocPanel);
		myWallButton = (Button) findViewById(ViewIds.btnOnMyWall);
		friendWallButton = (Button) findViewById(ViewIds.btnOnFriendWall);
		groupButton = (Button) findViewById(ViewIds.btnSuggestNews);
		findViewById(ViewIds.btnLogin).setOnClickListener(this);
		myWallButton.setOnClickListener(this);
		friendWallButton.setOnClickListener(this);
		groupButton.setOnClickListener(this);

		SocialSession session = SocialState.session;
		AuthHelper keys = getTokenKeys();
		if (!getResponseParser().restoreCredentials(keys.loadCredentials()))
			Logger.logError(String.format("No credentials for %s under %s", session.getAppName(), keys.getNameKey()));
		keys.restore(session);
		authTask = createAuthTask();
		authTask.init(this, authRequestCode, session, getScopes());

		if (session.isSessionValid())
			onLoginSuccess();
		else
			showLoginPanel();
	}

	/**
	 * Loads the signed-in user's picture and name; runs on the UI thread.
	 */
	public void onLoginSuccess() {
		progressDialog.show();
		SocialState.runner.request(getApplicationContext(), getUserMethod(), getUserFieldsBundle(), "GET", new UserInfoCallback(this),
				buildHeaders("GET", getUserMethod()));
	}

	void showUser(String[] info) {
		ImageLoader.getInstance().displayImage(info[0], userPic);
		if (getSupportActionBar() != null)
			getSupportActionBar().setSubtitle(info[1]);
		loginPanel.setVisibility(View.GONE);
		socPanel.setVisibility(View.VISIBLE);
	}

	void showLoginPanel() {
		loginPanel.setVisibility(View.VISIBLE);
		socPanel.setVisibility(View.GONE);
	}

	/**
	 * Signs out (the saved session too) and shows the sign-in button again.
	 */
	void logout() {
		SocialState.session.logout(this);
		showLoginPanel();
	}

	String getComment() {
		return commentEdit.getText().toString();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.btnLogin)
			authTask.startAuth();
		else if (id == ViewIds.btnOnMyWall)
			uploadPhoto(getComment());
		else if (id == ViewIds.btnOnFriendWall)
			loadFriends();
		else if (id == ViewIds.btnSuggestNews)
			postToGroup(getComment());
	}

	@Override
	protected void onDestroy() {
		if (authTask != null)
			authTask.unregisterCallbacks();
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}
}
