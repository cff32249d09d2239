/*
 * Turns push messages into notifications. onHandleIntent checks the GCM message type and, only for
 * plain "gcm" messages with extras, calls showNotification, then releases the wake lock taken by
 * the forwarding receiver. showNotification picks the tap target from the "Link" extra: a chat
 * with the sender when it holds "@", a view intent for any other non-blank text, or the subclass's
 * createContentIntent when the link is absent or blank. Subclasses supply that default intent and
 * the activity class opened for chats.
 */
package com.brarorel.core.main.items;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.brarorel.core.chat.activity.PrivateChatActivity;
import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.connection.ChatController;
import com.brarorel.core.chat.connection.SoundManager;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.AppUtils;
import com.brarorel.core.resources.StringResources;

public abstract class GcmIntentService extends IntentService
{
	private NotificationManager notificationManager;

	public GcmIntentService()
	{
		super("GcmIntentService");
	}

	public abstract PendingIntent createContentIntent();

	protected void showNotification(Bundle extras)
	{
		String title = extras.getString("Title");
		String notice = extras.getString("Notice");
		String link = extras.getString("Link");
		String chatAuthor = extras.getString("Nick");
		String sound = extras.getString("Sound");

		// Drops the file extension so the name can match a raw resource, e.g. "ding.mp3" becomes
		// "ding"; a name that starts with a dot is kept whole.
		if (sound != null && sound.indexOf(".") > 0)
			sound = sound.substring(0, sound.lastIndexOf("."));

		notificationManager = (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent = null;
		
		if (link != null && link.trim().length() > 0)
		{
			// Private chat
			if (link.contains("@"))
			{
				String from = Contact.getBareJid(link);
				RosterContact chatPartner = new RosterContact();
				chatPartner.setNick(chatAuthor);
				chatPartner.setJid(from);

				// The partner is added to the chat state before the count is read, so the request
				// code is the contact count after adding, and FLAG_CANCEL_CURRENT replaces any
				// pending intent that already uses that code.
				ChatConnectionManager.getInstance().getChatState().addContact(chatPartner);
				Intent chatIntent = new Intent(BraroRelApp.getInstance().getApplicationContext(), getTargetActivity());

				chatIntent.putExtra(PrivateChatActivity.PARTNER_KEY, from);
				chatIntent.putExtra(PrivateChatActivity.PARTNER_NICK_KEY, chatAuthor);
				contentIntent = PendingIntent.getActivity(this, ChatConnectionManager.getInstance().getChatState().getContactCount(), chatIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
			}
			else
			{
				contentIntent = PendingIntent.getActivity(this, 0, AppUtils.createViewIntent(link), 0);
			}
		}
		else
		{
			contentIntent = createContentIntent();
		}

		// If private message is image
		if (notice != null && notice.startsWith(ChatController.linkPrefix))
		{
			notice = BraroRelApp.getInstance().getApplicationContext().getString(StringResources.picture);
		}

		@SuppressWarnings("deprecation")
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppSettings.getInstance().getContext()).setContentTitle(title).setContentText(notice).setTicker(notice)
				.setSmallIcon(BraroRelApp.getInstance().getNotificationIcon()).setStyle(new NotificationCompat.BigTextStyle()).setAutoCancel(true);

		mBuilder.setContentIntent(contentIntent);
		
		Notification notification = mBuilder.build();
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		
		Context context = getApplicationContext();
		// Looks up a raw resource named the sound prefix plus the stripped sound name;
		// getIdentifier returns 0 when none matches, and whatever id comes back is used to build
		// the sound URI.
		int id = context.getResources().getIdentifier( SoundManager.soundPrefix + sound, "raw", context.getPackageName());
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);

		// A fixed id of 1 means each new push notification replaces the previous one instead of
		// stacking.
		notificationManager.notify(1, notification);
	}


	public abstract Class getTargetActivity();

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// Extras must be non-empty for any message type to be handled; the wake lock is released
		// below in every case.
		if (!extras.isEmpty())
		{ // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type; only regular messages are shown.
			 */
			if ("send_error".equals(messageType))
			{
			}
			else if ("deleted_messages".equals(messageType))
			{
			}
			else if ("gcm".equals(messageType))
			{
				Log.i("GcmIntentService", "Completed work @ " + SystemClock.elapsedRealtime());

				showNotification(extras);

				Log.i("GcmIntentService", "Received: " + extras.toString());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		ComponentWakefulReceiver.completeWakefulIntent(intent);
	}
}
