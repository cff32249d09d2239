package com.brarorel.core.social;

import android.os.Bundle;

/**
 * Receives the outcome of a sign-in dialog: the parameters of the redirect URL, a server error, a
 * page that failed to load, or a cancel.
 */
public interface AuthCallback {

	void onComplete(Bundle values);

	void onApiError(ApiException error);

	void onLoginError(LoginException error);

	void onCancel();
}
