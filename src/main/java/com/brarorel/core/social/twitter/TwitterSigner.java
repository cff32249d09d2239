package com.brarorel.core.social.twitter;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.SocialState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP helper and OAuth 1.0a signing utilities for Twitter. The static methods build the sorted
 * oauth_ parameter string, the HMAC-SHA1 signature and the Authorization header from a nonce and
 * timestamp; callers must use the same nonce and timestamp for all three. Consumer keys come from
 * SocialState.session, which must be a TwitterProvider. The instance side chooses a
 * form-urlencoded body for the access-token step and multipart otherwise, restores credentials
 * into the session, and turns Twitter error JSON into ApiException.
 */
public class TwitterSigner extends RequestHelper {

	/**
	 * Created lazily by getInstance and shared by TwitterProvider and TWActivity.
	 */
	private static TwitterSigner instance;


	@Override
	protected String getFieldName() {
		return "media[]";
	}

	public static String hmacSha1Sign(String baseString, String keyString) throws InvalidKeyException, NoSuchAlgorithmException {
		// getBytes() uses the platform default charset for both key and base string.
		byte[] keyBytes = keyString.getBytes();
		SecretKeySpec signingKey = new SecretKeySpec(keyBytes,"HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);
		byte[] encoded_bytes = baseString.getBytes();
		byte[] rawHmac = mac.doFinal(encoded_bytes);
		// Base64 flag 0 is DEFAULT, which ends with a newline; trim removes it. The 20-byte MAC
		// gives a 28-character string.
		String result = new String(Base64.encode(rawHmac, 0)).trim();
		return result;
	}


	public static String buildOAuthParams(final String nonce, final String timestamp, final String oauthToken) {
		// Keys are in alphabetical order as the signature base string requires; AccessTokenRequest
		// relies on the "&oauth_version" text to insert oauth_verifier.
		final String paramsTemplate = "oauth_consumer_key=%s&oauth_nonce=%s&oauth_signature_method=HMAC-SHA1&oauth_timestamp=%s&oauth_token=%s&oauth_version=1.0";
		final String params = String.format(paramsTemplate, ((TwitterProvider) SocialState.session).getConsumerKey(), nonce, timestamp, oauthToken);
		return params;
	}

	public static String buildAuthHeader(String nonce, String signature, String timestamp, String oauthToken) throws UnsupportedEncodingException {
		final String authHeaderTemplate = "OAuth oauth_consumer_key=\"%s\",oauth_nonce=\"%s\",oauth_signature=\"%s\",oauth_signature_method=\"HMAC-SHA1\",oauth_timestamp=\"%s\",oauth_token=\"%s\",oauth_version=\"1.0\"";
		final String authorizationHeader;
		String consumerKey = ((TwitterProvider) SocialState.session).getConsumerKey();
		// Only the signature is URL-encoded; nonce, timestamp and token are inserted as given.
		authorizationHeader = String.format(authHeaderTemplate, consumerKey, nonce, URLEncoder.encode(signature, "UTF-8"), timestamp, oauthToken);
		return authorizationHeader;
	}

	public static TwitterSigner getInstance() {
		// Double-checked locking so only the first caller allocates the instance.
		if(TwitterSigner.instance == null) {
			synchronized(TwitterSigner.class) {
				if(TwitterSigner.instance == null) {
					TwitterSigner.instance = new TwitterSigner();
				}
			}
		}
		return TwitterSigner.instance;
	}

	public static String generateNonce() {
		// A random UUID without dashes, giving 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public static String generateTimestamp() {
		// Whole seconds since the epoch; for example, 5999 ms gives "5".
		return Long.valueOf(TwitterSigner.currentTimeMillis() / 1000L).toString();
	}

	private static long currentTimeMillis() {
		Date date = new Date();
		return date.getTime();
	}

	@Override
	protected void onBeforeRequest(Bundle b, String path) {

	}

	@Override
	protected String getContentType(Bundle parameters) {
		// Only the access-token request carries oauth_verifier, and writeMultipartPart makes the
		// same choice of body.
		if(parameters.containsKey("oauth_verifier")) {
			return "application/x-www-form-urlencoded;boundary=";
		} else {
			return "multipart/form-data;boundary=";
		}
	}

	@Override
	public boolean restoreCredentials(String credentials) {
		// credentials is "consumerKey;consumerSecret;applicationId". With fewer than three parts the
		// session is left unchanged and false is returned; extra parts are ignored. The session
		// must be a TwitterProvider or the cast throws.
		if(credentials==null || credentials.length()==0){return false;}
		String parts[]=credentials.split(";");
		TwitterProvider session=(TwitterProvider)SocialState.session;
		if(parts.length<3){return false;}
		session.setConsumerKey(parts[0]);
		session.setConsumerSecret(parts[1]);
		session.setApplicationId(parts[2]);
		return true;
	}

	@Override
	protected void writeMultipartPart(ByteArrayOutputStream buffer, Bundle parameters, String boundary, String lineEnd) throws IOException {
		if(parameters.containsKey("oauth_verifier")) {
			final String oauthVerifier = parameters.getString("oauth_verifier");
			final String params = "oauth_verifier=" + oauthVerifier;
			// The raw form body is "oauth_verifier=V", with the value written unencoded.
			buffer.write(params.getBytes("UTF-8"));
		} else {
			buffer.write(("--" + boundary + lineEnd).getBytes("UTF-8"));
			// Opening boundary line, then the parts built by buildMultipartBody from every bundle
			// entry.
			buffer.write(buildMultipartBody(parameters, boundary).getBytes());
		}
	}
	@Override
	public JSONObject parseResponse(Context ctx, String response) throws ApiException, JSONException {
		// A literal "false" body is a failure; "true" is rewritten as JSON but still returns null
		// below because it has no "errors".
		if(response.equals("false")) {
			throw new ApiException("request failed");
		} else if(response.equals("true")) {
			response = "{value : true}";
		}
		JSONObject json = null;
		// JSON is parsed only when the text contains "errors", so a normal response returns null
		// here.
		if(response.contains("errors")) {
			json = new JSONObject(response);
			if(json.has("errors")) {
				JSONObject error = json.getJSONArray("errors").getJSONObject(0);
				try {
					int code = Integer.parseInt(error.getString("code"));
					switch(code) {
					case 64:
						throw new ApiException(ctx.getString(StringResources.tw_code_64), "", code);
					case 34:
						throw new ApiException(ctx.getString(StringResources.tw_code_34), "", code);
					case 88:
						throw new ApiException(ctx.getString(StringResources.tw_code_88), "", code);
					case 89:
						throw new ApiException(ctx.getString(StringResources.tw_code_89), "", code);
					case 135:
						throw new ApiException(ctx.getString(StringResources.tw_code_135), "", code);
					case 32:
						throw new ApiException(ctx.getString(StringResources.tw_code_32), "", code);
					case 130:
						throw new ApiException(ctx.getString(StringResources.tw_code_130), "", code);
					case 131:
						throw new ApiException(ctx.getString(StringResources.tw_code_131), "", code);
					case 215:
						throw new ApiException(ctx.getString(StringResources.tw_code_215), "", code);
					}
				}catch(NumberFormatException e){}
				// Unmapped codes, and codes that fail to parse, raise the server's own message
				// from the first error.
				throw new ApiException(error.getString("message"));
			}
		}
		return json;
	}

}
