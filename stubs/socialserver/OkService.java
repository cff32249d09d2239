// Part of the social stand-in: OK's sign-in (plain) and tokens, and a small working API.
package socialserver;

import com.sun.net.httpserver.HttpExchange;

import appserver.AppServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
 * Odnoklassniki (OK) stand-in, in the formats the app reads (JSON of format=JSON; API errors
 * {"error_code", "error_data", "error_msg"}).
 * <ul>
 * <li>odnoklassniki.ru/oauth/authorize (code flow): redirects at once to redirect_uri (which must be
 * the application's, ok.properties) with ?code=.. for the user signed in at OK in the browser
 * (ok.properties user.*), or with ?error=.. for a wrong client_id or response_type.</li>
 * <li>api.odnoklassniki.ru/oauth/token.do (POST, client_id and client_secret of the application):
 * grant_type=authorization_code {code, redirect_uri} -&gt; {access_token, token_type, refresh_token};
 * grant_type=refresh_token {refresh_token} -&gt; {access_token, token_type}; else {error,
 * error_description}.</li>
 * <li>api.odnoklassniki.ru/fb.do: users.getCurrentUser, photosV2.getUploadUrl, photosV2.commit. Each
 * call needs the application_key (else error 101), an access_token this server issued and not
 * expired (else 102) and sig = md5 of the other parameters (without sig and access_token) as
 * "key=value" sorted by key, followed by md5(access_token + secret_key), in lower-case hex over UTF-8
 * (else 104). The photos methods need the PHOTO_CONTENT permission (else 10).</li>
 * <li>the upload URL handed out (api.odnoklassniki.ru/upload.do?photoIds=..&amp;ticket=..): POST,
 * multipart, one picture per photo id -&gt; {photos: {id: {token}}}; photosV2.commit {photo_id, token,
 * comment} then stores it in the user's photos, once.</li>
 * </ul>
 * Data: ok.properties (application, token lifetime, signed-in user), img/.
 */
public final class OkService implements SocialServer.Service {
    public static final String WEB = "odnoklassniki.ru";
    public static final String API = "api.odnoklassniki.ru";
    /** The permission the photos methods need. */
    public static final String PHOTO_CONTENT = "PHOTO_CONTENT";

    /** A photo committed to a user's photos: its assigned id, the comment and the uploaded bytes. */
    public static final class Photo {
        public final String id;
        public final String ownerId;
        public final String comment;
        public final byte[] data;

        Photo(String id, String ownerId, String comment, byte[] data) {
            this.id = id;
            this.ownerId = ownerId;
            this.comment = comment;
            this.data = data;
        }
    }

    /** What a code, refresh token or access token grants. */
    private static final class Grant {
        final String uid;
        final Set<String> scope;
        final String redirect;
        final long expiresAt;

        Grant(String uid, Set<String> scope, String redirect, long expiresAt) {
            this.uid = uid;
            this.scope = scope;
            this.redirect = redirect;
            this.expiresAt = expiresAt;
        }
    }

    /** An uploaded picture waiting for photosV2.commit. */
    private static final class Upload {
        final String uid;
        final String token;
        final byte[] data;

        Upload(String uid, String token, byte[] data) {
            this.uid = uid;
            this.token = token;
            this.data = data;
        }
    }

    /** An error reply of the API: code and message as OK gives them. */
    private static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final SocialServer server;

    // Loaded from the data dir by reset()
    private Properties config;

    private final Map<String, Grant> codes = new HashMap<String, Grant>();
    private final Map<String, Grant> refreshTokens = new HashMap<String, Grant>();
    private final Map<String, Grant> tokens = new HashMap<String, Grant>();
    /** upload ticket -> {uid, photo ids...} */
    private final Map<String, String[]> tickets = new HashMap<String, String[]>();
    /** photo id -> upload */
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
    private long counter;

    OkService(SocialServer server) {
        this.server = server;
        server.register(WEB, "/oauth/authorize", this::authorize);
        server.register(API, "/oauth/token.do", this::token);
        server.register(API, "/fb.do", this::method);
        server.register(API, "/upload.do", this::upload);
        server.register(API, "/images/", this::image);
    }

    @Override
    public synchronized void reset() throws IOException {
        config = server.properties("ok.properties");
        codes.clear();
        refreshTokens.clear();
        tokens.clear();
        tickets.clear();
        uploads.clear();
        photos.clear();
        counter = 0;
    }

    //********** Test accessors **********

    /** Every photo committed, in order. */
    public synchronized List<Photo> getPhotos() {
        return new ArrayList<Photo>(photos.values());
    }

    //********** Sign-in **********

    /** odnoklassniki.ru/oauth/authorize {client_id, scope, response_type, redirect_uri}. */
    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> params = SocialServer.params(exchange);
        String redirect = params.get("redirect_uri");
        if (!config.getProperty("redirect_uri").equals(redirect)) {
            SocialServer.send(exchange, 400, "text/plain; charset=utf-8", "invalid redirect_uri".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query;
        synchronized (this) {
            if (!config.getProperty("app_id").equals(params.get("client_id"))) {
                query = "error=invalid_client";
            } else if (!"code".equals(params.get("response_type"))) {
                query = "error=unsupported_response_type";
            } else {
                Set<String> scope = new HashSet<String>();
                for (String item : params.getOrDefault("scope", "").split("[;,]")) {
                    scope.add(item.trim());
                }
                String code = hex(16);
                codes.put(code, new Grant(config.getProperty("user.uid"), scope, redirect, System.currentTimeMillis() + 120000L));
                query = "code=" + code;
            }
        }
        SocialServer.redirect(exchange, redirect + "?" + query);
    }

    /** api.odnoklassniki.ru/oauth/token.do: a code or a refresh token for an access token. */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> params = SocialServer.params(exchange);
        Map<String, Object> reply;
        synchronized (this) {
            String grantType = params.getOrDefault("grant_type", "");
            if (!exchange.getRequestMethod().equals("POST")) {
                reply = tokenError("invalid_request", "POST required");
            } else if (!config.getProperty("app_id").equals(params.get("client_id"))
                    || !config.getProperty("secret_key").equals(params.get("client_secret"))) {
                reply = tokenError("invalid_client", "Bad client credentials");
            } else if (grantType.equals("authorization_code")) {
                Grant grant = codes.remove(params.getOrDefault("code", ""));
                if (grant == null || System.currentTimeMillis() > grant.expiresAt || !grant.redirect.equals(params.get("redirect_uri"))) {
                    reply = tokenError("invalid_grant", "Expired code");
                } else {
                    String refreshToken = hex(16);
                    refreshTokens.put(refreshToken, grant);
                    reply = accessToken(grant);
                    reply.put("refresh_token", refreshToken);
                }
            } else if (grantType.equals("refresh_token")) {
                Grant grant = refreshTokens.get(params.getOrDefault("refresh_token", ""));
                reply = grant == null ? tokenError("invalid_grant", "Invalid refresh token") : accessToken(grant);
            } else {
                reply = tokenError("unsupported_grant_type", "Unsupported grant type");
            }
        }
        SocialServer.sendJson(exchange, reply);
    }

    private Map<String, Object> accessToken(Grant grant) {
        long lifetime = Long.parseLong(config.getProperty("expires_in"));
        String token = hex(16);
        tokens.put(token, new Grant(grant.uid, grant.scope, null, lifetime == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + lifetime * 1000L));
        return map("access_token", token, "token_type", "session");
    }

    private static Map<String, Object> tokenError(String error, String description) {
        return map("error", error, "error_description", description);
    }

    //********** API (api.odnoklassniki.ru/fb.do) **********

    private void method(HttpExchange exchange) throws IOException {
        Map<String, String> params = SocialServer.params(exchange);
        Object reply;
        try {
            synchronized (this) {
                if (!config.getProperty("application_key").equals(params.get("application_key"))) {
                    throw new ApiError(101, "PARAM_API_KEY : Application key is not specified or invalid");
                }
                String accessToken = params.getOrDefault("access_token", "");
                Grant token = tokens.get(accessToken);
                if (token == null || System.currentTimeMillis() > token.expiresAt) {
                    throw new ApiError(102, "PARAM_SESSION_EXPIRED : Session expired");
                }
                if (!signature(params, accessToken).equals(params.get("sig"))) {
                    throw new ApiError(104, "PARAM_SIGNATURE : Invalid signature");
                }
                String method = params.getOrDefault("method", "");
                switch (method) {
                    case "users.getCurrentUser":
                        reply = currentUser(token);
                        break;
                    case "photosV2.getUploadUrl":
                        reply = getUploadUrl(params, need(token, PHOTO_CONTENT));
                        break;
                    case "photosV2.commit":
                        reply = commit(params, need(token, PHOTO_CONTENT));
                        break;
                    default:
                        throw new ApiError(3, "METHOD : Method " + method + " does not exist");
                }
            }
        } catch (ApiError e) {
            reply = map("error_code", e.code, "error_msg", e.getMessage());
        }
        SocialServer.sendJson(exchange, reply);
    }

    /** sig of the parameters: md5(sorted "k=v" without sig and access_token + md5(access_token + secret_key)). */
    private String signature(Map<String, String> params, String accessToken) {
        List<String> keys = new ArrayList<String>(params.keySet());
        keys.remove("sig");
        keys.remove("access_token");
        Collections.sort(keys);
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            signed.append(key).append('=').append(params.get(key));
        }
        return md5(signed + md5(accessToken + config.getProperty("secret_key")));
    }

    private static Grant need(Grant token, String permission) throws ApiError {
        if (!token.scope.contains(permission)) {
            throw new ApiError(10, "PERMISSION_DENIED : " + permission + " permission is not granted");
        }
        return token;
    }

    private Object currentUser(Grant token) {
        return map("uid", token.uid, "name", config.getProperty("user.name"),
                "pic_2", server.url(API) + "images/" + config.getProperty("user.pic"));
    }

    /** photosV2.getUploadUrl {count}: photo ids of the token's user and the URL to upload their pictures to. */
    private Object getUploadUrl(Map<String, String> params, Grant token) throws ApiError {
        int count;
        try {
            count = Integer.parseInt(params.getOrDefault("count", "1"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1 || count > 8) {
            throw new ApiError(100, "PARAM : Invalid count");
        }
        List<Object> ids = new ArrayList<Object>();
        String[] ticket = new String[count + 1];
        ticket[0] = token.uid;
        for (int i = 1; i <= count; i++) {
            ticket[i] = hex(12);
            ids.add(ticket[i]);
        }
        String key = hex(16);
        tickets.put(key, ticket);
        String url = server.url(API) + "upload.do?photoIds=" + String.join(",", ids.toArray(new String[0])) + "&ticket=" + key;
        return map("photo_ids", ids, "upload_url", url);
    }

    /** photosV2.commit {photo_id, token, comment}: the uploaded picture becomes a photo of the user. */
    private Object commit(Map<String, String> params, Grant token) throws ApiError {
        String photoId = params.getOrDefault("photo_id", "");
        Upload upload = uploads.get(photoId);
        if (upload == null || !upload.uid.equals(token.uid) || !upload.token.equals(params.get("token"))) {
            throw new ApiError(100, "PARAM : Invalid photo_id or token");
        }
        uploads.remove(photoId);
        String id = String.valueOf(545000000000L + ++counter);
        photos.put(id, new Photo(id, token.uid, params.getOrDefault("comment", ""), upload.data));
        return map("photos", Collections.singletonList(map("photo_id", photoId, "assigned_photo_id", id)));
    }

    //********** Upload, pictures **********

    /** POST upload.do?photoIds=..&amp;ticket=.., multipart: a picture per photo id, in order. */
    private void upload(HttpExchange exchange) throws IOException {
        Map<String, String> params = SocialServer.params(exchange);
        List<byte[]> pictures = new ArrayList<byte[]>();
        for (AppServer.Part part : SocialServer.parts(exchange)) {
            if (part.filename != null) {
                pictures.add(part.data);
            }
        }
        Map<String, Object> reply;
        synchronized (this) {
            String[] ticket = tickets.get(params.getOrDefault("ticket", ""));
            if (!exchange.getRequestMethod().equals("POST") || ticket == null || !String.join(",", Arrays.copyOfRange(ticket, 1, ticket.length)).equals(params.get("photoIds"))) {
                reply = map("error_code", 100, "error_msg", "PARAM : Invalid upload ticket");
            } else if (pictures.isEmpty() || pictures.size() > ticket.length - 1) {
                reply = map("error_code", 100, "error_msg", "PARAM : No pictures uploaded");
            } else {
                Map<String, Object> uploaded = new LinkedHashMap<String, Object>();
                reply = map("photos", uploaded);
                for (int i = 0; i < pictures.size(); i++) {
                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(pictures.get(i)));
                    if (image == null) {
                        reply = map("error_code", 100, "error_msg", "PARAM : Not a picture");
                        break;
                    }
                    String token = hex(24);
                    uploads.put(ticket[i + 1], new Upload(ticket[0], token, pictures.get(i)));
                    uploaded.put(ticket[i + 1], map("token", token));
                }
                tickets.remove(params.get("ticket"));
            }
        }
        SocialServer.sendJson(exchange, reply);
    }

    /** images/<file>: a picture of data/img. */
    private void image(HttpExchange exchange) throws IOException {
        byte[] data = server.dataFile("img/" + exchange.getRequestURI().getPath().substring("/images/".length()));
        SocialServer.sendPicture(exchange, data);
    }

    //********** Helpers **********

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
