// Part of the social stand-in: Twitter's OAuth 1.0a sign-in (plain) and a small working API.
package socialserver;

import com.sun.net.httpserver.HttpExchange;

import appserver.AppServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static socialserver.SocialServer.hex;
import static socialserver.SocialServer.map;

/**
 * Twitter stand-in: OAuth 1.0a sign-in and the REST API 1.1 calls the app makes, in the formats it
 * reads (form text from oauth/*, JSON from 1.1/*; errors {"errors": [{"code", "message"}]} with
 * Twitter's HTTP status).
 * <ul>
 * <li>api.twitter.com/oauth/request_token (POST, with oauth_callback; no token, key
 * "consumer_secret&amp;") -&gt; oauth_token, oauth_token_secret, oauth_callback_confirmed=true.</li>
 * <li>oauth/authenticate?oauth_token=..: the user signed in at Twitter in the browser
 * (twitter.properties user.*) has allowed the app before, so it redirects at once to the token's
 * oauth_callback with ?oauth_token=..&amp;oauth_verifier=...</li>
 * <li>oauth/access_token (POST, the request token, its oauth_verifier in the header or a form body,
 * key "consumer_secret&amp;request_token_secret") -&gt; oauth_token, oauth_token_secret, user_id,
 * screen_name; the request token is used up.</li>
 * <li>1.1/users/show.json?user_id= and 1.1/statuses/update_with_media.json (multipart status and
 * media[]; stores the tweet; 403 error 187 if it repeats the user's last tweet), with the access
 * token and key "consumer_secret&amp;token_secret".</li>
 * </ul>
 * Every request is checked as Twitter does (RFC 5849): the signature base string is the method, the
 * URL without query and the sorted, percent-encoded oauth_ parameters of the Authorization header
 * together with the query's and a form body's (not a multipart body's) parameters; HMAC-SHA1. An
 * unknown consumer key, a nonce used before or a wrong signature give 401 error 32, a timestamp more
 * than 5 minutes off 135, an unknown token 89.
 * <p>
 * Data: twitter.properties (consumer key and secret, signed-in user), img/.
 */
public final class TwitterService implements SocialServer.Service {
    public static final String API = "api.twitter.com";

    /** A stored tweet: the status text as sent and the picture. */
    public static final class Tweet {
        public final String id;
        public final String userId;
        public final String text;
        public final byte[] media;

        Tweet(String id, String userId, String text, byte[] media) {
            this.id = id;
            this.userId = userId;
            this.text = text;
            this.media = media;
        }
    }

    /** A request or access token: its secret and, once the user allowed it, the user. */
    private static final class Token {
        final String secret;
        final String callback;
        String verifier;
        String userId;

        Token(String secret, String callback, String userId) {
            this.secret = secret;
            this.callback = callback;
            this.userId = userId;
        }
    }

    /** An error reply: HTTP status, Twitter's code and message. */
    private static final class ApiError extends Exception {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final SocialServer server;

    // Loaded from the data dir by reset()
    private Properties config;

    private final Map<String, Token> requestTokens = new HashMap<String, Token>();
    private final Map<String, Token> accessTokens = new HashMap<String, Token>();
    private final Set<String> nonces = new HashSet<String>();
    private final List<Tweet> tweets = new ArrayList<Tweet>();
    private long counter;

    TwitterService(SocialServer server) {
        this.server = server;
        server.register(API, "/oauth/request_token", this::requestToken);
        server.register(API, "/oauth/authenticate", this::authenticate);
        server.register(API, "/oauth/access_token", this::accessToken);
        server.register(API, "/1.1/users/show.json", this::usersShow);
        server.register(API, "/1.1/statuses/update_with_media.json", this::updateWithMedia);
        server.register(API, "/images/", this::image);
    }

    @Override
    public synchronized void reset() throws IOException {
        config = server.properties("twitter.properties");
        requestTokens.clear();
        accessTokens.clear();
        nonces.clear();
        tweets.clear();
        counter = 0;
    }

    //********** Test accessors **********

    /** Every stored tweet, in order. */
    public synchronized List<Tweet> getTweets() {
        return new ArrayList<Tweet>(tweets);
    }

    //********** OAuth **********

    private void requestToken(HttpExchange exchange) throws IOException {
        String reply;
        try {
            synchronized (this) {
                Map<String, String> oauth = verify(exchange, "POST", null);
                String callback = oauth.get("oauth_callback");
                if (callback == null) {
                    throw new ApiError(401, 32, "Could not authenticate you.");
                }
                String token = hex(20);
                Token requestToken = new Token(hex(20), callback, null);
                requestTokens.put(token, requestToken);
                reply = "oauth_token=" + token + "&oauth_token_secret=" + requestToken.secret + "&oauth_callback_confirmed=true";
            }
        } catch (ApiError e) {
            sendError(exchange, e);
            return;
        }
        SocialServer.send(exchange, 200, "text/html; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The signed-in user allows the app at once: back to the callback with the verifier. */
    private void authenticate(HttpExchange exchange) throws IOException {
        String tokenKey = SocialServer.params(exchange).getOrDefault("oauth_token", "");
        String location;
        synchronized (this) {
            Token token = requestTokens.get(tokenKey);
            if (token == null) {
                location = null;
            } else {
                token.verifier = hex(16);
                token.userId = config.getProperty("user.id");
                location = token.callback + (token.callback.contains("?") ? "&" : "?") + "oauth_token=" + tokenKey + "&oauth_verifier=" + token.verifier;
            }
        }
        if (location == null) {
            SocialServer.send(exchange, 200, "text/html; charset=utf-8",
                    "<html><body>This page is no longer valid. The request token is invalid.</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            SocialServer.redirect(exchange, location);
        }
    }

    private void accessToken(HttpExchange exchange) throws IOException {
        String reply;
        try {
            synchronized (this) {
                Map<String, String> oauth = verify(exchange, "POST", requestTokens);
                String tokenKey = oauth.get("oauth_token");
                Token requestToken = requestTokens.get(tokenKey);
                String verifier = oauth.containsKey("oauth_verifier") ? oauth.get("oauth_verifier") : SocialServer.params(exchange).get("oauth_verifier");
                if (requestToken.verifier == null || !requestToken.verifier.equals(verifier)) {
                    throw new ApiError(401, 32, "Could not authenticate you.");
                }
                requestTokens.remove(tokenKey);
                String userId = requestToken.userId;
                String token = userId + "-" + hex(20);
                accessTokens.put(token, new Token(hex(20), null, userId));
                reply = "oauth_token=" + token + "&oauth_token_secret=" + accessTokens.get(token).secret + "&user_id=" + userId
                        + "&screen_name=" + config.getProperty("user.screen_name");
            }
        } catch (ApiError e) {
            sendError(exchange, e);
            return;
        }
        SocialServer.send(exchange, 200, "text/html; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks the OAuth 1.0a signature of the request and its timestamp and nonce; returns the
     * oauth_ parameters of the Authorization header. With tokens, oauth_token must be one of them
     * and its secret is the second half of the key; without, there is no token.
     */
    private Map<String, String> verify(HttpExchange exchange, String method, Map<String, Token> tokens) throws ApiError, IOException {
        Map<String, String> oauth = authorization(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!exchange.getRequestMethod().equals(method) || !config.getProperty("consumer_key").equals(oauth.get("oauth_consumer_key"))
                || !"HMAC-SHA1".equals(oauth.get("oauth_signature_method"))) {
            throw new ApiError(401, 32, "Could not authenticate you.");
        }
        long timestamp;
        try {
            timestamp = Long.parseLong(oauth.getOrDefault("oauth_timestamp", ""));
        } catch (NumberFormatException e) {
            throw new ApiError(401, 32, "Could not authenticate you.");
        }
        if (Math.abs(System.currentTimeMillis() / 1000L - timestamp) > 300) {
            throw new ApiError(401, 135, "Timestamp out of bounds.");
        }
        String tokenSecret = "";
        if (tokens != null) {
            Token token = tokens.get(oauth.getOrDefault("oauth_token", ""));
            if (token == null) {
                throw new ApiError(401, 89, "Invalid or expired token.");
            }
            tokenSecret = token.secret;
        }
        // The base string: method & URL & the parameters of the header, query and form body, encoded, sorted, encoded again.
        Map<String, String> signed = new TreeMap<String, String>();
        Map<String, String> form = SocialServer.params(exchange);
        form.putAll(oauth);
        form.remove("oauth_signature");
        form.remove("realm");
        for (Map.Entry<String, String> param : form.entrySet()) {
            signed.put(percent(param.getKey()), percent(param.getValue()));
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, String> param : signed.entrySet()) {
            normalized.append(normalized.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        String base = method + "&" + percent("https://" + API + exchange.getRequestURI().getRawPath()) + "&" + percent(normalized.toString());
        String key = percent(config.getProperty("consumer_secret")) + "&" + percent(tokenSecret);
        String signature = oauth.getOrDefault("oauth_signature", "");
        if (!MessageDigest.isEqual(hmacSha1(base, key).getBytes(StandardCharsets.US_ASCII), signature.getBytes(StandardCharsets.UTF_8))
                || !nonces.add(oauth.get("oauth_consumer_key") + "|" + oauth.get("oauth_nonce") + "|" + timestamp)) {
            throw new ApiError(401, 32, "Could not authenticate you.");
        }
        return oauth;
    }

    //********** API (api.twitter.com/1.1/) **********

    /** users/show.json {user_id | screen_name}. */
    private void usersShow(HttpExchange exchange) throws IOException {
        Map<String, String> params = SocialServer.params(exchange);
        Object reply;
        try {
            synchronized (this) {
                verify(exchange, "GET", accessTokens);
                String id = config.getProperty("user.id");
                if (!id.equals(params.get("user_id")) && !config.getProperty("user.screen_name").equalsIgnoreCase(params.getOrDefault("screen_name", ""))) {
                    throw new ApiError(404, 50, "User not found.");
                }
                reply = user();
            }
        } catch (ApiError e) {
            sendError(exchange, e);
            return;
        }
        SocialServer.sendJson(exchange, reply);
    }

    /** statuses/update_with_media.json, multipart {status, media[]}: stores the tweet of the token's user. */
    private void updateWithMedia(HttpExchange exchange) throws IOException {
        String status = null;
        byte[] media = null;
        for (AppServer.Part part : SocialServer.parts(exchange)) {
            if (part.filename == null && "status".equals(part.name)) {
                status = part.text();
            } else if (part.filename != null && ("media[]".equals(part.name) || "media".equals(part.name))) {
                media = part.data;
            }
        }
        BufferedImage image = media == null ? null : ImageIO.read(new ByteArrayInputStream(media));
        Object reply;
        try {
            synchronized (this) {
                Token token = accessTokens.get(verify(exchange, "POST", accessTokens).get("oauth_token"));
                if (image == null) {
                    throw new ApiError(403, 189, "Error creating status.");
                }
                if (status == null || status.trim().isEmpty()) {
                    status = "";
                }
                for (int i = tweets.size() - 1; i >= 0; i--) {
                    if (tweets.get(i).userId.equals(token.userId)) {
                        if (tweets.get(i).text.equals(status)) {
                            throw new ApiError(403, 187, "Status is a duplicate.");
                        }
                        break;
                    }
                }
                String id = String.valueOf(380000000000000000L + ++counter);
                tweets.add(new Tweet(id, token.userId, status, media));
                reply = tweet(id);
            }
        } catch (ApiError e) {
            sendError(exchange, e);
            return;
        }
        SocialServer.sendJson(exchange, reply);
    }

    private Map<String, Object> user() {
        return map("id_str", config.getProperty("user.id"), "name", config.getProperty("user.name"),
                "profile_image_url_https", server.url(API) + "images/" + config.getProperty("user.picture"));
    }

    /** The tweet as 1.1 answers it, with what the app reads: the expanded URL of its picture. */
    private Map<String, Object> tweet(String id) {
        String expanded = "http://twitter.com/" + config.getProperty("user.screen_name") + "/status/" + id + "/photo/1";
        return map("entities", map("media", Collections.singletonList(map("expanded_url", expanded))));
    }

    /** images/<file>: a user's picture of data/img. */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        SocialServer.sendPicture(exchange, server.dataFile("img/" + name));
    }

    //********** Helpers **********

    private static void sendError(HttpExchange exchange, ApiError e) throws IOException {
        Map<String, Object> error = map("code", e.code, "message", e.getMessage());
        SocialServer.send(exchange, e.status, "application/json; charset=utf-8",
                SocialServer.toJson(map("errors", Collections.singletonList(error))).getBytes(StandardCharsets.UTF_8));
    }

    /** The parameters of an "OAuth k="v", ..." header, percent-decoded. */
    private static Map<String, String> authorization(String header) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (header == null || !header.startsWith("OAuth ")) {
            return params;
        }
        for (String item : header.substring("OAuth ".length()).split(",")) {
            int eq = item.indexOf('=');
            if (eq > 0) {
                String value = item.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                params.put(AppServer.decode(item.substring(0, eq).trim()), AppServer.decode(value));
            }
        }
        return params;
    }

    /** Percent-encoding of RFC 3986 (RFC 5849 3.6): all but A-Z a-z 0-9 - . _ ~ as %XX of the UTF-8 bytes. */
    static String percent(String value) {
        StringBuilder out = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == '_' || c == '~') {
                out.append(c);
            } else {
                out.append(String.format("%%%02X", b & 0xff));
            }
        }
        return out.toString();
    }

    static String hmacSha1(String base, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
