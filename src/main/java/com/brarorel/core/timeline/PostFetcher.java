/*
 * Fetches one page of timeline posts from the server and parses it. fetch calls requestPosts,
 * which builds the URL with buildUrl. buildUrl also adds location, language and user guid to the
 * options that serve as request parameters. If the timeline server gives no response, the request
 * is retried on the default server. A response with status ok has its data parsed by PostList, and
 * the posts are read afterwards through getPosts.
 */
package com.brarorel.core.timeline;

import android.os.Bundle;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.LocationSettings;
import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.model.PrefStore;
import com.brarorel.core.main.model.Region;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class PostFetcher 
{
	private List<TimelinePost> posts;
	
	private String buildUrl(String urlStringPart, Bundle options)
	{
		final LocationSettings ls = LocationSettings.getInstance();
		StringBuilder urlString = new StringBuilder();
		// Country and an optional city are added only when a location is set; otherwise the
		// request carries neither.
		if (ls.isLocationSet())
		{
			Region loc = ls.getLocationInfo();
			options.putString("cid", loc.getCountry());
			if (loc.getCity() != null)
			{
				options.putString("geoid", loc.getCity());
			}
		}
		PrefStore store = new PrefStore();
		String guid = store.getUserGuid();
		options.putString("lang", AppUtils.getDefaultLanguage());
		options.putString("guid", guid);
	    // options must hold cat. A value of -100, in any case, selects the getcat path; any other
	    // value, including the one LoadPostsTask sends, selects getitem.
	    String cat = (String) options.get("cat");
	    if (cat.equalsIgnoreCase("-100")){
	    	urlString.append(String.format("%s/getcat/", urlStringPart));
	    }
	    else
	    {
	    	urlString.append(String.format("%s/getitem/", urlStringPart));
	    }
		return urlString.toString();
	}
	
	private boolean parseResponse(String response)
	{
		boolean result = false;
		JSONObject reader = null;

		String data;
		try 
		{
			reader = new JSONObject(response);
			String status = reader.getString("status");
		    // Any other status, a missing field or malformed JSON makes this return false, which
		    // fetch reports as a server error.
		    if (status.equalsIgnoreCase("ok"))
		    {
		    	data = reader.getString("data");
		    }
		    else
		    {
		    	return result;
		    }
		} 
		catch (Exception e) 
		{
			Logger.logVerbose(e.getMessage());
			return result;
		}
		// Succeeds even when data yields no posts, because PostList.fromJson drops entries it
		// cannot parse.
		PostList posts = new PostList();
		posts.fromJson(data);
		this.posts = posts.getPosts();
		result = true;
		return result;
	}
	
	private String requestPosts(Bundle options, ApiException error) 
	{
	    String urlString = buildUrl(ServerConfig.getInstance().getTimelineUrl(), options);
	    String responseData = null;
	    RequestHelper helper = new RequestHelper();
	    try {
	    	// A failed request (IOException, such as the malformed URL of a missing srvtimeline)
	    	// leaves the response null and triggers the fallback. An empty string does not.
	    	try {
	    		responseData = helper.request(urlString, "GET", options, null);
	    	}
	    	catch (IOException e) {
	    		Logger.logVerbose(e.getMessage());
	    	}
	    	if (responseData == null)
	    	{
	    		// Fall back to the default server
	    		urlString = buildUrl(ServerConfig.getInstance().getDefaultAgUrl(), options);
	    		// An IOException from the fallback request is caught by the outer block and leaves
	    		// the result null.
	    		responseData = helper.request(urlString, "GET", options, null);
	    	}
	    } 
	    catch (IOException e) 
	    {
			Logger.logVerbose(e.getMessage());
		}
		return responseData;
	}
	
	public List<TimelinePost> getPosts()
	{
		return posts;
	}
	
	public boolean fetch(Bundle options, ApiException error) 
	{
	    boolean result = false;
	    String response = requestPosts(options, error);
	    // There are three outcomes. A message already in error, or a null or empty response, gives
	    // false with posts null. A response that cannot be parsed gives the same and also sets the
	    // server_error message. Otherwise the result is true and the parsed posts are kept.
	    if ((error.getMessage().length() != 0) || (response == null) || (response.length() == 0))
	    {
	    	posts = null;
	    }
	    else if (!parseResponse(response))	
	    {
	    	posts = null;
	    	error.setMessage(AppSettings.getInstance().getContext().getString(StringResources.server_error));
	    }
	    else
	    {
	    	result = true;
	    }
	    return result;
	}
}
