/*
 * List adapter that reads the activity's friends JSON array on every call instead of keeping a
 * copy. The count and rows therefore follow the array's current contents, and a change to it needs
 * notifyDataSetChanged to show. getView fills each row with the activity's own name, id and photo
 * getters, so this adapter parses no fields itself.
 */
package com.brarorel.core.social;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of SocialFriendsListActivity: picture, name and id of each friend.
 */
class FriendsAdapter extends BaseAdapter {

	private final SocialFriendsListActivity activity;

	FriendsAdapter(SocialFriendsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.friends.length();
	}

	@Override
	public Object getItem(int position) {
		// opt gives null instead of throwing for a position outside the array.
		return activity.friends.opt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across changes to the array.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused, so all three fields must be reset for each row.
		View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(LayoutIds.friend_item, parent, false);
		ImageView picture = (ImageView) view.findViewById(ViewIds.profile_pic);
		TextView name = (TextView) view.findViewById(ViewIds.name);
		TextView info = (TextView) view.findViewById(ViewIds.info);
		// If an entry is not a JSON object, the row keeps whatever a recycled view last showed.
		try {
			JSONObject friend = activity.friends.getJSONObject(position);
			name.setText(activity.getFriendName(friend));
			info.setText(activity.getFriendId(friend));
			ImageLoader.getInstance().displayImage(activity.getPhotoUrl(friend), picture);
		} catch (JSONException e) {
			Logger.logVerbose(e.getMessage());
		}
		return view;
	}
}
