// Part of the app server stand-in: chat photo uploads and the pictures and icons it serves.
package appserver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The picture store on host udb.app.example (AppServer.UDB, the registration reply's srvudb and
 * srvprofile):
 * <ul>
 * <li>POST upload/ (multipart: the picture in a part with a filename, text fields uid or
 * guid/fromjid/tojid): stores the picture under a new guid and answers {status ok, guid}; with uid
 * (a deviceid, the profile photo) the guid becomes that profile's avatar. Without a picture:
 * {status error, description, code 101}.</li>
 * <li>GET getitem/?guid=G[&amp;profile]: the picture; geticon/?guid=G: a copy at most 120 pixels a
 * side (JPEG); delitem/?guid=G: removes the picture ({status ok}, or error code 102 if unknown).</li>
 * </ul>
 */
public final class UdbHandler {

    private static final int ICON_SIZE = 120;
    private static final Map<AppServer, UdbHandler> handlers = new LinkedHashMap<AppServer, UdbHandler>();

    private final AppServer server;
    /** Pictures by guid, as uploaded. */
    private final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();

    private UdbHandler(AppServer server) {
        this.server = server;
    }

    /** Registers the udb routes of the server (called by AppServer's constructor). */
    static void install(AppServer server, ChatHandler.Routes routes) {
        UdbHandler handler = new UdbHandler(server);
        routes.add(AppServer.UDB, "/upload/", handler::upload);
        routes.add(AppServer.UDB, "/getitem/", handler::item);
        routes.add(AppServer.UDB, "/geticon/", handler::icon);
        routes.add(AppServer.UDB, "/delitem/", handler::delete);
        synchronized (handlers) {
            handlers.put(server, handler);
        }
    }

    /** The udb side of a running server. */
    public static UdbHandler of(AppServer server) {
        synchronized (handlers) {
            return handlers.get(server);
        }
    }

    /** The stored picture of the guid, or null. */
    public synchronized byte[] getPicture(String guid) {
        return pictures.get(guid);
    }

    private AppServer.Reply upload(AppServer.Request request) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        byte[] picture = request.method.equals("POST") ? parse(request.bytes, fields) : null;
        if (picture == null || picture.length == 0) {
            return AppServer.Reply.json(error(101, "no picture"));
        }
        String guid = UUID.randomUUID().toString();
        synchronized (this) {
            pictures.put(guid, picture);
        }
        String uid = fields.get("uid");
        if (uid != null && ChatHandler.of(server) != null) {
            ChatHandler.of(server).setField(uid, "avatar", guid);
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("status", "ok");
        reply.put("guid", guid);
        return AppServer.Reply.json(reply);
    }

    private AppServer.Reply item(AppServer.Request request) {
        byte[] picture = getPicture(request.param("guid", ""));
        return picture != null ? new AppServer.Reply(200, "image/jpeg", picture) : AppServer.Reply.notFound();
    }

    private AppServer.Reply icon(AppServer.Request request) throws IOException {
        byte[] picture = getPicture(request.param("guid", ""));
        if (picture == null) {
            return AppServer.Reply.notFound();
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            return new AppServer.Reply(200, "image/jpeg", picture);
        }
        double scale = Math.min(1, (double) ICON_SIZE / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage icon = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = icon.createGraphics();
        graphics.drawImage(image, 0, 0, width, height, null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(icon, "jpg", out);
        return new AppServer.Reply(200, "image/jpeg", out.toByteArray());
    }

    private AppServer.Reply delete(AppServer.Request request) {
        byte[] removed;
        synchronized (this) {
            removed = pictures.remove(request.param("guid", ""));
        }
        if (removed == null) {
            return AppServer.Reply.json(error(102, "no such picture"));
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("status", "ok");
        return AppServer.Reply.json(reply);
    }

    /**
     * Reads a multipart/form-data body (its boundary is the first line): puts the text fields into
     * fields and returns the content of the first part with a filename, or null.
     */
    static byte[] parse(byte[] body, Map<String, String> fields) {
        byte[] file = null;
        for (AppServer.Part part : AppServer.parts(body)) {
            if (part.filename == null) {
                fields.put(part.name, part.text());
            } else if (file == null) {
                file = part.data;
            }
        }
        return file;
    }

    private static Map<String, Object> error(int code, String description) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("status", "error");
        reply.put("description", description);
        reply.put("code", code);
        return reply;
    }
}
