/*
 * Runs a one-to-one chat on top of BaseChatActivity. The partner's JID and nick arrive as intent
 * extras, and initAdapter resolves them to a Contact from the shared chat state or to a new
 * RosterContact. The hooks then filter, send, store and tint by that partner. Messages are listed
 * only after MessageSender reports them sent, and history is kept in ChatStorage by JID. Room
 * bookmark hooks act only when the partner is a room occupant.
 */
package com.brarorel.core.chat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.brarorel.core.chat.connection.ChatConnectionManager;
import com.brarorel.core.chat.incoming.MessageSender;
import com.brarorel.core.chat.incoming.RoomBookmarkUpdater;
import com.brarorel.core.chat.model.ChatMessage;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.ChatType;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.ContactStatus;
import com.brarorel.core.chat.model.HashtableHolder;
import com.brarorel.core.chat.model.Room;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.chat.model.RoomOccupant;
import com.brarorel.core.chat.model.Sex;
import com.brarorel.core.main.BraroRelApp;
import com.brarorel.core.main.util.DialogUtils;
import com.brarorel.core.resources.AnimRes;
import com.brarorel.core.resources.MenuIds;
import com.brarorel.core.resources.ViewIds;

import java.util.List;

public class PrivateChatActivity extends BaseChatActivity {

    /**
     * PARTNER_KEY carries the partner's JID. PARTNER_NICK_KEY carries an optional nick, used only
     * when the partner is not already in chat state.
     */
    public static String PARTNER_KEY = "current_partner";
    public static String PARTNER_NICK_KEY = "current_partner_nick";

    private String partnerJid = "";
    private String partnerNick = "";
    private Contact partner;

    // Looks up the room the partner is an occupant of.
    private Room findPartnerRoom() {

        ChatConnectionManager connectionManager = ChatConnectionManager
                .getInstance();

        // Casts partner to RoomOccupant, so callers must check that type first. The room is found
        // by the bare form of the occupant's full JID.
        String chatName = Contact.getBareJid(((RoomOccupant) partner)
                .getFullJid());

        return connectionManager.getRoomList().findRoomByJid(chatName);
    }

    private void readExtras(Intent intent) {

        if (intent == null)
            return;

        Bundle bundle = intent.getExtras();

        if (bundle != null) {

            // A missing nick becomes an empty string, while a missing JID stays null.
            partnerJid = bundle.getString(PARTNER_KEY);
            partnerNick = bundle.getString(PARTNER_NICK_KEY);

            if (partnerNick == null)
                partnerNick = "";
        }
    }

    /**
     * Sends the text to an offline partner's JID, an online room occupant's full JID, or a roster
     * contact's JID. If none of these applies, toJid stays empty and nothing is sent.
     */
    private boolean sendToPartner(String text) {

        MessageSender messageSender = new MessageSender();

        String toJid = "";

        // The offline check comes first, so an offline room occupant is addressed by getJid rather
        // than by its full JID.
        if (partner.getStatus() == ContactStatus.eOfflineStatus)
            toJid = partner.getJid();
        else if (partner instanceof RoomOccupant)
            toJid = ((RoomOccupant) partner).getFullJid();
        else if (partner instanceof RosterContact)
            toJid = ((RosterContact) partner).getJid();

        if (toJid.length() > 0)
            if (messageSender.sendMessage(text,
                    toJid, false))
                return true;

        return false;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Extras are read before the base setup so partnerJid and partnerNick are already filled
        // when it runs.
        readExtras(getIntent());
        super.initView(savedInstanceState);

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onContactUpdated(Contact contact) {

        // partner is dereferenced without a null check, so this callback must only arrive after
        // initAdapter has assigned it.
        if (contact != null && partner.getJid().equals(contact.getJid())) {
            addStatusMessage(contact);
        }
    }

    @Override
    protected void onNewMessage(ChatMessage chatMessage) {

    }

    @Override
    protected boolean sendMessage(ChatMessage chatMessage, String text) {

        // A message is shown locally only once it was sent.
        boolean sent = sendToPartner(text);

        if (sent)
            messages.add(chatMessage);

        return sent;
    }

    @Override
    protected boolean canDisplay(ChatMessage chatMessage) {

        // A message is shown only if the base class allows it, it is not a group chat message, and
        // its contact JID equals the partner's.
        return super.canDisplay(chatMessage)
                && chatMessage.getChatType() != ChatType.eGroupChat
                && chatMessage.getContact().getJid().equals(partner.getJid());
    }

    @Override
    protected boolean canShowStatus(Contact contact) {

        return false;
    }

    @Override
    protected void onKarmaAction(HashtableHolder holder) {

    }

    @Override
    protected void onListSetup() {

        // Stored history is loaded only while allMessages is empty, so a list that already holds
        // messages is not filled a second time. It is read by partnerJid from the extras.
        if (allMessages.size() <= 0) {

            ChatStorage storage = new ChatStorage();
            List<ChatMessage> list = storage.getMessages(partnerJid);

            if (list != null) {
                for (ChatMessage message : list) {
                    messages.add(message);
                }
            }
        }
    }

    @Override
    protected void saveMessages() {

        ChatStorage storage = new ChatStorage();

        if (allMessages.size() > 0) {
            // The last message loses its new flag before the batch is stored, and the chat is
            // registered with the controller as a private chat. An empty list saves nothing.
            allMessages.get(allMessages.size() - 1).setNewFlag(false);

            storage.saveRecentMessages(allMessages, partner.getJid());
            ChatConnectionManager.getInstance().getController()
                    .addPrivateChat(partner);
        }
    }

    @Override
    protected void applyBackground() {

        View listView = findViewById(ViewIds.lvChat);
        View rootContainer = findViewById(ViewIds.rlActivityRoot);

        int listCol = Color.WHITE;

        // A roster contact gets its own tint whatever its sex. Other partners get one tint if
        // female and another for every other sex, including unknown. The list and the root
        // container take the same colour.
        if (partner instanceof RosterContact)
            listCol = Color.argb(255, 238, 255, 240);
        else if (partner.getSex() == Sex.eFemaleSex)
            listCol = Color.argb(255, 255, 244, 249);
        else
            listCol = Color.argb(255, 214, 243, 255);

        listView.setBackgroundColor(listCol);
        rootContainer.setBackgroundColor(listCol);
    }

    @Override
    protected void onBackNavigated() {

        // Undoes what opening the chat set up: the partner leaves chat state, and the pending
        // contact set in initAdapter is cleared.
        ChatConnectionManager.getInstance().getChatState()
                .removeContact(partner.getJid());
        ChatConnectionManager.getInstance().getChatState().setPendingContact(null);
    }

    @Override
    protected void onBeforeResult() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;

        getMenuInflater().inflate(MenuIds.private_chat, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        readExtras(intent);
        // A new intent may name a different partner, so the extras are read again and the list is
        // set up anew.
        setupList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean startProfile = false;

        // The profile item selects the partner in chat state, which UserProfileActivity reads as
        // its profile. Every other item falls through to the base class.
        if (item.getItemId() == ViewIds.userprofile) {

            startProfile = true;

            ChatConnectionManager.getInstance().getChatState()
                    .setSelectedContact(partner);
            Intent intent = new Intent(this, UserProfileActivity.class);

            startActivity(intent);
            overridePendingTransition(AnimRes.slide_in_left,
                    AnimRes.slide_out_left);
        }

        if (!startProfile) {
            startProfile = super.onOptionsItemSelected(item);

        }
        return startProfile;
    }

    @Override
    protected void onResume() {

        super.onResume();
        actionBar.setTitle(partner.getNick());

        // Notifications are cancelled by the id partner.getJid().hashCode(), so a notification
        // posted under that id disappears once this chat is visible.
        DialogUtils.cancelNotification(
                BraroRelApp.getInstance().getApplicationContext(),
                partner.getJid().hashCode());
    }

    @Override
    protected void initAdapter() {

        // A contact already in chat state is reused, so its type and status carry over. Otherwise
        // a RosterContact is built from the extras, with an empty nick if none was sent.
        Contact existing = ChatConnectionManager.getInstance().getChatState()
                .getContact(partnerJid);

        if (existing != null)
            partner = existing;
        else {

            RosterContact contact = new RosterContact();
            contact.setJid(partnerJid);
            contact.setNick(partnerNick);
            partner = contact;
        }

        // Marks the partner as pending in chat state; onBackNavigated clears it again.
        ChatConnectionManager.getInstance().getChatState().setPendingContact(partner);
        adapter = new PrivateMessageAdapter(this, partner);
    }

    @Override
    protected void leaveRoom() {

        // Only a room occupant leads to a room that can be left. Other partners are ignored.
        if (!(partner instanceof RoomOccupant))
            return;

        Room room = findPartnerRoom();

        RoomBookmarkUpdater bookUpdater = new RoomBookmarkUpdater();
        bookUpdater.setRoom(room);
        bookUpdater.removeRoom();
    }

    @Override
    protected void joinRoom() {

        if (partner instanceof RoomOccupant) {

            Room room = findPartnerRoom();

            RoomBookmarkUpdater bookUpdater = new RoomBookmarkUpdater();
            bookUpdater.setRoom(room);
            bookUpdater.addRoom();
        }
    }

    @Override
    protected ChatType resolveChatType() {

        return ChatType.eChat;
    }

    @Override
    protected Bundle buildUploadBundle() {

        Bundle params = new Bundle();

        // The sender is the connection's current user, and the recipient is the JID from the
        // extras rather than partner.getJid().
        String senderJid = ChatConnectionManager.getInstance().getConnection()
                .getUser();

        params.putString(fromJidKey, senderJid);
        params.putString(toJidKey, partnerJid);

        return params;
    }

    public Contact getPartner() {

        return partner;
    }
}
