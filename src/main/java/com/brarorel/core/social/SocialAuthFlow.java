package com.brarorel.core.social;

import android.app.Activity;
import android.os.Handler;

/**
 * Sign-in of one provider. init gives it the screen, the session and the permissions to ask for;
 * startAuth opens the sign-in. Once registerCallbacks has run, a successful sign-in saves the
 * session and tells the screen.
 */
public abstract class SocialAuthFlow implements CallbackRegistry.AuthListener {

	public Activity activity;

	public SocialSession session;

	public Handler handler;

	protected String[] permissions;

	protected int requestCode;

	/**
	 * Call on the UI thread: the handler is bound to the calling thread.
	 */
	public void init(Activity activity, int requestCode, SocialSession session, String[] permissions) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.session = session;
		this.permissions = permissions;
		this.handler = new Handler();
	}

	protected void registerCallbacks() {
		CallbackRegistry.addListener(this);
	}

	public void unregisterCallbacks() {
		CallbackRegistry.removeListener(this);
	}

	@Override
	public void onAuthSucceed() {
		createAuthHelper().save(session);
		if (activity instanceof SocialActivity)
			((SocialActivity) activity).onLoginSuccess();
	}

	protected abstract void startAuth();

	protected abstract AuthHelper createAuthHelper();
}
