/*
 * Shows the page named by the intent extra "link" in a WebView with JavaScript enabled; the plain
 * WebViewClient makes followed links load inside the view rather than in another app. Back steps
 * through the page history before leaving, and the action bar's up arrow closes the screen.
 */
package com.brarorel.core.main.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarorel.core.resources.LayoutIds;
import com.brarorel.core.resources.ViewIds;

/**
 * In-app browser for the link given in the extra "link". Pages opened from it stay in it.
 */
public class BrarorelActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void initView(Bundle _savedInstanceState) {
		setContentView(LayoutIds.brarorel_activity);
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		webView = (WebView) findViewById(ViewIds.wvBrarorel);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());

		// Without the extra nothing is loaded and the view stays blank.
		String link = getIntent().getStringExtra("link");
		if (link != null) {
			webView.loadUrl(link);
		}
	}

	@Override
	public void onBackPressed() {
		// Back walks the browser history first.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
