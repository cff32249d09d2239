package com.brarorel.core.app;

import android.app.PendingIntent;
import android.content.Intent;

import com.brarorel.core.R;
import com.brarorel.core.main.BraroRelApp;

/**
 * The demo product: build token "com.brarorel.test", default items from assets/test.
 */
public class DemoApp extends BraroRelApp {

	/**
	 * The build token (sent as bid, names the thumbnail folder, picks the app type).
	 */
	@Override
	protected String getToken() {
		return "com.brarorel.test";
	}

	/**
	 * The assets folder of the default items: assets/test/test.txt and its images.
	 */
	@Override
	protected String getAppId() {
		return "test";
	}

	/**
	 * The small icon of every notification.
	 */
	@Override
	public int getNotificationIcon() {
		return R.drawable.ic_stat_notify;
	}

	/**
	 * The "new items" notification opens the main screen.
	 */
	@Override
	public PendingIntent getNotificationIntent() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
