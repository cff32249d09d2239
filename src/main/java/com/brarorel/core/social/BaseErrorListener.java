package com.brarorel.core.social;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.brarorel.core.main.AppSettings;
import com.brarorel.core.resources.StringResources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

/**
 * Base of the request callbacks of the social screens. It may be called off the UI thread, so
 * everything it shows is posted to the handler. By default a reply only dismisses the progress
 * dialog and each failure shows its message.
 */
public abstract class BaseErrorListener implements ErrorCallback {

	public Activity activity;

	protected ProgressDialog progressDialog;

	protected Handler handler;

	public BaseErrorListener(Activity activity, ProgressDialog progressDialog, Handler handler) {
		this.activity = activity;
		this.progressDialog = progressDialog;
		this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
	}

	/**
	 * Shows message as an error and dismisses the progress dialog.
	 */
	protected void showMessage(String message) {
		handler.post(new ErrorDialogRunnable(activity, message, MessageType.eError, progressDialog));
	}

	protected void dismissProgress() {
		if (progressDialog != null)
			handler.post(new ProgressDismissRunnable(progressDialog));
	}

	@Override
	public void onResponse(String response) {
		dismissProgress();
	}

	@Override
	public void onApiError(ApiException exception) {
		showMessage(exception.getMessage());
	}

	@Override
	public void onFileNotFound(FileNotFoundException exception) {
		showMessage(AppSettings.getInstance().getContext().getString(StringResources.connection_error));
	}

	@Override
	public void onIoError(IOException exception) {
		showMessage(AppSettings.getInstance().getContext().getString(StringResources.connection_error));
	}

	@Override
	public void onMalformedUrl(MalformedURLException exception) {
		showMessage(AppSettings.getInstance().getContext().getString(StringResources.connection_error));
	}

	@Override
	public void onJsonError(JSONException exception) {
		showMessage(AppSettings.getInstance().getContext().getString(StringResources.unknown_error));
	}

	/**
	 * Dismisses a progress dialog on the thread it is posted to.
	 */
	static class ProgressDismissRunnable implements Runnable {

		private final ProgressDialog progressDialog;

		ProgressDismissRunnable(ProgressDialog progressDialog) {
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
}
