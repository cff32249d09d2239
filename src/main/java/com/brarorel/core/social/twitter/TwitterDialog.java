package com.brarorel.core.social.twitter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.DrawableRes;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.StyleResources;
import com.brarorel.core.social.AuthCallback;
import com.brarorel.core.social.AuthDialog;

/**
 * Twitter's web sign-in dialog built on AuthDialog with the items dialog theme. It supplies the
 * title, icon, error query key and the cancel and redirect URLs that AuthDialog uses to finish the
 * flow.
 */
public class TwitterDialog extends AuthDialog {

	public TwitterDialog(final Activity owner, final String url, final AuthCallback listener) {
		super(owner, StyleResources.PRItemsDialogTheme, url, listener);
	}
	@Override
	protected String getErrorKey() {
		return "error";
	}
	@Override
	protected Drawable getIcon() {
		return ContextCompat.getDrawable(AppSettings.getInstance().getContext(),DrawableRes.soc_tw);
	}
	@Override
	protected String getTitle() {
		return AppSettings.getInstance().getContext().getString(StringResources.twitter);
	}
	@Override
	protected String getCancelUrl() {
		// The cancel URL this dialog reports to AuthDialog.
		return "twitter://cancel";
	}

	@Override
	protected String getRedirectUrl() {
		// Must equal the oauth_callback that RequestTokenFlow encodes into the signed
		// request-token call.
		return "http://twsuccess/";
	}
}
