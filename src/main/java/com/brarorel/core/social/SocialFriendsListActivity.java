/*
 * Shows the signed-in user's friends, built from a JSON reply passed in through the starting
 * intent, together with the comment text to post. initView reads both extras, has the subclass
 * parse the reply into friends, and binds a FriendsAdapter and this click listener to the list.
 * Subclasses supply the parsing, each friend's fields and the request parameters for a chosen row.
 */
package com.brarorel.core.social;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friends of the signed-in user, from the friends reply that FriendsResponseHandler passes in
 * EXTRA_FRIENDS; tapping one posts the snapshot with the comment of EXTRA_MESSAGE to that
 * friend's wall.
 */
public abstract class SocialFriendsListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_FRIENDS = "friends_response";

	public static final String EXTRA_MESSAGE = "message";

	/**
	 * Starts empty, so the list shows nothing when the extra is missing or does not parse.
	 */
	protected JSONArray friends = new JSONArray();

	protected ProgressDialog progressDialog;

	protected String message;

	/**
	 * The request parameters that name the friend at position.
	 */
	protected abstract Bundle buildFriendBundle(int position) throws JSONException;

	protected abstract String getPhotoUrl(JSONObject friend) throws JSONException;

	protected abstract JSONArray parseFriends(String response) throws JSONException;

	protected abstract String getFriendId(JSONObject friend) throws JSONException;

	protected abstract String getFriendName(JSONObject friend) throws JSONException;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(LayoutIds.friends_list);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(StringResources.loading_text));
		progressDialog.setCancelable(false);
		message = getIntent().getStringExtra(EXTRA_MESSAGE);
		String response = getIntent().getStringExtra(EXTRA_FRIENDS);
		// parseFriends throws before the assignment on bad JSON, so friends keeps its empty array
		// and the error is only logged.
		try {
			if (response != null)
				friends = parseFriends(response);
		} catch (JSONException e) {
			Logger.logVerbose(e.getMessage());
		}
		ListView list = (ListView) findViewById(ViewIds.friends_list);
		list.setAdapter(new FriendsAdapter(this));
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing so it does not outlive this screen's window.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}
}
