/*
 * Base class for API-specific request helpers. request creates a new HttpRequestSender per call
 * and passes itself in, so the overridable hooks here (pre-request hook, file field name, content
 * type, multipart writer) shape that request; the defaults send URL-encoded forms and do nothing
 * before sending. Static helpers encode and parse query strings, and the cookie helpers act on the
 * shared WebView CookieManager.
 */
package com.brarorel.core.main.items;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.social.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper
{
	static String methodGet = "GET";
	private static String encoding = "UTF-8";
	
	protected void onBeforeRequest(Bundle params, String method)
	{
	}

	protected String getFieldName()
	{
		return "";
	}

	protected String getContentType(Bundle params)
	{
		return "application/x-www-form-urlencoded";
	}

	public static String buildMultipartBody(Bundle params, String boundary)
	{
		if (params == null)
			return "";

		StringBuilder postParamBuffer = new StringBuilder();

		// Byte-array values are skipped because the sender writes them as file parts; each text
		// part is followed by CRLF, two dashes and the boundary, so the next part can start right
		// after it.
		for (String key : params.keySet())
		{
			if (params.getByteArray(key) != null)
				continue;

			postParamBuffer.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + params.getString(key));
			postParamBuffer.append("\r\n--" + boundary + "\r\n");
		}

		return postParamBuffer.toString();
	}

	public static Bundle parseQuery(String queryString) throws UnsupportedEncodingException
	{
		Bundle parameters = new Bundle();

		if (queryString != null)
		{
			String[] parameterPairs = queryString.split("&");
			for (String parameterPair : parameterPairs)
			{
				String[] keyValueList = parameterPair.split("=");

				// Pairs without a value are dropped and only the first two pieces are used, e.g.
				// "a=&b=1=2" yields just b="1"; a repeated key keeps its last value.
				if (keyValueList.length >= 2)
				{
					String key = URLDecoder.decode(keyValueList[0], encoding);
					String value = URLDecoder.decode(keyValueList[1], encoding);
					parameters.putString(key, value);
				}
			}
		}
		return parameters;
	}

	public static String encodeQuery(Bundle params) throws UnsupportedEncodingException
	{
		if (params == null)
			return "";

		StringBuilder postParamBuffer = new StringBuilder();
		boolean first = true;

		for (String key : params.keySet())
		{
			if (first)
				first = false;
			else
				postParamBuffer.append("&");

			try
			{
				// Keys and values are UTF-8 form-encoded, so a space becomes "+" and "&" becomes
				// "%26".
				postParamBuffer.append(URLEncoder.encode(key, encoding) + "="
						+ URLEncoder.encode(params.getString(key), encoding));
			}
			catch (NullPointerException e)
			{
				if (e != null)
					Log.e("NetworkUtil", e.toString());
			}
		}

		return postParamBuffer.toString();
	}

	public static Bundle parseUrl(String url) throws UnsupportedEncodingException, MalformedURLException
	{
		// hack so that URL can parse the string
		url = url.replace("fbconnect", "http");
		URL u = new URL(url);

		Bundle b = parseQuery(u.getQuery());
		b.putAll(parseQuery(u.getRef()));

		return b;
	}

	public String request(String url, String method, Bundle params, Hashtable<String, String> headers) throws IOException
	{
		HttpRequestSender sender = new HttpRequestSender(this);
		sender.setUrl(url);
		sender.setMethod(method);
		sender.setParams(params);
		sender.setHeaders(headers);
		
		return sender.execute();
	}

	public JSONObject parseResponse(Context context, String response) throws ApiException, JSONException
	{
		return null;
	}

	public boolean restoreCredentials(String credentials)
	{
		return false;
	}

	public void clearCookies (Context context)
	{
	    // CookieSyncManager.createInstance is called before CookieManager is used, as older
	    // Android versions require.
	    CookieSyncManager.createInstance (context);
	    CookieManager.getInstance().removeAllCookie ();
	}

	public void setCookie (String url)
	{
	    CookieSyncManager.createInstance(AppSettings.getInstance().getContext());
	    // Stores, for the given URL, a cookie named cookieName whose value is two single quotes.
	    CookieManager.getInstance().setCookie(url, "cookieName=''");
	}

	protected void writeMultipartPart(ByteArrayOutputStream buffer, Bundle params, String boundary, String newline) throws IOException
	{
		// Writes the opening delimiter before the text parts, since buildMultipartBody only emits
		// delimiters after each part.
		buffer.write(("--" + boundary + newline).getBytes(encoding));
		buffer.write(buildMultipartBody(params, boundary).getBytes());
	}	
	
}
