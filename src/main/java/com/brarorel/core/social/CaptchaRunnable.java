/*
 * Posted to the UI thread to ask for a captcha answer. run inflates the captcha layout, starts
 * ImageLoader on the picture and shows an alert whose OK button is this same object. onClick reads
 * the text field that run stored, so it only works after run has shown the dialog.
 */
package com.brarorel.core.social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.StringResources;
import com.brarorel.core.resources.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a captcha picture with a field for its text; OK hands the text and the captcha's id to
 * the callback.
 */
class CaptchaRunnable implements Runnable, DialogInterface.OnClickListener {

	private final Activity activity;
	private final String imageUrl;
	private final String captchaSid;
	private final CaptchaCallback callback;
	private EditText captchaEdit;

	CaptchaRunnable(Activity activity, String imageUrl, String captchaSid, CaptchaCallback callback) {
		this.activity = activity;
		this.imageUrl = imageUrl;
		this.captchaSid = captchaSid;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Skipped for a closing activity so no dialog is attached to a window that is going away.
		if (activity.isFinishing())
			return;
		// The view is inflated with no parent because the AlertDialog becomes its parent.
		View view = activity.getLayoutInflater().inflate(LayoutIds.captcha, null);
		ImageLoader.getInstance().displayImage(imageUrl, (ImageView) view.findViewById(ViewIds.ivCaptcha));
		captchaEdit = (EditText) view.findViewById(ViewIds.etCaptcha);
		// The dialog has only a positive button. Closing it any other way never reaches the
		// callback.
		new AlertDialog.Builder(activity).setView(view).setPositiveButton(activity.getString(StringResources.OK), this).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The captcha id from the constructor goes back with the text so the retried request can
		// name the captcha.
		callback.onCaptchaEntered(captchaEdit.getText().toString(), captchaSid);
	}
}
