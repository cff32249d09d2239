/*
 * Decides which sound plays for a chat message and holds the emoticon catalog and the list of
 * private-chat contacts. The constructor parses the built-in JSON catalog into emoticons and
 * registers a ChatEventHandler on the given event bus, so incoming private messages reach
 * ChatNotifier. playMessageSound picks one of three fixed sounds or an emoticon sound found by
 * findEmoticonSound, which ChatNotifier also calls to choose a notification sound. normalizeLink
 * is static and turns text of the form linkPrefix|link into link-image fields before a message is
 * stored.
 */
package com.brarorel.core.chat.connection;

import com.brarorel.core.chat.listener.ChatListener;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.chat.model.Sex;
import com.brarorel.core.chat.model.ShopItem;
import com.brarorel.core.chat.model.ShopItemList;

public class ChatController {
  /**
   * Volume for the click and after-post sounds, applied by SoundManager.play to both channels.
   */
  private static float clickVolume = 0.4f;
  /**
   * Used only for emoticon sounds, so they play louder than the clicks.
   */
  private static float fullVolume = 1.0f; 
  /**
   * These are sound names for SoundManager.play, which adds soundPrefix, so click_1 loads raw
   * resource s_click_1.
   */
  private static String clickSound1 = "click_1";
  private static String clickSound2 = "click_2";
  private static String afterPostSound = "after_post";
  
  
/**
 * Built-in emoticon catalog as a JSON array, where each entry carries a pattern to look for in
 * message text, a name used as the sound name, and a sex code. Several patterns appear more than
 * once with different sex values, so the same text can map to different sounds depending on the
 * sender.
 */
private static String emojiCatalog = "[{\"guid\":\"34b92317-5dcb-74b4-b485-4e5c1e94b57b\",\"name\":\"34b92317\",\"code\":\"U1F604\",\"cmnt\":\"Smiling Face with Open Mouth and Smiling Eyes\",\"pattern\":\"\ud83d\ude04\",\"ordr\":\"1010\",\"sex\":1},"
							  + "{\"guid\":\"77a0d5b2-43d1-9627-57e6-67ce2dadecdb\",\"name\":\"77a0d5b2\",\"code\":\"U1F603\",\"cmnt\":\"Smiling Face with Open Mouth\",\"pattern\":\"\ud83d\ude03\",\"ordr\":\"1020\",\"sex\":1},"
							  + "{\"guid\":\"74d56f4a-12cf-7e6d-d2f6-609871c1c081\",\"name\":\"74d56f4a\",\"code\":\"U1F600\",\"cmnt\":\"Grinning Face\",\"pattern\":\"\ud83d\ude00\",\"ordr\":\"1030\",\"sex\":1},"
							  + "{\"guid\":\"f68e8718-4ee8-9ba9-e8d8-6570976cfc3a\",\"name\":\"f68e8718\",\"code\":\"U1F602\",\"cmnt\":\"Face with Tears of Joy\",\"pattern\":\"\ud83d\ude02\",\"ordr\":\"1040\",\"sex\":1},"
							  + "{\"guid\":\"0307c039-a750-adc0-c258-be88ea8f0e73\",\"name\":\"0307c039\",\"code\":\"U1F605\",\"cmnt\":\"Smiling Face with Open Mouth and Cold Sweat\",\"pattern\":\"\ud83d\ude05\",\"ordr\":\"1050\",\"sex\":1},"
							  + "{\"guid\":\"d5953d66-a89b-07fe-266b-95a73d218115\",\"name\":\"d5953d66\",\"code\":\"U1F44D\",\"cmnt\":\"Thumbs Up Sign\",\"pattern\":\"\ud83d\udc4d\",\"ordr\":\"1100\",\"sex\":1},"
							  + "{\"guid\":\"0e99d4ef-70e3-99f8-cd6d-99f440a6be03\",\"name\":\"0e99d4ef\",\"code\":\"U1F44C\",\"cmnt\":\"OK Hand Sign\",\"pattern\":\"\ud83d\udc4c\",\"ordr\":\"1100\",\"sex\":1},"
							  + "{\"guid\":\"daf82933-0f1d-6e08-2d15-3151728945d6\",\"name\":\"daf82933\",\"code\":\"U270C\",\"cmnt\":\"Victory Hand\",\"pattern\":\"\u270c\ufe0f\",\"ordr\":\"1100\",\"sex\":1},"
							  + "{\"guid\":\"2228d699-de3c-9dfe-23ca-3cec101c9e3b\",\"name\":\"2228d699\",\"code\":\"U1F631\",\"cmnt\":\"Face Screaming in Fear\",\"pattern\":\"\ud83d\ude31\",\"ordr\":\"1200\",\"sex\":1},"
							  + "{\"guid\":\"c36fcba7-4c76-bd00-536b-3f6fa5f1142e\",\"name\":\"c36fcba7\",\"code\":\"U1F628\",\"cmnt\":\"Fearful Face\",\"pattern\":\"\ud83d\ude28\",\"ordr\":\"1200\",\"sex\":1},"
							  + "{\"guid\":\"c4314815-c40f-7bfa-32d0-33af85a7e1e7\",\"name\":\"c4314815\",\"code\":\"U1F604\",\"cmnt\":\"Smiling Face with Open Mouth and Smiling Eyes\",\"pattern\":\"\ud83d\ude04\",\"ordr\":\"2010\",\"sex\":2},"
							  + "{\"guid\":\"9f890b60-f746-3e55-2c89-4aa79d987599\",\"name\":\"9f890b60\",\"code\":\"U1F603\",\"cmnt\":\"Smiling Face with Open Mouth\",\"pattern\":\"\ud83d\ude03\",\"ordr\":\"2020\",\"sex\":2},"
							  + "{\"guid\":\"2664aa7a-533d-0808-eb7f-02225c1a31c6\",\"name\":\"2664aa7a\",\"code\":\"U1F600\",\"cmnt\":\"Grinning Face\",\"pattern\":\"\ud83d\ude00\",\"ordr\":\"2031\",\"sex\":2},"
							  + "{\"guid\":\"4d5a0755-5e84-bcd4-333c-986b0ca18977\",\"name\":\"4d5a0755\",\"code\":\"U263A\",\"cmnt\":\"White Smiling Face\",\"pattern\":\"\u263a\ufe0f\",\"ordr\":\"2050\",\"sex\":2},"
							  + "{\"guid\":\"ea6d645f-ec8f-8d43-6f77-e640e03c1b52\",\"name\":\"ea6d645f\",\"code\":\"U1F602\",\"cmnt\":\"Face with Tears of Joy\",\"pattern\":\"\ud83d\ude02\",\"ordr\":\"2093\",\"sex\":2},"
							  + "{\"guid\":\"00972f5e-ec10-9a4c-7d0f-436d2e37b785\",\"name\":\"00972f5e\",\"code\":\"U1F605\",\"cmnt\":\"Smiling Face with Open Mouth and Cold Sweat\",\"pattern\":\"\ud83d\ude05\",\"ordr\":\"2095\",\"sex\":2},"
							  + "{\"guid\":\"301e0c59-71fb-0739-7201-23807a2ff055\",\"name\":\"301e0c59\",\"code\":\"U1F61C\",\"cmnt\":\"Face with Stuck-Out Tongue and Winking Eye\",\"pattern\":\"\ud83d\ude1c\",\"ordr\":\"2100\",\"sex\":2},"
							  + "{\"guid\":\"1d59b441-72fc-53c6-a62f-8def2a594d51\",\"name\":\"1d59b441\",\"code\":\"U263A\",\"cmnt\":\"White Smiling Face\",\"pattern\":\"\u263a\ufe0f\",\"ordr\":\"2100\",\"sex\":2},"
							  + "{\"guid\":\"4868a8fd-344c-ed31-a9ae-6baeaeec675d\",\"name\":\"4868a8fd\",\"code\":\"U1F62D\",\"cmnt\":\"Loudly Crying Face\",\"pattern\":\"\ud83d\ude2d\",\"ordr\":\"2100\",\"sex\":2},"
							  + "{\"guid\":\"10f35266-b640-1309-1e88-901e26a02745\",\"name\":\"10f35266\",\"code\":\"U1F622\",\"cmnt\":\"Crying Face\",\"pattern\":\"\ud83d\ude22\",\"ordr\":\"2100\",\"sex\":2},"
							  + "{\"guid\":\"aeff86a9-2c31-8bc4-5303-1a7b6677ef39\",\"name\":\"aeff86a9\",\"code\":\"U1F60D\",\"cmnt\":\"Smiling Face with Heart-Shaped Eyes\",\"pattern\":\"\ud83d\ude0d\",\"ordr\":\"2100\",\"sex\":2},"
							  + "{\"guid\":\"26d54500-9b63-8327-8ae3-574d0b7d0e73\",\"name\":\"26d54500\",\"code\":\"U1F618\",\"cmnt\":\"Face Throwing a Kiss\",\"pattern\":\"\ud83d\ude18\",\"ordr\":\"2100\",\"sex\":2},"
							  + "{\"guid\":\"eebe870c-8583-1611-02f2-6042470b2caf\",\"name\":\"eebe870c\",\"code\":\"U1F478\",\"cmnt\":\"Princess\",\"pattern\":\"\ud83d\udc78\",\"ordr\":\"2100\",\"sex\":2},"
							  + "{\"guid\":\"04296f0a-b879-fe87-6889-c41a49f368ec\",\"name\":\"04296f0a\",\"code\":\"U1F44D\",\"cmnt\":\"Thumbs Up Sign\",\"pattern\":\"\ud83d\udc4d\",\"ordr\":\"2200\",\"sex\":2},"
							  + "{\"guid\":\"0582836e-b1d9-3a18-a6b8-08b925279632\",\"name\":\"0582836e\",\"code\":\"U1F61D\",\"cmnt\":\"Face with Stuck-Out Tongue and Tightly-Closed Eyes\",\"pattern\":\"\ud83d\ude1d\",\"ordr\":\"3100\",\"sex\":0},"
							  + "{\"guid\":\"e995b180-95bd-e09f-4fda-0286b0ea3617\",\"name\":\"e995b180\",\"code\":\"U1F606\",\"cmnt\":\"Smiling Face with Open Mouth and Tightly-Closed Eyes\",\"pattern\":\"\ud83d\ude06\",\"ordr\":\"3100\",\"sex\":0},"
							  + "{\"guid\":\"45efe6c4-6fe8-01ec-9337-eae1dce203a4\",\"name\":\"45efe6c4\",\"code\":\"U1F608\",\"cmnt\":\"Smiling Face with Horns\",\"pattern\":\"\ud83d\ude08\",\"ordr\":\"3100\",\"sex\":0},"
							  + "{\"guid\":\"e6bd62a0-7eee-db78-084f-7bacb5e59d23\",\"name\":\"e6bd62a0\",\"code\":\"U1F44F\",\"cmnt\":\"Clapping Hands Sign\",\"pattern\":\"\ud83d\udc4f\",\"ordr\":\"3100\",\"sex\":0},"
							  + "{\"guid\":\"a7a6579c-9bed-3e65-7d72-2c2620f41911\",\"name\":\"a7a6579c\",\"code\":\"U1F61A\",\"cmnt\":\"Kissing Face with Closed Eyes\",\"pattern\":\"\ud83d\ude1a\",\"ordr\":\"3100\",\"sex\":0},"
							  + "{\"guid\":\"c9928d0a-0d45-9435-9d79-873b6565df6b\",\"name\":\"c9928d0a\",\"code\":\"U1F611\",\"cmnt\":\"Expressionless Face\",\"pattern\":\"\ud83d\ude11\",\"ordr\":\"3100\",\"sex\":0},"
							  + "{\"guid\":\"33daafa8-cead-a543-9953-6ddc7e801198\",\"name\":\"33daafa8\",\"code\":\"U1F4A9\",\"cmnt\":\"Pile of Poo\",\"pattern\":\"\ud83d\udca9\",\"ordr\":\"3200\",\"sex\":0},"
							  + "{\"guid\":\"b6a378e0-073d-3642-9726-58c011e37eb7\",\"name\":\"b6a378e0\",\"code\":\"U1F4A8\",\"cmnt\":\"Dash Symbol\",\"pattern\":\"\ud83d\udca8\",\"ordr\":\"3200\",\"sex\":0},"
							  + "{\"guid\":\"a65dd272-f91c-5bc3-600b-18d357f78c5d\",\"name\":\"a65dd272\",\"code\":\"U1F482\",\"cmnt\":\"Guardsman\",\"pattern\":\"\ud83d\udc82\",\"ordr\":\"3300\",\"sex\":0},"
							  + "{\"guid\":\"e8abbcd1-e057-3817-a166-fde03de9797b\",\"name\":\"e8abbcd1\",\"code\":\"U1F37A\",\"cmnt\":\"Beer Mug\",\"pattern\":\"\ud83c\udf7a\",\"ordr\":\"3400\",\"sex\":0},"
							  + "{\"guid\":\"d99efaba-bb60-3f44-237c-0063f2154730\",\"name\":\"d99efaba\",\"code\":\"U1F355\",\"cmnt\":\"Slice of Pizza\",\"pattern\":\"\ud83c\udf55\",\"ordr\":\"3410\",\"sex\":0}]";
  
  /**
   * Marker that must be the first '|'-separated field of a message text for normalizeLink to treat
   * it as a link; it is compared case-insensitively after trimming.
   */
  public static String linkPrefix = "__link__";

  
  private ChatListener listener;
  /**
   * Contacts added by addPrivateChat, which ChatNotifier calls for each delivered private message.
   */
  private ChatStorage privateChats = new ChatStorage();
  /**
   * Empty until the constructor loads emojiCatalog; findEmoticonSound scans it in list order.
   */
  private ShopItemList emoticons = new ShopItemList();

  
  /**
   * Only the first two fields are used: text "__link__|a/getitem/5" gives link image
   * "a/getitem/5", icon "a/geticon/5" and empty text, and "__link__|x|y" takes x as the link. Null
   * text, text that does not start with the marker, and text with no second field are left
   * unchanged.
   */
  public static void normalizeLink(ChatMessage message) {
    if (message.getText() != null) {
      // split drops trailing empty strings, so "__link__|" yields a single part and is not treated
      // as a link.
      String[] parts = message.getText().split("\\|"); 
      if (parts.length > 1 && parts[0].trim().equalsIgnoreCase(linkPrefix)) {
        String link = parts[1].trim(); 
        message.setLinkImage(link);
        // Every occurrence of getitem in the link is replaced, not only the first.
        String icon = link.replace("getitem", "geticon");
        message.setLinkImageIcon(icon);
        // The text is cleared so the marker and link do not stay in the message text; the icon
        // field set above is what playMessageSound and ChatNotifier check to treat the message as
        // a picture.
        message.setText("");
      }
    }  
  }
  
  public ChatController(ChatEventBus eventBus) {
    // findEmoticonSound searches only this list, so no emoticon sound can match before this call.
    emoticons.loadFromJson(emojiCatalog);
    // Each controller registers its own new handler; the bus skips only a listener equal to one it
    // already holds, so a second controller on the same bus adds a second handler.
    listener = new ChatEventHandler(); 
    eventBus.addChatListener(listener);
  }
  
  /**
   * Only the jid and nick are copied into the new RosterContact; other contact fields are not
   * carried over.
   */
  public void addPrivateChat(Contact contact) {
    RosterContact rosterContact = new RosterContact();
    rosterContact.setJid(contact.getJid());
    rosterContact.setNick(contact.getNick());
    privateChats.addContact(rosterContact);
  }

  /**
   * Exactly one branch is taken, in fixed order: a non-empty message id plays click_1, else a
   * non-empty link icon plays after_post, both at clickVolume; otherwise a matching emoticon sound
   * plays at fullVolume, or click_2 when none matches. SoundManager can still skip any of these
   * when disabled, already playing three sounds, or already playing that name.
   */
  public void playMessageSound(ChatMessage chatMessage) {
    SoundManager manager = SoundManager.getInstance();
    
    String messageId = chatMessage.getMessageId();
    String linkImageIcon = chatMessage.getLinkImageIcon();
    
    if (messageId != null && messageId.length() > 0) {
      manager.play(clickSound1, clickVolume);
    } else if (linkImageIcon != null && linkImageIcon.length() > 0) {
      manager.play(afterPostSound, clickVolume);
    } else {

      // played becomes true whenever an emoticon matched, whatever play returns, so click_2 is
      // kept for messages with no matching emoticon.
      boolean played = false;
      // пытаемся по списку смайлов проиграть
      String searchResult = findEmoticonSound(chatMessage);

      if (searchResult != null) {
        manager.play(searchResult, fullVolume);
        played = true;
      }
    
      if (!played) {
        manager.play(clickSound2, clickVolume);
      }
    }  
  }

  /**
   * Returns the name of the first item, in getItems order, whose pattern occurs in the text and
   * whose sex equals the sender's sex code or the unknown-sex code; null when the text is null or
   * nothing matches. An item whose pattern matches but whose sex differs is skipped and the scan
   * goes on, so a later entry with the same pattern can still match.
   */
  public String findEmoticonSound(ChatMessage chatMessage) {
    String text = chatMessage.getText();
    // The contact and its sex are read before the text check, so the message must carry both even
    // when its text is null.
    int sex = chatMessage.getContact().getSex().getCode();
    int defaultSex = Sex.eUnknownSex.getCode();

    int count = emoticons.getItems().size();
    for (int i = 0; i < count; i++) {
      ShopItem item = emoticons.getItems().get(i);
      String pattern = item.getPattern();
      // contains finds a pattern anywhere in the text, so a message with several emoticons gets
      // the sound of whichever matching item comes first in the list, not first in the text.
      if (text != null && text.contains(pattern)) {
        if (item.getSex() == sex || item.getSex() == defaultSex) {
          return item.getName();
        }
      } 
    }
    return null;
  }
  
  
}
