/*
 * Runs a sign-in page in a full-screen dialog and reports exactly one outcome to the AuthCallback.
 * onCreate builds a title bar (icon, title, spinner) above a WebView with JavaScript on, then
 * loads the start URL. AuthWebViewClient sends each navigation, page start and load error through
 * handleUrl, which compares the URL with the redirect and cancel prefixes. The finished flag is
 * shared by handleUrl, onPageError and onCancelled: the first to act sets it and the others then
 * return early. The cancel listener set in the constructor routes the back key to onCancelled.
 */
package com.brarorel.core.social;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarorel.core.main.items.RequestHelper;
import com.brarorel.core.main.util.Logger;

/**
 * Sign-in web page in a dialog. When the page goes to getRedirectUrl(), the URL's parameters
 * (query and fragment) go to the callback: onComplete, or onCancel for "access_denied" in the
 * getErrorKey() parameter, or onApiError for another error. getCancelUrl() and the back key give
 * onCancel; a page that fails to load gives onLoginError.
 */
public abstract class AuthDialog extends Dialog {

	/**
	 * Start page, loaded once at the end of onCreate.
	 */
	private final String url;
	private final AuthCallback callback;
	/**
	 * Guards the callback: a redirect can reach shouldOverrideUrlLoading, onPageStarted and
	 * onReceivedError in turn, yet only the first of them may report.
	 */
	private boolean finished = false;
	private WebView webView;
	private ProgressBar progressBar;

	public AuthDialog(Activity activity, int theme, String url, AuthCallback callback) {
		super(activity, theme);
		this.url = url;
		this.callback = callback;
		// Dialog.cancel already dismisses the dialog, so onCancelled only has to report.
		setOnCancelListener(new CancelListener(this));
	}

	protected abstract String getTitle();

	protected abstract Drawable getIcon();

	protected abstract String getRedirectUrl();

	protected abstract String getCancelUrl();

	protected abstract String getErrorKey();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, which Android requires for window features. The
		// default title is removed because the dialog draws its own.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 8 dp converted to pixels; at density 2.0 this gives 16 px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleBar = new LinearLayout(getContext());
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		titleBar.setPadding(padding, padding, padding, padding);
		ImageView icon = new ImageView(getContext());
		icon.setImageDrawable(getIcon());
		titleBar.addView(icon);
		TextView title = new TextView(getContext());
		title.setText(getTitle());
		title.setPadding(padding, 0, padding, 0);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// Width 0 with weight 1 gives the title all the space left between the icon and the
		// spinner.
		titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		progressBar = new ProgressBar(getContext());
		titleBar.addView(progressBar);
		content.addView(titleBar);

		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.setWebViewClient(new AuthWebViewClient(this));
		content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Stretches the dialog window itself to fill the screen, not only its content view.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Loading starts only after the client is set, so even an immediate redirect is watched.
		webView.loadUrl(url);
	}

	/**
	 * Handles url if it ends the sign-in; returns false for any other page.
	 */
	boolean handleUrl(String pageUrl) {
		// Once the outcome is given, returning true for every URL also stops the WebView from
		// loading further pages.
		if (finished)
			return true;
		// This is a prefix match, so the redirect URL followed by its "#access_token=…" fragment
		// still matches.
		if (pageUrl.startsWith(getRedirectUrl())) {
			// The flag is set before dismiss and the callback, so any later page event returns
			// early.
			finished = true;
			dismiss();
			try {
				// An exception thrown while parsing, or inside the callback it calls, ends in the
				// catch as onLoginError.
				Bundle values = RequestHelper.parseUrl(pageUrl);
				String error = values.getString(getErrorKey());
				if (error == null)
					callback.onComplete(values);
				else if (error.equals("access_denied"))
					callback.onCancel();
				else
					callback.onApiError(new ApiException(error));
			} catch (Exception e) {
				Logger.logVerbose(e.getMessage());
				// String.valueOf turns a null message into "null", so LoginException always gets
				// text.
				callback.onLoginError(new LoginException(String.valueOf(e.getMessage())));
			}
			return true;
		}
		// This is checked after the redirect, so a URL matching both prefixes counts as the
		// redirect.
		if (pageUrl.startsWith(getCancelUrl())) {
			finished = true;
			dismiss();
			callback.onCancel();
			return true;
		}
		// False lets the WebView load the page itself.
		return false;
	}

	void onPageError(String description) {
		if (finished)
			return;
		finished = true;
		dismiss();
		callback.onLoginError(new LoginException(description));
	}

	/**
	 * Unlike the other paths, this does not dismiss, because it is reached only from the cancel
	 * listener while the dialog is already closing.
	 */
	void onCancelled() {
		if (finished)
			return;
		finished = true;
		callback.onCancel();
	}

	void showProgress(boolean show) {
		// progressBar exists only after onCreate. The page callbacks that call this start with the
		// load at the end of onCreate.
		progressBar.setVisibility(show ? ProgressBar.VISIBLE : ProgressBar.GONE);
	}

	/**
	 * Watches the pages of the dialog for the redirect and cancel URLs.
	 */
	private static class AuthWebViewClient extends WebViewClient {

		private final AuthDialog dialog;

		AuthWebViewClient(AuthDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the redirect or cancel page.
			return dialog.handleUrl(url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A redirect the server sends may reach only this method.
			if (dialog.handleUrl(url)) {
				// The URL is already handled, so the page is not left loading in a dismissed
				// dialog.
				view.stopLoading();
				return;
			}
			// Only pages that go on loading turn the spinner on; onPageFinished turns it off.
			super.onPageStarted(view, url, favicon);
			dialog.showProgress(true);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dialog.showProgress(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// For a finished dialog, handleUrl returns true, so nothing more is reported.
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The redirect host need not exist: its URL is handled before it loads.
			if (!dialog.handleUrl(failingUrl))
				dialog.onPageError(description);
		}
	}

	/**
	 * The back key or a touch outside the dialog cancels the sign-in.
	 */
	private static class CancelListener implements DialogInterface.OnCancelListener {

		private final AuthDialog dialog;

		CancelListener(AuthDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onCancel(DialogInterface dialogInterface) {
			// Passes every cancel to onCancelled, whose finished check drops a cancel that comes
			// after another outcome.
			dialog.onCancelled();
		}
	}
}
