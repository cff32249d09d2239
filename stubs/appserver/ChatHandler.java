// Part of the app server stand-in: the chat's HTTP side (reg1/ creates the account on the
// loopback prosody, getprofile/).
package appserver;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat's HTTP side on host chat.app.example (AppServer.CHAT):
 * <ul>
 * <li>POST reg1/ (multipart guid, deviceid, name, sex, birth, about): creates the XMPP account
 * deviceid@chat.app.example with the app's fixed password, or sets it again, by running
 * {@code prosodyctl --config <chat config> register <deviceid> chat.app.example <password>}, and
 * stores the profile. Answers status ok with name, birth, sex, avatar, about, or status error with
 * desc and code: 106 name taken by another deviceid, 108 bad name (empty or invalid), 101 no
 * deviceid, 103 account not created.</li>
 * <li>GET getprofile/?lang=&uid=: the stored profile of that deviceid {status, name, birth, sex,
 * avatar, about, title, pattern, karma}; karma is the total the chat server counts from the rooms'
 * votes (build/chat/modules/mod_chat_karma.lua), the avatar the guid of the last upload/ with that
 * uid (UdbHandler).</li>
 * </ul>
 * The chat config is the system property {@code chat.config} (the test JVM gets
 * {@code <build dir>/chat/prosody.cfg.lua}), else target/chat/prosody.cfg.lua.
 */
public final class ChatHandler {
    /** The XMPP domain, the registration reply's srvchat. */
    public static final String DOMAIN = AppServer.CHAT;
    /** The password the app logs in with (ChatRegistration.authenticate). */
    public static final String PASSWORD = "CHAT_PASSWORD_PLACEHOLDER";

    /** AppServer's route adder. */
    interface Routes {
        void add(String host, String pathPrefix, AppServer.Route route);
    }

    private static final Map<AppServer, ChatHandler> handlers = new LinkedHashMap<AppServer, ChatHandler>();

    /** Profiles by deviceid, each the stored fields (name, sex, birth, about, avatar, title, pattern, karma). */
    private final Map<String, Map<String, String>> profiles = new LinkedHashMap<String, Map<String, String>>();

    private ChatHandler() {
    }

    /** Registers the chat routes of the server (called by AppServer's constructor). */
    static void install(AppServer server, Routes routes) {
        ChatHandler handler = new ChatHandler();
        routes.add(DOMAIN, "/reg1/", handler::register);
        routes.add(DOMAIN, "/getprofile/", handler::profile);
        synchronized (handlers) {
            handlers.put(server, handler);
        }
    }

    /** The chat side of a running server. */
    public static ChatHandler of(AppServer server) {
        synchronized (handlers) {
            return handlers.get(server);
        }
    }

    /** The stored profile of a deviceid (a copy), or null. */
    public synchronized Map<String, String> getProfile(String deviceId) {
        Map<String, String> profile = profiles.get(deviceId);
        return profile != null ? new LinkedHashMap<String, String>(profile) : null;
    }

    synchronized void clear() {
        profiles.clear();
    }

    /** Sets a field of a stored profile (e.g. the avatar guid of an upload with uid); false if there is none. */
    public synchronized boolean setField(String deviceId, String key, String value) {
        Map<String, String> profile = profiles.get(deviceId);
        if (profile != null) {
            profile.put(key, value);
        }
        return profile != null;
    }

    /**
     * What reg1/ does for these fields: the error reply, or null once the account exists and the
     * profile is stored.
     */
    public Map<String, Object> register(Map<String, String> fields) throws IOException {
        String deviceId = fields.getOrDefault("deviceid", "");
        if (!deviceId.matches("[A-Za-z0-9._-]+")) {
            return error(101, "no deviceid");
        }
        String name;
        synchronized (this) {
            Map<String, String> stored = profiles.get(deviceId);
            name = fields.containsKey("name") ? fields.get("name").trim() : stored != null ? stored.get("name") : "";
            if (!validName(name)) {
                return error(108, "bad name");
            }
            for (Map.Entry<String, Map<String, String>> other : profiles.entrySet()) {
                if (!other.getKey().equals(deviceId) && other.getValue().get("name").equalsIgnoreCase(name)) {
                    return error(106, "name exists");
                }
            }
        }
        String failure = createAccount(deviceId);
        if (failure != null) {
            return error(103, failure);
        }
        synchronized (this) {
            Map<String, String> profile = profiles.get(deviceId);
            if (profile == null) {
                profile = new LinkedHashMap<String, String>();
                for (String key : new String[]{"sex", "birth", "about", "avatar", "title", "pattern"}) {
                    profile.put(key, "");
                }
                profile.put("sex", "0");
                profile.put("karma", "0");
                profiles.put(deviceId, profile);
            }
            profile.put("name", name);
            profile.put("guid", fields.getOrDefault("guid", ""));
            for (String key : new String[]{"sex", "birth", "about"}) {
                if (fields.containsKey(key)) {
                    profile.put(key, fields.get(key));
                }
            }
        }
        return null;
    }

    /** Letters, digits, spaces and . _ - only, 1 to 24 characters. */
    private static boolean validName(String name) {
        return name != null && name.length() > 0 && name.length() <= 24 && name.matches("[\\p{L}\\p{N} ._-]+");
    }

    /** Runs prosodyctl register; null on success, else what went wrong. */
    private static String createAccount(String localpart) throws IOException {
        String config = System.getProperty("chat.config", "target/chat/prosody.cfg.lua");
        if (!new File(config).isFile()) {
            return "no chat server config " + config;
        }
        String[] output = new String[1];
        int exit = AssignHandler.run("prosodyctl", Arrays.asList("prosodyctl", "--config", config, "register", localpart, DOMAIN, PASSWORD), output);
        return exit == 0 ? null : exit < 0 ? output[0] : "prosodyctl: " + output[0];
    }

    private static Map<String, Object> error(int code, String desc) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("status", "error");
        reply.put("desc", desc);
        reply.put("code", code);
        return reply;
    }

    private AppServer.Reply register(AppServer.Request request) throws IOException {
        if (!request.method.equals("POST")) {
            return AppServer.Reply.json(error(101, "POST only"));
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        UdbHandler.parse(request.bytes, fields);
        Map<String, Object> reply = register(fields);
        if (reply == null) {
            reply = profileReply(fields.get("deviceid"), false);
        }
        return AppServer.Reply.json(reply);
    }

    private AppServer.Reply profile(AppServer.Request request) throws IOException {
        Map<String, Object> reply = profileReply(request.param("uid", ""), true);
        String karma = reply != null ? AssignHandler.karma(request.param("uid", "")) : null;
        if (karma != null) {
            reply.put("karma", karma); // the total the chat server counted from the rooms' votes
        }
        return AppServer.Reply.json(reply != null ? reply : error(101, "no such user"));
    }

    /** status ok and the profile's fields (with title, pattern, karma for getprofile), or null. */
    private synchronized Map<String, Object> profileReply(String deviceId, boolean extended) {
        Map<String, String> profile = profiles.get(deviceId);
        if (profile == null) {
            return null;
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("status", "ok");
        for (String key : extended ? new String[]{"name", "birth", "sex", "avatar", "about", "title", "pattern", "karma"}
                : new String[]{"name", "birth", "sex", "avatar", "about"}) {
            reply.put(key, profile.get(key));
        }
        return reply;
    }
}
