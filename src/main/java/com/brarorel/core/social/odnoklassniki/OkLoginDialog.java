/*
 * Configures the shared login web dialog for Odnoklassniki: its theme, title and icon, the
 * redirect URL that marks success, the cancel URL and the key that marks an error.
 */
package com.brarorel.core.social.odnoklassniki;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.StyleResources;
import com.brarorel.core.social.AuthCallback;
import com.brarorel.core.social.AuthDialog;

public class OkLoginDialog extends AuthDialog {

	public OkLoginDialog(Activity context, String url,
			AuthCallback authCallback) {
		super(context, StyleResources.PRItemsDialogTheme, url, authCallback);
	}

	@Override
	protected String getTitle() {
		return AppSettings.getInstance().getContext()
				.getString(StringResources.odnoklassniki);
	}

	@Override
	protected Drawable getIcon() {
		return AppSettings.getInstance().getContext().getResources()
				.getDrawable(DrawableRes.soc_ok);
	}

	@Override
	protected String getRedirectUrl() {
		// OkLoginListener sends this same value as redirect_uri when exchanging the code, so the
		// two must stay equal.
		return "http://oksuccess/";
	}

	@Override
	protected String getCancelUrl() {
		return "odnoklassniki://cancel";
	}

	@Override
	protected String getErrorKey() {
		return "error";
	}

}
