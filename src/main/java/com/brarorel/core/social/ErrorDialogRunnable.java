package com.brarorel.core.social;

import android.app.Activity;
import android.app.ProgressDialog;

import com.brarorel.core.main.util.DialogUtils;

/**
 * Shows a message in an alert on the thread it is posted to; the progress dialog, if any, is
 * dismissed first.
 */
public class ErrorDialogRunnable implements Runnable {

	private final Activity activity;
	private final String message;
	private final MessageType type;
	private final ProgressDialog progressDialog;

	public ErrorDialogRunnable(Activity activity, String message, MessageType type, ProgressDialog progressDialog) {
		this.activity = activity;
		this.message = message;
		this.type = type;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		DialogUtils.showAlert(activity, message, type, progressDialog);
	}
}
