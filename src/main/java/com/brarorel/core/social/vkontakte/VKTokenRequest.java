/*
 * Drives the VK login. init stores the activity, session and permissions through the base class
 * and then registers callbacks. startAuth asks the session to authorize with a
 * LoginSuccessListener. If authorize throws UnsupportedEncodingException, an unknown_error dialog
 * is posted through a Handler made when this object was created.
 */
package com.brarorel.core.social.vkontakte;

import android.app.Activity;
import android.os.Handler;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.social.AuthHelper;
import com.brarorel.core.social.ErrorDialogRunnable;
import com.brarorel.core.social.LoginSuccessListener;
import com.brarorel.core.social.MessageType;
import com.brarorel.core.social.SocialAuthFlow;
import com.brarorel.core.social.SocialSession;

import java.io.UnsupportedEncodingException;

public class VKTokenRequest extends SocialAuthFlow {

	/**
	 * Uses the looper of the thread that constructs this object; that thread must have a looper,
	 * or the Handler constructor throws.
	 */
	private Handler mainHandler = new Handler();

	@Override
	protected void startAuth() {
		try {
			session.authorize(activity, permissions, new LoginSuccessListener(this));
		} catch (UnsupportedEncodingException e) {
			ErrorDialogRunnable dialogRunnable = new ErrorDialogRunnable(activity, AppSettings.getInstance().getContext().getString(StringResources.unknown_error), MessageType.eError, null);
			mainHandler.post(dialogRunnable);
		}
	}

	@Override
	public void init(Activity activity, int requestCode, SocialSession session, String[] permissions) {
		super.init(activity, requestCode, session, permissions);
		registerCallbacks();
	}

	@Override
	protected AuthHelper createAuthHelper() {
		return VKTokenStore.getInstance();
	}

}
