package com.brarorel.core.social.twitter;

import android.os.Bundle;
import android.webkit.CookieSyncManager;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.ErrorDialogRunnable;
import com.brarorel.core.social.MessageType;

import java.io.UnsupportedEncodingException;

/**
 * Runs on the flow's handler after RequestTokenHandler has parsed the request token. It opens the
 * Twitter authenticate dialog with a bundle carrying oauth_token, and passes an AccessTokenRequest
 * to receive the dialog result.
 */
class AuthenticateRunnable implements Runnable {
	final RequestTokenHandler owner;
	Bundle bundle;
	public AuthenticateRunnable(final RequestTokenHandler o,Bundle b) {
		owner = o;
		this.bundle=b;
	}
	@Override
	public void run() {
		// Creates the cookie sync manager for the activity before the dialog starts.
		CookieSyncManager.createInstance(owner.activity);
		try {
			owner.flow.session.startDialogAuth(owner.flow.activity, "authenticate",bundle, new AccessTokenRequest(owner.flow));
		} catch(final UnsupportedEncodingException e) {
			// An encoding failure while starting the dialog shows the generic unknown-error dialog
			// instead.
			owner.flow.handler.post(new ErrorDialogRunnable(owner.flow.activity, AppSettings.getInstance().getContext().getString(StringResources.unknown_error), MessageType.eError, null));
		}
	}
}
