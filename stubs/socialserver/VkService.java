// Part of the social stand-in: VK's sign-in page (plain: redirects at once) and a small working API.
package socialserver;

import com.sun.net.httpserver.HttpExchange;

import appserver.AppServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.imageio.ImageIO;

import static socialserver.SocialServer.hex;
import static socialserver.SocialServer.map;

/**
 * VK stand-in, in the pre-5.0 API formats the app reads (uid, photo; replies {"response": ...} or
 * {"error": {error_code, error_msg, ...}}).
 * <ul>
 * <li>oauth.vk.com/authorize (implicit flow): redirects at once to redirect_uri (which must be
 * https://oauth.vk.com/blank.html) with #access_token=..&amp;expires_in=..&amp;user_id=.. for the
 * user signed in at VK (vk.properties "user"), or with #error=.. for a wrong client_id or
 * response_type.</li>
 * <li>api.vk.com/method/: users.get, friends.get, photos.getWallUploadServer,
 * photos.saveWallPhoto, wall.post. Each needs an access_token this server issued and not expired
 * (else error 5); the photos methods need the "photos" scope and wall.post "wall" (else error 7).</li>
 * <li>the upload URL handed out (api.vk.com/upload/?...): multipart field "photo" with a picture
 * -> {server, photo, hash}, which photos.saveWallPhoto turns into a photo once.</li>
 * <li>wall.post on a wall marked "captcha:&lt;key&gt;" in the data answers error 14 (captcha_sid,
 * captcha_img at api.vk.com/captcha.php) until captcha_sid and captcha_key carry that key; on a
 * "closed" wall, or a user's wall other than the user's own or a friend's, error 214.</li>
 * </ul>
 * Data: vk.properties (app id, token lifetime, signed-in user), vk_users.txt, vk_groups.txt, img/.
 */
public final class VkService implements SocialServer.Service {
    public static final String OAUTH = "oauth.vk.com";
    public static final String API = "api.vk.com";
    /** The only redirect_uri allowed to the app (a standalone application). */
    public static final String REDIRECT = "https://oauth.vk.com/blank.html";

    /** A stored wall post. ownerId is negative for a group's wall. */
    public static final class Post {
        public final String ownerId;
        public final long postId;
        public final String message;
        public final List<String> attachments;
        public final boolean fromGroup;

        Post(String ownerId, long postId, String message, List<String> attachments, boolean fromGroup) {
            this.ownerId = ownerId;
            this.postId = postId;
            this.message = message;
            this.attachments = attachments;
            this.fromGroup = fromGroup;
        }
    }

    /** A photo saved by photos.saveWallPhoto: the uploaded bytes. */
    public static final class Photo {
        public final byte[] data;

        Photo(byte[] data) {
            this.data = data;
        }
    }

    private static final class Token {
        final String uid;
        final Set<String> scope;
        final long expiresAt;

        Token(String uid, Set<String> scope, long expiresAt) {
            this.uid = uid;
            this.scope = scope;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Upload {
        final String uid;
        final String groupId;
        final byte[] data;

        Upload(String uid, String groupId, byte[] data) {
            this.uid = uid;
            this.groupId = groupId;
            this.data = data;
        }
    }

    /** An error reply of the API: code and message as VK gives them. */
    private static final class ApiError extends Exception {
        final int code;
        final Map<String, Object> extra = new LinkedHashMap<String, Object>();

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final SocialServer server;
    private final SecureRandom random = new SecureRandom();

    // Loaded from the data dir by reset()
    private Properties config;
    /** uid -> {uid, first_name, last_name, photo, friends, wall} */
    private Map<String, String[]> users;
    /** gid -> {gid, name, wall} */
    private Map<String, String[]> groups;

    private final Map<String, Token> tokens = new HashMap<String, Token>();
    /** upload ticket hash -> {uid, gid} */
    private final Map<String, String[]> tickets = new HashMap<String, String[]>();
    /** server|photo|hash -> upload */
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final List<Post> posts = new ArrayList<Post>();
    private long counter;

    VkService(SocialServer server) {
        this.server = server;
        server.register(OAUTH, "/authorize", this::authorize);
        server.register(OAUTH, "/blank.html", exchange -> SocialServer.send(exchange, 200, "text/html; charset=utf-8", new byte[0]));
        server.register(API, "/method/", this::method);
        server.register(API, "/upload/", this::upload);
        server.register(API, "/images/", this::image);
        server.register(API, "/captcha.php", this::captchaImage);
    }

    @Override
    public synchronized void reset() throws IOException {
        config = server.properties("vk.properties");
        users = new LinkedHashMap<String, String[]>();
        for (String[] user : server.records("vk_users.txt")) {
            users.put(user[0], user);
        }
        groups = new LinkedHashMap<String, String[]>();
        for (String[] group : server.records("vk_groups.txt")) {
            groups.put(group[0], group);
        }
        tokens.clear();
        tickets.clear();
        uploads.clear();
        photos.clear();
        captchas.clear();
        posts.clear();
        counter = 0;
    }

    //********** Test accessors **********

    /** Every stored post, in order. */
    public synchronized List<Post> getPosts() {
        return new ArrayList<Post>(posts);
    }

    /** A saved photo by its id ("photo<owner>_<pid>"), or null. */
    public synchronized Photo getPhoto(String id) {
        return photos.get(id);
    }

    /** The key that the captcha of this wall's owner shows (what a person reads off it), or null. */
    public synchronized String getCaptchaKey(String ownerId) {
        String wall = wall(ownerId);
        return wall != null && wall.startsWith("captcha:") ? wall.substring("captcha:".length()) : null;
    }

    //********** Sign-in (oauth.vk.com) **********

    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> params = SocialServer.params(exchange);
        String redirect = params.get("redirect_uri");
        if (!REDIRECT.equals(redirect)) {
            SocialServer.send(exchange, 400, "text/plain; charset=utf-8", "invalid redirect_uri".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String fragment;
        synchronized (this) {
            if (!config.getProperty("app_id").equals(params.get("client_id"))) {
                fragment = "error=invalid_client&error_description=" + SocialServer.encode("client_id is incorrect");
            } else if (!"token".equals(params.get("response_type"))) {
                fragment = "error=unsupported_response_type&error_description=" + SocialServer.encode("response_type is not supported");
            } else {
                String uid = config.getProperty("user");
                long lifetime = Long.parseLong(config.getProperty("expires_in"));
                Set<String> scope = new HashSet<String>();
                for (String item : params.getOrDefault("scope", "").split(",")) {
                    scope.add(item.trim());
                }
                String token = hex(32);
                tokens.put(token, new Token(uid, scope, lifetime == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + lifetime * 1000L));
                fragment = "access_token=" + token + "&expires_in=" + lifetime + "&user_id=" + uid;
            }
        }
        SocialServer.redirect(exchange, REDIRECT + "#" + fragment);
    }

    //********** API (api.vk.com/method/) **********

    private void method(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/method/".length());
        Map<String, String> params = SocialServer.params(exchange);
        Object reply;
        try {
            synchronized (this) {
                Token token = tokens.get(params.getOrDefault("access_token", ""));
                if (token == null || System.currentTimeMillis() > token.expiresAt) {
                    throw new ApiError(5, "User authorization failed: invalid access_token.");
                }
                switch (name) {
                    case "users.get":
                        reply = usersGet(params, token);
                        break;
                    case "friends.get":
                        reply = friendsGet(params, token);
                        break;
                    case "photos.getWallUploadServer":
                        reply = getWallUploadServer(params, need(token, "photos"));
                        break;
                    case "photos.saveWallPhoto":
                        reply = saveWallPhoto(params, need(token, "photos"));
                        break;
                    case "wall.post":
                        reply = wallPost(params, need(token, "wall"));
                        break;
                    default:
                        throw new ApiError(3, "Unknown method passed");
                }
            }
        } catch (ApiError e) {
            Map<String, Object> error = new LinkedHashMap<String, Object>();
            error.put("error_code", e.code);
            error.put("error_msg", e.getMessage());
            List<Object> requestParams = new ArrayList<Object>();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!param.getKey().equals("access_token")) {
                    requestParams.add(map("key", param.getKey(), "value", param.getValue()));
                }
            }
            error.put("request_params", requestParams);
            error.putAll(e.extra);
            SocialServer.sendJson(exchange, map("error", error));
            return;
        }
        SocialServer.sendJson(exchange, map("response", reply));
    }

    private static Token need(Token token, String scope) throws ApiError {
        if (!token.scope.contains(scope)) {
            throw new ApiError(7, "Permission to perform this action is denied");
        }
        return token;
    }

    /** users.get {uids, fields}: the users (the token's user by default). */
    private Object usersGet(Map<String, String> params, Token token) throws ApiError {
        List<Object> list = new ArrayList<Object>();
        for (String uid : params.getOrDefault("uids", token.uid).split(",")) {
            String[] user = users.get(uid.trim());
            if (user == null) {
                throw new ApiError(113, "Invalid user id");
            }
            list.add(user(user, params.get("fields")));
        }
        return list;
    }

    /** friends.get {uid, fields}: uids, or users with the fields asked for. */
    private Object friendsGet(Map<String, String> params, Token token) throws ApiError {
        String[] owner = users.get(params.getOrDefault("uid", token.uid));
        if (owner == null) {
            throw new ApiError(113, "Invalid user id");
        }
        List<Object> list = new ArrayList<Object>();
        for (String uid : owner[4].split(",")) {
            String fields = params.get("fields");
            if (!uid.trim().isEmpty() && users.containsKey(uid.trim())) {
                list.add(fields == null || fields.trim().isEmpty() ? Long.valueOf(uid.trim()) : user(users.get(uid.trim()), fields));
            }
        }
        return list;
    }

    private Map<String, Object> user(String[] user, String fields) {
        Map<String, Object> json = map("uid", Long.valueOf(user[0]), "first_name", user[1], "last_name", user[2]);
        for (String field : (fields == null ? "" : fields).split(",")) {
            if (field.trim().equals("photo")) {
                json.put("photo", server.url(API) + "images/" + user[3]);
            }
        }
        return json;
    }

    /** photos.getWallUploadServer {group_id}: an upload URL for the token's user. */
    private Object getWallUploadServer(Map<String, String> params, Token token) throws ApiError {
        String gid = params.getOrDefault("group_id", "0");
        if (!gid.equals("0") && !groups.containsKey(gid)) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: group_id is invalid");
        }
        String hash = hex(16);
        tickets.put(hash, new String[]{token.uid, gid});
        String url = server.url(API) + "upload/?act=do_add&mid=" + token.uid + "&aid=-14&gid=" + gid + "&hash=" + hash;
        return map("upload_url", url);
    }

    /** photos.saveWallPhoto {server, photo, hash}: the uploaded picture becomes a photo of the uploader's wall album. */
    private Object saveWallPhoto(Map<String, String> params, Token token) throws ApiError {
        Upload upload = uploads.get(params.get("server") + "|" + params.get("photo") + "|" + params.get("hash"));
        if (upload == null || !upload.uid.equals(token.uid)) {
            throw new ApiError(121, "Invalid hash");
        }
        uploads.values().remove(upload);
        String owner = upload.groupId.equals("0") ? upload.uid : "-" + upload.groupId;
        String id = "photo" + owner + "_" + ++counter;
        photos.put(id, new Photo(upload.data));
        return Collections.singletonList(map("id", id));
    }

    /** wall.post {owner_id, message, attachments, from_group, captcha_sid, captcha_key}: stores the post. */
    private Object wallPost(Map<String, String> params, Token token) throws ApiError {
        String owner = params.getOrDefault("owner_id", token.uid);
        String wall = wall(owner);
        if (wall == null) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: owner_id is incorrect");
        }
        boolean friend = Arrays.asList(users.get(token.uid)[4].split(",")).contains(owner);
        if (wall.equals("closed") || (!owner.startsWith("-") && !owner.equals(token.uid) && !friend)) {
            throw new ApiError(214, "Access to adding post denied");
        }
        String message = params.getOrDefault("message", "");
        List<String> attachments = new ArrayList<String>();
        int links = 0;
        for (String attachment : params.getOrDefault("attachments", "").split(",")) {
            attachment = attachment.trim();
            boolean link = attachment.startsWith("http://") || attachment.startsWith("https://");
            links += link ? 1 : 0;
            if (attachment.isEmpty()) {
                continue;
            } else if ((!link && !photos.containsKey(attachment)) || links > 1) {
                throw new ApiError(100, "One of the parameters specified was missing or invalid: attachments is invalid");
            }
            attachments.add(attachment);
        }
        if (message.trim().isEmpty() && attachments.isEmpty()) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: message is empty or invalid");
        }
        if (wall.startsWith("captcha:")) {
            String shown = captchas.remove(params.getOrDefault("captcha_sid", ""));
            if (shown == null || !shown.equalsIgnoreCase(params.getOrDefault("captcha_key", ""))) {
                String sid = String.valueOf(100000000L + random.nextInt(900000000));
                captchas.put(sid, wall.substring("captcha:".length()));
                ApiError error = new ApiError(14, "Captcha needed");
                error.extra.put("captcha_sid", sid);
                error.extra.put("captcha_img", server.url(API) + "captcha.php?sid=" + sid + "&s=1");
                throw error;
            }
        }
        long postId = ++counter;
        posts.add(new Post(owner, postId, message, attachments, "1".equals(params.get("from_group"))));
        return map("post_id", postId);
    }

    /** The wall setting of a user ("123") or group ("-123") in the data, or null if there is no such owner. */
    private String wall(String ownerId) {
        String[] record = ownerId.startsWith("-") ? groups.get(ownerId.substring(1)) : users.get(ownerId);
        return record == null ? null : record[record.length - 1].trim();
    }

    //********** Upload, pictures **********

    /** POST upload/?...&hash=<ticket>, multipart "photo": a picture for photos.saveWallPhoto. */
    private void upload(HttpExchange exchange) throws IOException {
        Map<String, String> params = SocialServer.params(exchange);
        byte[] data = null;
        for (AppServer.Part part : SocialServer.parts(exchange)) {
            if ("photo".equals(part.name) && part.filename != null) {
                data = part.data;
            }
        }
        BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
        Map<String, Object> reply;
        synchronized (this) {
            String[] ticket = tickets.get(params.getOrDefault("hash", ""));
            if (!exchange.getRequestMethod().equals("POST") || ticket == null) {
                reply = map("error", "invalid upload hash");
            } else if (image == null) {
                reply = map("error", "ERR_UPLOAD_FILE_NOT_UPLOADED: no picture in field photo");
            } else {
                String photo = SocialServer.toJson(Collections.singletonList(map("photo", hex(5) + "x", "sizes", new ArrayList<Object>(), "kid", hex(16))));
                long uploadServer = 600000 + random.nextInt(100000);
                String hash = hex(16);
                uploads.put(uploadServer + "|" + photo + "|" + hash, new Upload(ticket[0], ticket[1], data));
                reply = map("server", uploadServer, "photo", photo, "hash", hash);
            }
        }
        SocialServer.sendJson(exchange, reply);
    }

    /** images/<file>: a user's picture from data/img. */
    private void image(HttpExchange exchange) throws IOException {
        SocialServer.sendPicture(exchange, server.dataFile("img/" + exchange.getRequestURI().getPath().substring("/images/".length())));
    }

    /** captcha.php?sid=: the captcha picture. */
    private void captchaImage(HttpExchange exchange) throws IOException {
        SocialServer.send(exchange, 200, "image/png", server.dataFile("img/captcha.png"));
    }
}
