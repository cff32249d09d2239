// Stand-in for the VK, OK and Twitter servers, which can't be had: one HTTPS server on loopback
// that routes to the services below (see README).
package socialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import appserver.AppServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local stand-in for the social networks' servers (VK now; OK and Twitter register here too), over
 * HTTPS on a loopback address only (127.0.0.1, or the system property {@code appserver.address}).
 * The app's host names (api.vk.com, oauth.vk.com, ...) are pointed at loopback by the JVM hosts
 * file; the certificate is the PKCS12 key store named by the system property
 * {@code stubs.keystore} (password "changeit", made by build/certs.sh), which the app's JVM trusts.
 * <p>
 * Requests are dispatched on the Host header and the longest registered path prefix; a network's
 * {@link Service} registers its handlers with {@link #register} when it is installed in the
 * constructor (one line per network). Handlers use the static helpers below to read the request
 * and to answer. Data files are in the system property {@code socialserver.data}, else
 * {@code stubs/socialserver/data} found from the working directory upwards.
 * <p>
 * Start: {@link #start(int)} in-process (port 443), or
 * {@code java -Dstubs.keystore=<p12> -cp <classes> socialserver.SocialServer [port]}.
 */
public final class SocialServer {
    /** The loopback address it listens on; the hosts file must point the networks' names at it. */
    static final String ADDRESS = System.getProperty("appserver.address", "127.0.0.1");
    static final String PASSWORD = "changeit";

    /** A network's stand-in: registers its handlers when made; reset() reloads its data and forgets its records. */
    public interface Service {
        void reset() throws IOException;
    }

    private static SocialServer running;
    /** The bodies read by body(), by exchange. */
    private static final Map<HttpExchange, byte[]> BODIES = Collections.synchronizedMap(new WeakHashMap<HttpExchange, byte[]>());
    /** System property (not a string) that holds the running server's stop, whichever class loader started it. */
    private static final String STOP_KEY = "socialserver.stop";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final int port;
    private final File dataDir;
    private final HttpsServer https;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** host -> path prefix -> handler */
    private final Map<String, Map<String, HttpHandler>> handlers = new LinkedHashMap<String, Map<String, HttpHandler>>();
    private final List<Service> services = new ArrayList<Service>();
    private final List<String> requests = new ArrayList<String>();

    private SocialServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        install(new VkService(this));
        install(new OkService(this));
        install(new TwitterService(this));

        try {
            https = HttpsServer.create(new InetSocketAddress(ADDRESS, port), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (IOException e) {
            executor.shutdown();
            throw e;
        }
        https.createContext("/", this::dispatch);
        https.setExecutor(executor);
        https.start();
        this.port = https.getAddress().getPort();
    }

    /** Starts the server on port (443 for the app's URLs), or returns the one already running. */
    public static synchronized SocialServer start(int port) throws IOException {
        if (running == null) {
            // Each Robolectric sandbox loads this class anew: a server that another sandbox started
            // holds the address, so it is stopped through the Runnable it left in the system properties.
            Object other = System.getProperties().get(STOP_KEY);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            running = new SocialServer(port, defaultDataDir());
            System.getProperties().put(STOP_KEY, (Runnable) running::stop);
        }
        return running;
    }

    /** The running server, or null. */
    public static synchronized SocialServer get() {
        return running;
    }

    public void stop() {
        https.stop(0);
        executor.shutdownNow();
        synchronized (SocialServer.class) {
            if (running == this) {
                running = null;
                System.getProperties().remove(STOP_KEY);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        SocialServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        System.out.println("SocialServer on " + ADDRESS + ":" + server.port + ", data " + server.dataDir.getAbsolutePath());
    }

    /**
     * Routes requests for host whose path starts with pathPrefix (the longest prefix wins) to
     * handler.
     */
    public synchronized void register(String host, String pathPrefix, HttpHandler handler) {
        Map<String, HttpHandler> paths = handlers.get(host);
        if (paths == null) {
            paths = new LinkedHashMap<String, HttpHandler>();
            handlers.put(host, paths);
        }
        paths.put(pathPrefix, handler);
    }

    private synchronized void install(Service service) throws IOException {
        service.reset();
        services.add(service);
    }

    /** The installed service of that class, e.g. {@code service(VkService.class)}. */
    public synchronized <T extends Service> T service(Class<T> type) {
        for (Service service : services) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }

    /** Reloads every service's data and forgets every recorded request. */
    public synchronized void reset() throws IOException {
        requests.clear();
        for (Service service : services) {
            service.reset();
        }
    }

    /** "METHOD host path?query" of every request received, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }

    /** The base URL of a host as the app writes it (https://host/), with the port if not 443. */
    public String url(String host) {
        return "https://" + host + (port == 443 ? "" : ":" + port) + "/";
    }

    //********** Dispatch **********

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = host(exchange);
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            HttpHandler handler = null;
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + host + " " + path + (query != null ? "?" + query : ""));
                Map<String, HttpHandler> paths = handlers.get(host);
                String best = null;
                if (paths != null) {
                    for (String prefix : paths.keySet()) {
                        if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                            best = prefix;
                        }
                    }
                }
                if (best != null) {
                    handler = paths.get(best);
                }
            }
            try {
                if (handler == null && AppServer.get() != null) {
                    // The app server's own names that the app reaches over TLS (registration).
                    AppServer.get().dispatch(exchange);
                } else if (handler == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    handler.handle(exchange);
                }
            } catch (Exception e) {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    //********** Helpers for handlers **********

    /** The Host header without the port, lower case. */
    public static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.toLowerCase();
        return host.contains(":") ? host.substring(0, host.indexOf(':')) : host;
    }

    /** The request body, read once and kept for the exchange. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        // Not an exchange attribute: before Java 18 those are the context's, shared by every exchange.
        byte[] body = BODIES.get(exchange);
        if (body == null) {
            body = exchange.getRequestBody().readAllBytes();
            BODIES.put(exchange, body);
        }
        return body;
    }

    /** Query parameters, then those of an application/x-www-form-urlencoded body, URL-decoded. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        AppServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            AppServer.parseForm(new String(body(exchange), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    /** The parts of a multipart/form-data body (boundary from the Content-Type); empty for another body. */
    public static List<AppServer.Part> parts(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (type == null || !type.startsWith("multipart/form-data") || at < 0) {
            return new ArrayList<AppServer.Part>();
        }
        byte[] delimiter = ("--" + type.substring(at + "boundary=".length()).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        return AppServer.parts(body(exchange), delimiter);
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendJson(HttpExchange exchange, Object value) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    /** A picture (image/png), or 404 if data is null. */
    public static void sendPicture(HttpExchange exchange, byte[] data) throws IOException {
        if (data == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", data);
        }
    }

    /** A 302 redirect to location. */
    public static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/html; charset=utf-8", new byte[0]);
    }

    /** A file of the data dir, or null if there is none of that (plain) name. */
    public byte[] dataFile(String name) throws IOException {
        File file = new File(dataDir, name);
        return !name.matches("[A-Za-z0-9_./-]+") || name.contains("..") || !file.isFile() ? null : Files.readAllBytes(file.toPath());
    }

    /** A properties file of the data dir (UTF-8). */
    public Properties properties(String name) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dataDir, name)), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    /** Non-empty lines of a data file that are not "#" comments, split by "|" (empty fields kept). */
    public List<String[]> records(String name) throws IOException {
        List<String[]> records = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        return records;
    }

    public static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** JSON text of null, numbers, booleans, strings, Maps and Lists ("/" escaped as "\/"). */
    public static String toJson(Object value) {
        return AppServer.toJson(value, true);
    }

    /** bytes random bytes in lower-case hex. */
    public static String hex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return hex(data);
    }

    /** The bytes in lower-case hex. */
    public static String hex(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (byte b : data) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    /** A map of the keys and values in order. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    //********** Internals **********

    static File defaultDataDir() {
        String property = System.getProperty("socialserver.data");
        if (property != null) {
            return new File(property);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/socialserver/data");
            if (data.isDirectory()) {
                return data;
            }
        }
        return new File("stubs/socialserver/data");
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stubs.keystore");
        if (path == null) {
            throw new IOException("no key store: set -Dstubs.keystore (build/certs.sh makes it)");
        }
        try (InputStream in = new FileInputStream(path)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, PASSWORD.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("key store " + path + ": " + e, e);
        }
    }
}
