/*
 * Builds the signed parameters for a photosV2.getUploadUrl call sent to fb.do, using the shared
 * provider's application key and secret.
 */
package com.brarorel.core.social.odnoklassniki;

import android.os.Bundle;

import com.brarorel.core.social.SocialState;

public class OkUploadRequests {

	public static Bundle createUploadUrlParams(String userId) {
		Bundle params = new Bundle();
		params.putString("method", "photosV2.getUploadUrl");
		OdnoklassnikiProvider sess = (OdnoklassnikiProvider) SocialState.session;

		params.putString("application_key", sess.getApplicationKey());
		params.putString("format", "JSON");
		// The signing secret is hashed into sig and then removed, so it is not sent.
		params.putString("sigSecret", OkApiClient.md5(SocialState.session
				.getAccessToken() + sess.getApplicationSecret()));
		String signedParams = OkApiClient.signParams(params);
		params.remove("sigSecret");
		params.putString("sig", signedParams);
		return params;
	}
}
