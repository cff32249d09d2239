/*
 * Supplies the VK specifics for the shared login dialog: its title and icon, the address that
 * marks a finished login, the address that means the user cancelled, and the key that carries an
 * error. The request URL and callback go to the base AuthDialog unchanged, together with a fixed
 * dialog theme.
 */
package com.brarorel.core.social.vkontakte;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.StyleResources;
import com.brarorel.core.social.AuthCallback;
import com.brarorel.core.social.AuthDialog;

public class VKAuthDialog extends AuthDialog{


	public VKAuthDialog(Activity activity, String requestUrl, AuthCallback authCallback) {
		super(activity, StyleResources.PRItemsDialogTheme, requestUrl, authCallback);
	}

	@Override
	protected String getTitle() {
		return AppSettings.getInstance().getContext().getString(StringResources.vkontakte);
	}

	@Override
	protected Drawable getIcon() {
		return ContextCompat.getDrawable(AppSettings.getInstance().getContext(), DrawableRes.soc_vk);
	}

	@Override
	protected String getRedirectUrl() {
		// Matches VKProvider.getRedirectUri, which addAuthParams sends as redirect_uri.
		return "https://oauth.vk.com/blank.html";
	}
	@Override
	protected String getCancelUrl() {
		return "vkontakte://cancel";
	}

	@Override
	protected String getErrorKey() {
		return "error";
	}

}
