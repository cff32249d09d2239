package com.brarorel.core.social.twitter;

import com.brarorel.core.main.util.Logger;
import com.brarorel.core.social.PostTask;
import com.brarorel.core.social.ResponseCallback;
import com.brarorel.core.social.SocialActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the response to a tweet with media. It takes the expanded URL of the first media entity
 * and builds a JSON object holding it with "nn" set to "2", the value TWActivity.getNetworkCode
 * also returns. It delivers that object and then runs a PostTask with it.
 */
class TweetPostCallback extends ResponseCallback {
	public TweetPostCallback(final SocialActivity owner) {
		super(owner);
	}
	@Override
	public void onResponse(String response){
		// The base handling runs first, before any parsing.
		super.onResponse(response);
		try{
			JSONObject jResponse=new JSONObject(response);
			JSONObject jEntities=jResponse.getJSONObject("entities");
			if(null!=jEntities){
				// A missing entities or media key, or an empty media array, throws JSONException.
				// It is caught below, so no result is delivered and no PostTask runs.
				JSONArray jAray=jEntities.getJSONArray("media");
				JSONObject jUrl=jAray.getJSONObject(0);
				String url=jUrl.getString("expanded_url");
				JSONObject json=new JSONObject();
				json.put("link", url);
				json.put("nn", "2");
				deliverResult(json);
				PostTask task=new PostTask(this);
				task.execute(json);
			}
		}catch(Exception e){
			// Any failure is only logged at verbose level.
			Logger.logVerbose(e.getMessage());
		}

	}

}
