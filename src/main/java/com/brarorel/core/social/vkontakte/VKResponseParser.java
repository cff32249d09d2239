/*
 * Acts as the VK request helper. It names the upload field photo, gives a multipart content type,
 * restores the app id, group id and extra token from a stored credentials string, and checks each
 * API reply for errors. parseResponse turns a reply into a JSONObject or throws ApiException. It
 * maps known VK error codes to localized messages and passes captcha data on for code 14. One
 * shared instance is created lazily.
 */
package com.brarorel.core.social.vkontakte;

import android.content.Context;
import android.os.Bundle;

import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.SocialState;

import org.json.JSONException;
import org.json.JSONObject;

public class VKResponseParser extends RequestHelper {

	private static VKResponseParser instance = null;

	public static VKResponseParser getInstance() {
		if (instance == null) {
			synchronized (VKResponseParser.class) {
				if (instance == null) {
					instance = new VKResponseParser();
				}
			}
		}
		return instance;
	}

	@Override
	protected String getContentType(Bundle params) {
		String strBoundary = "multipart/form-data;boundary=";
		return strBoundary;
	}

	@Override
	protected String getFieldName() {
		return "photo";
	}

	@Override
	public JSONObject parseResponse(Context context, String response) throws ApiException, JSONException {
		JSONObject errorJson = null;
		// The bare bodies false and true are special cases: false throws, and true becomes a
		// one-key object so the parse below succeeds.
		if (response.equals("false")) {
			throw new ApiException("request failed");
		}
		if (response.equals("true")) {
			response = "{value : true}";
		}
		// A non-JSON body throws JSONException. This is a plain substring test, so "error"
		// anywhere in the body triggers the error checks.
		errorJson = new JSONObject(response);
		if (response.contains("error")) {
			// A nested error object takes priority; top-level error_msg and then error_reason are
			// checked only without it.
			if (errorJson.has("error")) {
				JSONObject errorJO = errorJson.getJSONObject("error");
				try {
					// error_code is read as text and parsed. A non-numeric value skips the code
					// checks and falls through to error_msg.
					int errorCode = Integer.parseInt(errorJO.getString("error_code"));
					// Without a context, no message is looked up, but the captcha check below
					// still runs.
					if (context != null) {
						String msg = null;
						switch (errorCode) {
							case 1:
								msg = context.getString(StringResources.vk_code_1);
								break;

							case 2:
								msg = context.getString(StringResources.vk_code_2);
								break;

							case 4:
								msg = context.getString(StringResources.vk_code_4);
								break;

							case 5:
								msg = context.getString(StringResources.vk_code_5);
								break;

							case 6:
								msg = context.getString(StringResources.vk_code_6);
								break;

							case 7:
								msg = context.getString(StringResources.vk_code_7);
								break;

							case 15:
								msg = context.getString(StringResources.vk_code_15);
								break;

							case 100:
								msg = context.getString(StringResources.vk_code_100);
								break;

							case 114:
								msg = context.getString(StringResources.vk_code_114);
								break;

							case 118:
								msg = context.getString(StringResources.vk_code_118);
								break;

							case 121:
								msg = context.getString(StringResources.vk_code_121);
								break;

							case 122:
								msg = context.getString(StringResources.vk_code_122);
								break;

							case 200:
								msg = context.getString(StringResources.vk_code_200);
								break;

							case 214:
								msg = context.getString(StringResources.vk_code_214);
								break;

							case 300:
								msg = context.getString(StringResources.vk_code_300);
								break;

							case 10005:
								msg = context.getString(StringResources.vk_code_10005);
								break;

							case 10007:
								msg = context.getString(StringResources.vk_code_10007);
								break;

						}
						// Codes with no case leave msg null and go on to the captcha check and
						// then error_msg. For example, code 5 throws the vk_code_5 text with
						// errorCode 5, while code 3 throws the server's error_msg.
						if (msg != null)
							throw new ApiException(msg, "", errorCode);
					}
					// error 14: the server asks for a captcha
					if (14 == errorCode) {
						String sid = errorJO.getString("captcha_sid");
						String img = errorJO.getString("captcha_img");
						// For a captcha, the message slot carries the image address and the second
						// argument carries the sid.
						throw new ApiException(img, sid, errorCode);
					}
				} catch (NumberFormatException e) {
				}
				throw new ApiException(errorJO.getString("error_msg"));
			} else if (errorJson.has("error_msg")) {
				throw new ApiException(errorJson.getString("error_msg"));
			} else if (errorJson.has("error_reason")) {
				throw new ApiException(errorJson.getString("error_reason"));
			}
		}
		// A reply without an error comes back as the parsed object, as does a body that contains
		// "error" but none of the three keys.
		return errorJson;
	}

	@Override
	protected void onBeforeRequest(Bundle parameters, String method) {
	}

	@Override
	public boolean restoreCredentials(String credentials) {
		// Credentials are separated by semicolons: application id, group id, extra token. For
		// example, a;b;c sets those three values, while a;b; splits into two parts and returns
		// false without changes. The session is cast before the length check, so it must already
		// be a VKProvider.
		if (credentials == null || credentials.length() == 0)
			return false;
		String[] parsedParams = credentials.split(";");
		VKProvider session = (VKProvider) SocialState.session;
		if (parsedParams.length < 3)
			return false;
		session.setApplicationId(parsedParams[0]);
		session.setGroupId(parsedParams[1]);
		session.setExtraToken(parsedParams[2]);
		return true;
	}

}
