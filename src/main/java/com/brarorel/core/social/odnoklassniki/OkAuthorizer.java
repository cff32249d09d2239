/*
 * Starts Odnoklassniki login. startAuth turns the requested permissions into a scope parameter and
 * opens the session's web dialog with an OkLoginListener, whose callbacks drive the token exchange
 * through this object's activity, session and mainHandler.
 */
package com.brarorel.core.social.odnoklassniki;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.AuthHelper;
import com.brarorel.core.social.ErrorDialogRunnable;
import com.brarorel.core.social.MessageType;
import com.brarorel.core.social.SocialAuthFlow;
import com.brarorel.core.social.SocialSession;

import java.io.UnsupportedEncodingException;

public class OkAuthorizer extends SocialAuthFlow {

	/**
	 * new Handler() binds to the Looper of the thread that constructs this object; the login
	 * callbacks post their results through it.
	 */
	Handler mainHandler = new Handler();

	@Override
	protected void startAuth() {

		final Bundle params = new Bundle();
		if ((permissions != null) && (permissions.length > 0)) {
			// Permissions are joined with semicolons, so PHOTO_CONTENT alone gives scope
			// PHOTO_CONTENT and two entries A and B give A;B. With no permissions, no scope is
			// sent.
			final String scope = TextUtils.join(";", this.permissions);
			params.putString("scope", scope);
		}

		// The cookie sync manager is created here because OkLoginListener.onComplete calls
		// CookieSyncManager.getInstance().sync().
		CookieSyncManager.createInstance(activity);
		OkLoginListener dl = new OkLoginListener(this);

		try {
			session.startDialogAuth(activity, session.getAuthUrl(), params, dl);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is reported through an error dialog posted to mainHandler, not
			// thrown.
			ErrorDialogRunnable eR = new ErrorDialogRunnable(
					activity,
					AppSettings.getInstance().getContext()
							.getString(StringResources.unknown_error),
					MessageType.eError, null);
			mainHandler.post(eR);
		}
	}

	@Override
	public void init(Activity activity, int requestCode,
			SocialSession session, String[] permissions) {
		super.init(activity, requestCode, session, permissions);

		registerCallbacks();
	}

	@Override
	protected AuthHelper createAuthHelper() {
		return OkSettings.getSharedInstance();
	}

}
