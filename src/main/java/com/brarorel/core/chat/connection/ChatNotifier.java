/*
 * Handles one incoming private chat message: deliver stores it in the sender's recent history,
 * records the sender as a private chat with the controller, and raises a system notification
 * unless that sender's chat screen is the started, tracked activity. Storage goes through a fresh
 * ChatStorage, while the controller and chat state are reached through the ChatConnectionManager
 * singleton. The notification opens PrivateChatActivity for the sender and uses an emoticon sound
 * when findEmoticonSound matches, otherwise the default sound.
 */
package com.brarorel.core.chat.connection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.brarorel.core.chat.activity.PrivateChatActivity;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.main.AppSettings;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.activity.BaseActivity;
import com.brarorel.core.main.items.ActivityTracker;
import com.brarorel.core.resources.StringResources;

import java.util.List;

class ChatNotifier {
  private ChatMessage message;
  final ChatEventHandler handler;
  public ChatNotifier(ChatEventHandler chatEventHandler, ChatMessage message) {
    this.handler = chatEventHandler;
    this.message = message;
  }
  
  /**
   * True only when the tracked activity is a PrivateChatActivity with a non-null partner whose jid
   * equals the contact's, and that activity is started; a chat screen for the same partner that is
   * not started still gets a notification.
   */
  private boolean isChatOpen(Contact contact) {
    BaseActivity activity = ActivityTracker.getInstance().getActivity();

    if (activity instanceof PrivateChatActivity) {
      PrivateChatActivity chat = (PrivateChatActivity)activity;
      Contact partner = chat.getPartner();
      if (partner != null &&
          contact.getJid().equals(partner.getJid()) &&
          activity.isStarted() ) {
        return true;
      }
    }
    return false;
    
  }

  /**
   * The previous last message loses its new flag before the incoming one is appended with the flag
   * set, so the flag moves to the newest message.
   */
  private void saveMessage() {
    ChatStorage chatStorage = new ChatStorage();
    String jid = message.getContact().getJid();
    List<ChatMessage> messages = chatStorage.getMessages(jid);
    
    if (messages.size() > 0) {
      messages.get(messages.size() - 1).setNewFlag(false);
    }
    message.setNewFlag(true);
    messages.add(message);  
    // This runs after the add but before saving; the list holds the same object, so what is saved
    // already has the link fields set and empty text.
    ChatController.normalizeLink(message);
    chatStorage.saveRecentMessages(messages, jid);
  }
  
  private void showNotification() {
    NotificationManager notificationManager = (NotificationManager) AppSettings.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    

    String msg;    
    // A link message has empty text after normalizeLink, so the localized picture string is shown
    // instead.
    if (message.getLinkImageIcon() != null && !message.getLinkImageIcon().equals("")) 
    { 
      msg = BraroRelApp.getInstance().getApplicationContext().getString(StringResources.picture);
    }
    else
    {
      msg = message.getText();
    }
    
    // The title is the private_message string followed directly by the nick, with no separator
    // added.
    NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(AppSettings.getInstance().getContext())
        .setContentTitle(String.format("%s%s", AppSettings.getInstance().getContext().getString(StringResources.private_message), message.getContact().getNick()))
        .setContentText(msg)
        .setTicker(msg)
        .setSmallIcon(BraroRelApp.getInstance().getNotificationIcon())
        .setStyle(new NotificationCompat.BigTextStyle())
        .setAutoCancel(true);  
    
    Intent notificationIntent = new Intent(BraroRelApp.getInstance().getApplicationContext(), PrivateChatActivity.class);
    notificationIntent.putExtra(PrivateChatActivity.PARTNER_KEY, message.getContact().getJid());
    notificationIntent.putExtra(PrivateChatActivity.PARTNER_NICK_KEY, message.getContact().getNick());

    Contact contact = message.getContact();
    // The contact is added first so the count read next includes it; that count becomes the
    // PendingIntent request code, and FLAG_CANCEL_CURRENT replaces an earlier pending intent with
    // the same code for this activity.
    ChatConnectionManager.getInstance().getChatState().addContact(contact);
    int notificationId = ChatConnectionManager.getInstance().getChatState().getContactCount();
    
    
    PendingIntent contentIntent = 
        PendingIntent.getActivity(BraroRelApp.getInstance().getApplicationContext(), notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

    mBuilder.setContentIntent(contentIntent);
      Notification notification = mBuilder.build();
      // Vibration is added in both cases below; only the sound source differs.
      notification.defaults |= Notification.DEFAULT_VIBRATE; 
      // Пытаемся проиграть звук
      String soundFileName = ChatConnectionManager.getInstance().getController().findEmoticonSound(message);
      if (soundFileName != null) {
        Context context = AppSettings.getInstance().getContext(); 
        // The emoticon name is resolved as SoundManager.play does it, as raw resource soundPrefix
        // + name, and given to the notification as an android.resource URI.
        int resource = context.getResources().getIdentifier(
            SoundManager.soundPrefix + soundFileName, "raw", context.getPackageName());
        notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + resource);
      } else { 
        notification.defaults |= Notification.DEFAULT_SOUND; 
      } 

      // The notification id is the jid's hashCode, so a new message from the same sender replaces
      // that sender's existing notification instead of adding another.
      notificationManager.notify(message.getContact().getJid().hashCode(), notification);
  }
  
  /**
   * saveMessage must run first because it applies normalizeLink, and showNotification relies on
   * the link icon it sets to pick the picture text.
   */
  public void deliver() {
    saveMessage();
    ChatConnectionManager.getInstance().getController().addPrivateChat(message.getContact()); 
    if(!isChatOpen(message.getContact())) {
      showNotification();
    }
  }
}
