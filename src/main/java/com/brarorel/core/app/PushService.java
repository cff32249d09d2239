package com.brarorel.core.app;

import android.app.PendingIntent;
import android.content.Intent;

import com.brarorel.core.chat.activity.PrivateChatActivity;
import com.brarorel.core.main.items.GcmIntentService;

/**
 * Shows the push messages; a message without a link opens the main screen, a chat address opens
 * the private chat.
 */
public class PushService extends GcmIntentService {

	@Override
	public PendingIntent createContentIntent() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public Class getTargetActivity() {
		return PrivateChatActivity.class;
	}
}
