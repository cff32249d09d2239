/*
 * Parses the server's JSON reply. A status of "ok", in any case, returns the whole object. An
 * "error" status throws an ApiException with a localized message chosen by code, and any other
 * status throws with code -1.
 */
package com.brarorel.core.chat.connection;

import android.content.Context;

import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.Logger;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadRequest extends ChatRegistration {
	
	@Override
	public JSONObject parseResponse(Context context, String response) throws ApiException, JSONException {
		JSONObject json_res = new JSONObject(response);
		// getString throws JSONException when the status key is missing.
		String status =  json_res.getString("status");
		if( status != null && status.equalsIgnoreCase("ok")) {
			return json_res;
		} else if ( status != null && status.equalsIgnoreCase("error") ){
			String err_msg = json_res.getString("description");
		
			// A missing or non-integer code leaves 0, which takes the default branch.
			int code = 0;
			try {
				code = json_res.getInt("code");
			}
			catch (Exception e) {
				Logger.logVerbose(e.getMessage());
			}

			switch(code) {
			case 106: throw new ApiException(BraroRelApp.getInstance().getResources().getString(StringResources.username_exists_error), "", code);
			case 108: throw new ApiException(BraroRelApp.getInstance().getResources().getString(StringResources.incorrect_chat_name), "", code);
			// Code 104 shows the banned text, then the server's description on a new line.
			case 104: throw new ApiException(String.format("%s\n%s", BraroRelApp.getInstance().getResources().getString(StringResources.banned), err_msg ), "", code);
			case 101:
				// Codes 101, 103, 105 and 107 get the server error text with the suffixes 1 to 4,
				// so code 103 gives the text followed by " 2".
				throw new ApiException(String.format("%s 1", BraroRelApp.getInstance().getResources().getString(StringResources.server_error)), "", code);
			case 103:
				throw new ApiException(String.format("%s 2", BraroRelApp.getInstance().getResources().getString(StringResources.server_error)), "", code);
			case 105:
				throw new ApiException(String.format("%s 3", BraroRelApp.getInstance().getResources().getString(StringResources.server_error)), "", code);
			case 107:
				throw new ApiException(String.format("%s 4", BraroRelApp.getInstance().getResources().getString(StringResources.server_error)), "", code);
			default:
				// Other codes use the server's description when it is non-empty, and fall back to
				// the generic server error text otherwise.
				if( err_msg != null && err_msg.length() > 0) { 
					throw new ApiException(err_msg, "", code);
				} else {
					throw new ApiException(BraroRelApp.getInstance().getResources().getString(StringResources.server_error), "", code);
				}
			}
								
		} else {
			throw new ApiException(BraroRelApp.getInstance().getResources().getString(StringResources.server_error), "", -1);
		}
	}
	
}
