/*
 * Base for the sign-in callbacks. Subclasses supply onComplete. Errors and cancels post their
 * dialog work to the handler, which falls back to the main looper. The AuthCallback methods can
 * therefore be called from any thread.
 */
package com.brarorel.core.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the sign-in dialog callbacks. By default an error shows its message and a cancel only
 * dismisses the progress dialog.
 */
public abstract class DialogAuthListener implements AuthCallback {

	protected Activity activity;

	protected ProgressDialog progressDialog;

	protected Handler handler;

	public DialogAuthListener(Activity activity, ProgressDialog progressDialog, Handler handler) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		// With no handler given, work goes to the main thread, where dialogs must be shown.
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	protected void showMessage(String message) {
		// ErrorDialogRunnable also dismisses progressDialog, which may be null, before the alert.
		handler.post(new ErrorDialogRunnable(activity, message, MessageType.eError, progressDialog));
	}

	@Override
	public void onApiError(ApiException error) {
		showMessage(error.getMessage());
	}

	@Override
	public void onLoginError(LoginException error) {
		showMessage(error.getMessage());
	}

	@Override
	public void onCancel() {
		// A cancel shows nothing; with no progress dialog it does nothing at all.
		if (progressDialog != null)
			handler.post(new BaseErrorListener.ProgressDismissRunnable(progressDialog));
	}
}
