/*
 * One timeline post parsed from a JSON object. fromJson fills the fields, and the getters feed the
 * cell views and the click handling.
 */
package com.brarorel.core.timeline;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarorel.core.main.util.Logger;

public class TimelinePost
{
	private String text;
	private String url;
	private String username;
	private String userPic;
	/**
	 * Seconds; PostViewBuilder.fillPostCell compares this value with the clock.
	 */
	private int timestamp;
	private String imgThumb;
	private String imgLow;
	private String imgStand;
	private String guid;
	private String instId;
	
	public String getInstId()
	{
		return this.instId;
	}

	public boolean fromJson(JSONObject jObject) 
	{
		// Returns true only when every required field is read. A missing key or a non-numeric
		// timestamp throws into the outer catch and returns false, and PostList then drops the
		// post.
		boolean result = false;
		try
		{
			if (null != jObject)
			{
				guid = jObject.getString("guid");
				if (null != guid)
				{
					imgLow = jObject.getString("imglow");
					imgStand = jObject.getString("imgstand");
					imgThumb = jObject.getString("imgthumb");
					username = jObject.getString("username");
					userPic = jObject.getString("userpic");
					text = jObject.getString("text");
					try
					{
						// instid is the only optional field: when it is missing, instId stays null
						// and parsing continues.
						instId = jObject.getString("instid");
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					url = jObject.getString("url");
					String strTime = jObject.getString("timestamp");
					// An empty timestamp leaves the value at 0, while a string like "1500" becomes
					// 1500.
					if (null != strTime && strTime.length() > 0)
					{
						timestamp = Integer.parseInt(strTime);
					}
					result = true;
				}
			}
		}
		catch (Exception e) 
		{
			Logger.logVerbose(e.getMessage());
		}
		return result;
	}

	public String getUrl() {
		return url;
	}

	public String getImgStand() {
		return imgStand;
	}

	public String getUserPic() {
		return userPic;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public String getUsername() {
		return username;
	}

	public String getText() {
		return text;
	}
}
