/*
 * Holds the timeline posts and fills them from a JSON array. getPosts returns the live list rather
 * than a copy, so the activity's instance is shared with PostAdapter and changed in place by
 * LoadPostsTask.
 */
package com.brarorel.core.timeline;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brarorel.core.main.util.Logger;

public class PostList {

	private static String PREFS_NAME = "posts_prefs";
	private static String LIST_KEY = "post_list";
	
	private List<TimelinePost> posts = new ArrayList<TimelinePost>();

	/** Set by LoadPostsTask when a page came back short: there is no next page to request. */
	boolean lastPage;

	public List<TimelinePost> getPosts() {
		return posts;
	}

	public void fromJson(String data) {
		// Entries whose TimelinePost.fromJson fails are skipped. A JSON error stops the loop but
		// keeps the posts added before it.
		posts.clear();
		JSONArray jPosts;
		try {
			jPosts = new JSONArray(data);
			for (int j = 0; j < jPosts.length(); j++) {
				JSONObject jObject = jPosts.getJSONObject(j);
				TimelinePost post = new TimelinePost();
				if (post.fromJson(jObject)) {
					posts.add(post);
				}
			}
		}
		catch (JSONException e) {
			Logger.logVerbose(e.getMessage());
		}
		catch (Exception e) {
			Logger.logVerbose(e.getMessage());
		}
	}
}
