package com.brarorel.core.social;

import android.os.Bundle;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;

/**
 * Takes the token, expiry and user id from the redirect of an implicit-flow sign-in dialog (keys
 * named by the session store) and announces the sign-in through CallbackRegistry.
 */
public class LoginSuccessListener extends DialogAuthListener {

	private final SocialAuthFlow flow;

	public LoginSuccessListener(SocialAuthFlow flow) {
		super(flow.activity, null, flow.handler);
		this.flow = flow;
	}

	@Override
	public void onComplete(Bundle values) {
		AuthHelper keys = flow.session.getSessionStore();
		flow.session.setAccessToken(values.getString(keys.getAccessTokenKey()));
		flow.session.setExpiresIn(values.getString(keys.getExpiresInKey()));
		flow.session.setUserId(values.getString(keys.getUserIdKey()));
		if (flow.session.isSessionValid())
			CallbackRegistry.fireStart();
		else
			showMessage(AppSettings.getInstance().getContext().getString(StringResources.auth_failed));
	}
}
