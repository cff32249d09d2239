/*
 * Registers a chat account over HTTP and then logs the chat connection in with it.
 * sendRegistration closes any open chat connection, posts the device identifiers and the user's
 * optional profile fields, and hands the reply to parseResponse. On success parseResponse stores
 * the returned contact as the profile; otherwise it throws ApiException. authenticate later reads
 * that stored profile and uses its jid as the connection username.
 */
package com.brarorel.core.chat.connection;

import android.content.Context;
import android.os.Bundle;

import com.brarorel.core.chat.incoming.ContactJsonParser;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.AppInfo;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRegistration extends RequestHelper{

	/**
	 * Builds the Contact from the whole response object rather than from a nested part of it.
	 */
	private Contact parseUser(JSONObject obj) {
		ContactJsonParser contactJsonParser = new ContactJsonParser(obj);
		return contactJsonParser.toChatContact();
	}
	
	/**
	 * Each call creates a new ChatStorage and reads the stored profile again, so it reflects the
	 * latest saveProfile.
	 */
	public static String getAccountName() {
		return new ChatStorage().loadProfile().getNick();
	}

	public static String getAccountKey() {
		return new ChatStorage().loadProfile().getJid();
	}
	
	@Override
	protected String getContentType(Bundle params) {
	    return "multipart/form-data;boundary=";
	}
	
	@Override
	protected String getFieldName() {
	    return "image";
	}

	/**
	 * Only the statuses "ok" and "error", compared ignoring case, are accepted, and any other
	 * status throws a generic server error with code -1. A missing status, desc or code key makes
	 * the org.json getter throw JSONException.
	 */
	@Override
	public JSONObject parseResponse(Context context, String response) throws ApiException, JSONException {
		JSONObject json_res = new JSONObject(response);
		String status =  json_res.getString("status");
		if( status != null && status.equalsIgnoreCase("ok")) {
			Contact contact = parseUser(json_res);
			// This stored profile is what getAccountName and getAccountKey read later.
			new ChatStorage().saveProfile(contact);
			return json_res;
		} else if ( status != null && status.equalsIgnoreCase("error") ){
			String err_msg = json_res.getString("desc");
			int code = json_res.getInt("code");

			// Listed codes map to localized messages and drop desc, except 104, which appends desc
			// on a new line. For example, code 105 gives the server error text followed by " 3".
			switch(code) {
			case 106: throw new ApiException(BraroRelApp.getInstance().getResources().getString(StringResources.username_exists_error), "", code);
			case 108: throw new ApiException(BraroRelApp.getInstance().getResources().getString(StringResources.incorrect_chat_name), "", code);
			case 104: throw new ApiException(String.format("%s\n%s", BraroRelApp.getInstance().getResources().getString(StringResources.banned), err_msg ), "", code);
			case 101:
				throw new ApiException(String.format("%s 1", BraroRelApp.getInstance().getResources().getString(StringResources.server_error)), "", code);
			case 103:
				throw new ApiException(String.format("%s 2", BraroRelApp.getInstance().getResources().getString(StringResources.server_error)), "", code);
			case 105:
				throw new ApiException(String.format("%s 3", BraroRelApp.getInstance().getResources().getString(StringResources.server_error)), "", code);
			case 107:
				throw new ApiException(String.format("%s 4", BraroRelApp.getInstance().getResources().getString(StringResources.server_error)), "", code);
			// An unlisted code shows the server's desc when it is non-empty, and the generic
			// server error otherwise.
			default:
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
	
	/**
	 * Propagates whatever request or parseResponse throws and returns nothing, so a normal return
	 * means the profile has already been saved.
	 */
	public void sendRegistration(Contact user) throws ApiException, IOException, JSONException {
		if (ChatConnectionManager.getInstance().isConnected()) {
			ChatConnectionManager.getInstance().disconnect();
		}		
		
		String url = String.format("https://%s/reg1/", ServerConfig.getInstance().getChatUrl());
		AppInfo appInfo = AppInfo.getInstance();
		String guid = appInfo.getUniqueId();
		String deviceid = appInfo.getDeviceHash();
		
		Bundle params = new Bundle();
		params.putString("guid", guid);
		params.putString("deviceid", deviceid);
		// Name, sex, birth and about are sent only when set, while guid and deviceid are sent on
		// every call.
		if (user.getNick() != null) {
			params.putString("name", user.getNick());
		}
		
		if (user.getSex() != null) {
			// Locale.US keeps the digits ASCII whatever the device locale is.
			params.putString("sex", String.format(Locale.US, "%d", user.getSex().getCode()));
		}
		
		if (user.getBirthday() != null) {
			// Dividing milliseconds by 1000 gives whole seconds, so 86400000 ms is sent as
			// "86400".
			params.putString("birth", String.format(Locale.US, "%d", user.getBirthday().getTime()/1000/*utc date in seconds*/));
		}
		
		if (user.getAbout() != null) {
			params.putString("about", user.getAbout());
		}
		
		String response = request(url, "POST", params, null);
		// The parsed JSON is discarded, so failures surface only as exceptions.
		parseResponse(AppSettings.getInstance().getContext(), response);
	}
	
	@Override
	public boolean restoreCredentials(String credentials) {
		return false;
	}

	/**
	 * Returns connect()'s result, which ConnectTask treats as the success flag.
	 */
	public boolean authenticate() {
		getAccountName();
		String key = getAccountKey();

		ChatConnectionManager.getInstance().setUsername(key);
		ChatConnectionManager.getInstance().setPassword("CHAT_PASSWORD_PLACEHOLDER");
		return ChatConnectionManager.getInstance().connect();
	}
}
