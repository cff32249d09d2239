/*
 * Keeps one shared XMPP client session, built on Smack, and the chat data that goes with it.
 * connect() first closes any earlier session and then creates fresh stanza and connection
 * listeners. It registers the custom extension providers and configures a TLS-required TCP
 * connection with stream management and a five-second ping, then connects and logs in on the
 * calling thread. setUsername and setPassword must be called before connect(). The presence
 * methods and the group-list and roster queries return without sending when xmppConnection is
 * absent or closed. Incoming events reach listeners through the dispatcher event bus, which
 * PingFailedHandler also posts to.
 */
package com.brarorel.core.chat.connection;

import com.brarorel.core.chat.ChatState;
import com.brarorel.core.chat.incoming.ChatConnectionListener;
import com.brarorel.core.chat.incoming.IncomingMessageListener;
import com.brarorel.core.chat.incoming.PresenceListener;
import com.brarorel.core.chat.incoming.StanzaIqListener;
import com.brarorel.core.chat.model.ChatStorage;
import com.brarorel.core.chat.model.Contact;
import com.brarorel.core.chat.model.RoomList;
import com.brarorel.core.chat.model.RosterContact;
import com.brarorel.core.chat.extension.NickElementProvider;
import com.brarorel.core.chat.extension.UserInfoElementProvider;
import com.brarorel.core.chat.extension.VoteElementProvider;
import com.brarorel.core.main.items.ServerConfig;
import com.brarorel.core.main.util.AppInfo;
import com.brarorel.core.main.util.Logger;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;

public class ChatConnectionManager {

    /**
     * Created when the class loads, so the null checks in getInstance always find it already set
     * and the synchronized block never runs.
     */
    private static ChatConnectionManager instance = new ChatConnectionManager();
    /**
     * Replaced as a whole by setJidSet, and getJidSet returns that same object.
     */
    private Set<String> jidSet = new HashSet<>();
    private XMPPTCPConnection xmppConnection;
    private String username;
    private String password;
    private ChatState chatState = new ChatState();
    private VoteElementProvider voteProvider = new VoteElementProvider();
    private NickElementProvider nickProvider = new NickElementProvider();
    private UserInfoElementProvider userInfoProvider = new UserInfoElementProvider();
    private StanzaListener messageListener;
    private StanzaListener presenceListener;
    private StanzaListener iqListener;
    private ChatConnectionListener connectionListener;
    private RoomList roomList = new RoomList();
    /**
     * A copy-on-write list, so the loop in hasContact iterates over a snapshot while other threads
     * change the list.
     */
    private List<RosterContact> contacts = new CopyOnWriteArrayList<>();
    /**
     * Set for the whole of connect(), so a second call during an attempt skips all setup and
     * returns false.
     */
    private boolean connecting;
    private PingManager pingManager;

    /**
     * Package-private so PingFailedHandler can post to it. It is declared before controller, so it
     * is already built when the controller receives it.
     */
    ChatEventBus dispatcher = new ChatEventBus();
    private ChatController controller = new ChatController(dispatcher);

    private ChatConnectionManager() {
    }

    public static ChatConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ChatConnectionManager.class) {
                if (instance == null) {
                    instance = new ChatConnectionManager();
                }
            }
        }
        return instance;
    }

    private void unregisterProviders() {
        ProviderManager.removeExtensionProvider(voteProvider.getVoteElement().getElementName(),
                voteProvider.getVoteElement().getNamespace());
        ProviderManager.removeExtensionProvider(
                nickProvider.getNickElement().getElementName(),
                nickProvider.getNickElement().getNamespace());
        ProviderManager.removeExtensionProvider(
                userInfoProvider.getUserInfoElement().getElementName(),
                userInfoProvider.getUserInfoElement().getNamespace());
    }

    private void registerProviders() {
        ProviderManager.addExtensionProvider(
                voteProvider.getVoteElement().getElementName(),
                voteProvider.getVoteElement().getNamespace(),
                voteProvider);
        ProviderManager.addExtensionProvider(
                nickProvider.getNickElement().getElementName(),
                nickProvider.getNickElement().getNamespace(),
                nickProvider);
        ProviderManager.addExtensionProvider(
                userInfoProvider.getUserInfoElement().getElementName(),
                userInfoProvider.getUserInfoElement().getNamespace(),
                userInfoProvider);
    }

    public AbstractXMPPConnection getConnection() {
        return xmppConnection;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setJidSet(Set<String> set) {
        jidSet = set;
    }

    /**
     * Does an exact string match of the contact's jid against each roster contact's jid, skipping
     * contacts with a null jid and stopping at the first match. For example, "a@h" matches "a@h"
     * but not "A@h".
     */
    public boolean hasContact(Contact c) {
        RosterContact result = null;
        String jid = c.getJid();
        List<RosterContact> contacts = ChatConnectionManager.getInstance().getContacts();
        for (RosterContact contact : contacts) {
            String contactJid = contact.getJid();
            if (contactJid != null && contactJid.equals(jid)) {
                result = contact;
                break;
            }
        }
        return result != null;
    }

    /**
     * Adds the entry with no groups. Any of the four caught Smack failures is logged and turns the
     * result to false; other exceptions reach the caller.
     */
    public boolean addRosterEntry(String jid, String nick) {
        boolean result = true;
        Roster roster = Roster.getInstanceFor(xmppConnection);
        try {
            roster.createEntry(jid, nick, null);
        } catch (SmackException.NotLoggedInException e) {
            Logger.logVerbose(e.getMessage());
            result = false;
        } catch (SmackException.NoResponseException e) {
            Logger.logVerbose(e.getMessage());
            result = false;
        } catch (XMPPException.XMPPErrorException e) {
            Logger.logVerbose(e.getMessage());
            result = false;
        } catch (SmackException.NotConnectedException e) {
            Logger.logVerbose(e.getMessage());
            result = false;
        }
        return result;
    }

    public ChatController getController() {
        return controller;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ChatState getChatState() {
        return chatState;
    }

    public void sendAvailablePresence(String roomName) {
        if (xmppConnection == null || !xmppConnection.isConnected()) {
            return;
        }
        // Asks the room for at most 50 past stanzas when joining.
        MucHistoryExtension extension = new MucHistoryExtension(this);

        ChatStorage storage = new ChatStorage();
        // The nick is read from the stored profile on every call, so room "lobby@conf" with nick
        // "bob" targets "lobby@conf/bob".
        String nick = storage.loadProfile().getNick();

        Presence presence = new Presence(Presence.Type.available);
        presence.setTo(String.format("%s/%s", roomName, nick));
        presence.addExtension(extension);
        try {
            xmppConnection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            Logger.logVerbose(e.getMessage());
        }
    }

    public ChatEventBus getDispatcher() {
        return dispatcher;
    }

    public void sendUnavailablePresence(String roomName) {
        if (xmppConnection == null || !xmppConnection.isConnected()) {
            return;
        }
        // Clears the current room before sending, so the state changes even when the stanza then
        // fails to go out.
        getChatState().setRoom(null);
        Presence presence = new Presence(Presence.Type.unavailable);
        presence.setTo(String.format("%s/%s", roomName, new ChatStorage().loadProfile().getNick()));
        try {
            xmppConnection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            Logger.logVerbose(e.getMessage());
        }
    }

    public Set<String> getJidSet() {
        return jidSet;
    }

    /**
     * Looks up the roster entry by jid and removes it. Besides the four named Smack failures, the
     * final catch turns any other exception into false, so this method never throws.
     */
    public boolean removeRosterEntry(String jid) {
        boolean result = true;
        Roster roster = Roster.getInstanceFor(xmppConnection);
        try {
            roster.removeEntry(roster.getEntry(jid));
        } catch (SmackException.NotLoggedInException e) {
            Logger.logVerbose(e.getMessage());
            result = false;
        } catch (SmackException.NoResponseException e) {
            Logger.logVerbose(e.getMessage());
            result = false;
        } catch (XMPPException.XMPPErrorException e) {
            Logger.logVerbose(e.getMessage());
            result = false;
        } catch (SmackException.NotConnectedException e) {
            Logger.logVerbose(e.getMessage());
            result = false;
        } catch (Exception e) {
            Logger.logVerbose(e.getMessage());
            result = false;
        }
        return result;
    }


    public boolean isConnecting() {
        return connecting;
    }

    public void initListeners() {
        connectionListener = new ChatConnectionListener();
        messageListener = new IncomingMessageListener();
        iqListener = new StanzaIqListener();
        presenceListener = new PresenceListener();
    }

    public String getUsername() {
        return username;
    }

    public RoomList getRoomList() {
        return roomList;
    }

    public List<RosterContact> getContacts() {
        return contacts;
    }

    /**
     * Returns false until initListeners has run. After that it reports the authorized flag, which
     * connect() sets from its login result.
     */
    public boolean isConnected() {
        return connectionListener == null ? false : connectionListener.isAuthorized();
    }

    public boolean connect() {
        boolean result = true;
        // stays false when another connection attempt is already running
        boolean connected = false;
        if (!connecting) {
            connecting = true;
            // Must run before initListeners: disconnect removes the listener objects still held in
            // the fields from the old connection. With the order swapped, the fields would hold
            // the new listeners and the old ones would stay attached.
            disconnect();
            initListeners();
            registerProviders();
            // Host and service name both come from the chat server setting, on the fixed port
            // 5222.
            String server = ServerConfig.getInstance().getChatUrl();
            XMPPTCPConnectionConfiguration.Builder cfg = XMPPTCPConnectionConfiguration.builder();
            cfg.setHost(server);
            cfg.setPort(5222);
            cfg.setServiceName(server);
            cfg.setEnabledSSLProtocols(null);
            // Logs in with Contact.getLocalPart of the stored username and the stored password.
            cfg.setUsernameAndPassword(Contact.getLocalPart(username), password);
            // The resource is "android_" plus the first six characters of the unique id. substring
            // throws if that id is shorter than six characters.
            cfg.setResource("android_" + AppInfo.getInstance().getUniqueId().substring(0, 6));
            cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            XMPPTCPConnectionConfiguration config = cfg.build();
            xmppConnection = new XMPPTCPConnection(config);
            // Stream management with resumption lets the session continue after a short network
            // drop.
            xmppConnection.setUseStreamManagement(true);
            xmppConnection.setUseStreamManagementResumption(true);
            pingManager = PingManager.getInstanceFor(xmppConnection);
            // Pings every 5 seconds. A failed ping calls PingFailedHandler, which disconnects and
            // posts ePing.
            pingManager.setPingInterval(5);
            pingManager.registerPingFailedListener(new PingFailedHandler(this));
            // Each listener gets only its own stanza class: messages, IQs or presences.
            xmppConnection.addSyncStanzaListener(messageListener, new StanzaTypeFilter(Message.class));
            xmppConnection.addSyncStanzaListener(iqListener, new StanzaTypeFilter(IQ.class));
            xmppConnection.addSyncStanzaListener(presenceListener, new StanzaTypeFilter(Presence.class));
            xmppConnection.addConnectionListener(connectionListener);
            try {
                xmppConnection.connect();
                xmppConnection.login();
            } catch (XMPPException e) {
                Logger.logVerbose(e.getMessage());
                result = false;
            } catch (SmackException e) {
                Logger.logVerbose(e.getMessage());
                result = false;
            } catch (IOException e) {
                Logger.logVerbose(e.getMessage());
                result = false;
            }
            // Reset after both success and failure of connect and login. The authorized flag then
            // mirrors the result, which isConnected reads.
            connecting = false;
            connectionListener.setAuthorized(result);
            connected = result;
        }
        return connected;
    }

    /**
     * Acts only on an open connection. It removes the process-wide extension providers before
     * closing, and then detaches the listeners that connect() added.
     */
    public void disconnect() {
        Logger.logVerbose("<<<<<<<<<<<< Disconnect call !!!!");
        if (xmppConnection != null && xmppConnection.isConnected()) {
            unregisterProviders();
            xmppConnection.disconnect();
            xmppConnection.removeSyncStanzaListener(messageListener);
            xmppConnection.removeSyncStanzaListener(iqListener);
            xmppConnection.removeSyncStanzaListener(presenceListener);
            xmppConnection.removeConnectionListener(connectionListener);
        }
    }

    public void requestGroupsList() {
        if (xmppConnection == null || !xmppConnection.isConnected()) {
            return;
        }
        Date date = new Date();
        // The current time in milliseconds becomes the stanza id.
        long requestId = date.getTime();
        ClientInfoExtension clientInfo = new ClientInfoExtension(this);
        DiscoItemsQuery query = new DiscoItemsQuery(this, "query");
        query.setType(IQ.Type.get);
        query.addExtension(clientInfo);
        query.setStanzaId(String.valueOf(requestId));
        // Addressed to the conference subdomain: a chat server "chat.example" gives
        // "conference.chat.example".
        query.setTo(String.format("conference.%s", ServerConfig.getInstance().getChatUrl()));
        try {
            xmppConnection.sendStanza(query);
        } catch (SmackException.NotConnectedException e) {
            // Posts eGroupsListUpdated even on a send failure, so listeners waiting for the list
            // still get an event.
            dispatcher.postEvent(ChatEvent.eGroupsListUpdated);
            Logger.logVerbose(e.getMessage());
        }
    }

    public void requestRoster() {
        if (xmppConnection == null || !xmppConnection.isConnected()) {
            return;
        }
        Date date = new Date();
        long requestId = date.getTime();
        RosterQuery query = new RosterQuery(this, "query");
        // Like the group query, this takes its id from the current time in milliseconds.
        query.setStanzaId(String.valueOf(requestId));
        try {
            xmppConnection.sendStanza(query);
        } catch (SmackException.NotConnectedException e) {
            Logger.logVerbose(e.getMessage());
        }
    }
}
