/*
 * Serves as the Odnoklassniki request helper, shared through a lazily created singleton, and holds
 * the signing helpers that every signed request builder in this package uses. Builders put
 * sigSecret, the MD5 of access token plus application secret, into their Bundle, call signParams
 * and replace sigSecret with the returned sig. parseResponse turns each raw response body into a
 * JSONObject or an ApiException carrying a localized message and the numeric code.
 * restoreCredentials fills the shared provider with the application key, secret and id from a
 * stored string.
 */
package com.brarorel.core.social.odnoklassniki;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ApiException;
import com.brarorel.core.social.SocialState;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OkApiClient extends RequestHelper {

	@Override
	protected String getFieldName() {
		// The same key PhotoUploadCallback uses for the image bytes.
		return "photo";
	}

	private static OkApiClient instance;

	/**
	 * Creates the instance on the first call, checking again under the class lock so racing
	 * callers still share one; later calls return it without locking.
	 */
	public static OkApiClient getSharedInstance() {
		if (instance == null) {
			synchronized (OkApiClient.class) {
				if (instance == null) {
					instance = new OkApiClient();
				}
			}
		}
		return instance;
	}

	@Override
	protected String getContentType(Bundle params) {
		// Bundles holding a photo entry, as the image upload does, are sent as multipart; all
		// others are sent as URL-encoded forms.
		return params.containsKey("photo") ? "multipart/form-data;boundary="
				: "application/x-www-form-urlencoded;boundary=";
	}

	/**
	 * Computes the request signature from the sorted key=value pairs joined without separators,
	 * followed by the sigSecret value, hashed with md5. For application_key=A, format=JSON,
	 * method=M and sigSecret=S, the hashed text is application_key=Aformat=JSONmethod=MS. Without
	 * a sigSecret key, nothing is appended.
	 */
	public static String signParams(Bundle params) {
		String result = "";
		String secret = "";
		StringBuilder sb = new StringBuilder("");
		ArrayList<String> paramNames = new ArrayList<String>(
				params.keySet());

		// Sorting uses String natural order, which is case-sensitive, so keys starting with an
		// uppercase letter come before lowercase ones.
		Collections.sort(paramNames);

		for (String p : paramNames) {
			try {
				// sigSecret never becomes one of the pairs; its value is only appended at the end.
				if (p.equalsIgnoreCase("sigSecret")) {
					secret = params.getString("sigSecret");
					continue;
				}
				sb.append(p + "=" + params.getString(p));
			} catch (Exception e) {
				// A failure on one key is logged and that key is left out of the signed text,
				// while the other keys are still signed.
				if (e != null) {
					Log.e(OkApiClient.class.getClass().toString(), e.toString());
				}
			}
		}
		// md5 already emits lowercase hex, so this lowercasing leaves the digest unchanged.
		result = md5(sb.append(secret).toString()).toLowerCase(
				Locale.getDefault());
		return result;

	}

	/**
	 * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
	 * digits, or an empty string if MD5 is unavailable.
	 */
	public static final String md5(String str) {
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
			byte[] hash = digest.digest();
			StringBuffer hexBuffer = new StringBuffer();
			for (byte b : hash) {
				// Masking with 0xFF keeps negative bytes from sign-extending, so byte -1 gives ff
				// rather than ffffffff; single digits are padded, so 0x0A becomes 0a.
				String s = Integer.toHexString(0xFF & b);
				if (s.length() < 2)
					s = "0" + s;
				hexBuffer.append(s);
			}
			result = hexBuffer.toString();
		} catch (NoSuchAlgorithmException noSuchAlgorithmException) {
			if (noSuchAlgorithmException != null) {
				Log.e(String.format("[%s]", OkApiClient.class.getClass()
						.toString()), noSuchAlgorithmException.toString());
			}
		}
		return result;
	}

	public OkApiClient() {

	}

	@Override
	public JSONObject parseResponse(Context context, String response)
			throws ApiException, JSONException {

		// A bare false body is treated as a failed request.
		if (response.equals("false")) {
			throw new ApiException("request failed");
		}

		// A bare true body becomes a one-key object, so callers still get a JSONObject.
		if (response.equals("true")) {
			response = "{value : true}";
		}

		JSONObject json = new JSONObject(response);

		// Only bodies containing "error" anywhere are checked for the error keys.
		if (response.contains("error")) {

			// With both keys present, a known numeric code and a non-null context give the
			// localized ok_code message with that code, and anything else falls through to
			// error_msg. For error_code 100 the message is ok_code_100, while code 6, which has no
			// case, gives error_msg.
			if (json.has("error_code")
					&& json.has("error_msg")) {

				try {
					int ec = Integer.parseInt(json
							.getString("error_code"));
					// Without a context no localized text can be loaded, so the switch is skipped
					// and error_msg is thrown below.
					if (context != null) {
						switch (ec) {
						case 1:
							throw new ApiException(
									context.getString(StringResources.ok_code_1),
									"", ec);
						case 2:
							throw new ApiException(
									context.getString(StringResources.ok_code_2),
									"", ec);
						case 3:
							throw new ApiException(
									context.getString(StringResources.ok_code_3),
									"", ec);
						case 4:
							throw new ApiException(
									context.getString(StringResources.ok_code_4),
									"", ec);
						case 7:
							throw new ApiException(
									context.getString(StringResources.ok_code_7),
									"", ec);
						case 8:
							throw new ApiException(
									context.getString(StringResources.ok_code_8),
									"", ec);
						case 9:
							throw new ApiException(
									context.getString(StringResources.ok_code_9),
									"", ec);
						case 10:
							throw new ApiException(
									context.getString(StringResources.ok_code_10),
									"", ec);
						case 11:
							throw new ApiException(
									context.getString(StringResources.ok_code_11),
									"", ec);
						case 21:
							throw new ApiException(
									context.getString(StringResources.ok_code_21),
									"", ec);
						case 100:
							throw new ApiException(
									context.getString(StringResources.ok_code_100),
									"", ec);
						case 101:
							throw new ApiException(
									context.getString(StringResources.ok_code_101),
									"", ec);
						case 102:
							throw new ApiException(
									context.getString(StringResources.ok_code_102),
									"", ec);
						case 103:
							throw new ApiException(
									context.getString(StringResources.ok_code_103),
									"", ec);
						case 104:
							throw new ApiException(
									context.getString(StringResources.ok_code_104),
									"", ec);
						case 105:
							throw new ApiException(
									context.getString(StringResources.ok_code_105),
									"", ec);
						case 110:
							throw new ApiException(
									context.getString(StringResources.ok_code_110),
									"", ec);
						case 120:
							throw new ApiException(
									context.getString(StringResources.ok_code_120),
									"", ec);
						case 130:
							throw new ApiException(
									context.getString(StringResources.ok_code_130),
									"", ec);
						case 140:
							throw new ApiException(
									context.getString(StringResources.ok_code_140),
									"", ec);
						case 200:
							throw new ApiException(
									context.getString(StringResources.ok_code_200),
									"", ec);
						case 210:
							throw new ApiException(
									context.getString(StringResources.ok_code_210),
									"", ec);
						case 300:
							throw new ApiException(
									context.getString(StringResources.ok_code_300),
									"", ec);
						case 324:
							throw new ApiException(
									context.getString(StringResources.ok_code_324),
									"", ec);
						case 401:
							throw new ApiException(
									context.getString(StringResources.ok_code_401),
									"", ec);
						case 402:
							throw new ApiException(
									context.getString(StringResources.ok_code_402),
									"", ec);
						case 453:
							throw new ApiException(
									context.getString(StringResources.ok_code_453),
									"", ec);
						case 454:
							throw new ApiException(
									context.getString(StringResources.ok_code_454),
									"", ec);
						case 455:
							throw new ApiException(
									context.getString(StringResources.ok_code_455),
									"", ec);
						case 500:
							throw new ApiException(
									context.getString(StringResources.ok_code_500),
									"", ec);
						case 501:
							throw new ApiException(
									context.getString(StringResources.ok_code_501),
									"", ec);
						case 502:
							throw new ApiException(
									context.getString(StringResources.ok_code_502),
									"", ec);
						case 503:
							throw new ApiException(
									context.getString(StringResources.ok_code_503),
									"", ec);
						case 504:
							throw new ApiException(
									context.getString(StringResources.ok_code_504),
									"", ec);
						case 505:
							throw new ApiException(
									context.getString(StringResources.ok_code_505),
									"", ec);
						case 900:
							throw new ApiException(
									context.getString(StringResources.ok_code_900),
									"", ec);
						case 1001:
							throw new ApiException(
									context.getString(StringResources.ok_code_1001),
									"", ec);
						case 1002:
							throw new ApiException(
									context.getString(StringResources.ok_code_1002),
									"", ec);
						case 1003:
							throw new ApiException(
									context.getString(StringResources.ok_code_1003),
									"", ec);
						case 9999:
							throw new ApiException(
									context.getString(StringResources.ok_code_9999),
									"", ec);
						}
					}
				} catch (NumberFormatException e) {
					// A non-numeric error_code falls back to the server's error_msg.
					throw new ApiException(
							json.getString("error_msg"));
				}

				throw new ApiException(json.getString("error_msg"));

			} else

			if (json.has("error_code")) {

				// When only a code is present, the message is the generic unknown_error text with
				// the code attached.
				int ec = Integer.parseInt(json
						.getString("error_code"));

				throw new ApiException(AppSettings.getInstance().getContext()
						.getString(StringResources.unknown_error), "", ec);

			}

			else if (json.has("error_msg")) {
				// Without a code, the exception carries only the server text, taken from error_msg
				// or else from error_reason.
				throw new ApiException(json.getString("error_msg"));
			}

			else if (json.has("error_reason")) {
				throw new ApiException(
						json.getString("error_reason"));
			}
		}
		// A parsed body with none of the checked keys is returned as is.
		return json;
	}

	@Override
	protected void onBeforeRequest(Bundle params, String method) {
	}

	// Restores the stored credentials from a ';'-separated string
	@Override
	public boolean restoreCredentials(String credentials) {
		boolean ret = false;
		// Null or empty credentials return false and leave the session untouched. "a;b;c" sets
		// application key a, secret b and application id c; extra parts are ignored. split drops
		// trailing empty strings, so "a;b;" has two parts and returns false.
		if (credentials != null && credentials.length() != 0) {
			String[] parts = credentials.split(";");
			OdnoklassnikiProvider sess = (OdnoklassnikiProvider) SocialState.session;

			if (parts.length < 3) {
				ret = false;
			} else {
				sess.setApplicationKey(parts[0]);
				sess.setApplicationSecret(parts[1]);
				sess.setApplicationId(parts[2]);
				ret = true;
			}

		}
		return ret;
	}

}
