// Part of the app server stand-in: the assign page that grants membership of a members-only room.
package appserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The assign page on host chat.app.example (the registration reply's srvassign, chat host plus
 * "/assign"): GET assign/?roomjid=R&amp;userjid=U makes U a member of the members-only room R on the
 * chat server (build/chat/chatctl.sh affiliation R U member) and answers a small HTML page saying
 * so, or one saying why not. Also runs the chat server's commands for the other handlers.
 * <p>
 * The chat server is the one of the system property {@code chat.config} (the test JVM gets
 * {@code <build dir>/chat/prosody.cfg.lua}), else target/chat/prosody.cfg.lua.
 */
public final class AssignHandler {

    private AssignHandler() {
    }

    /** Registers the assign route of the server (called by AppServer's constructor). */
    static void install(AppServer server, ChatHandler.Routes routes) {
        routes.add(AppServer.CHAT, "/assign/", AssignHandler::assign);
    }

    private static AppServer.Reply assign(AppServer.Request request) throws IOException {
        String room = request.param("roomjid", "");
        String user = request.param("userjid", "");
        String failure = room.endsWith("@conference." + AppServer.CHAT) && user.contains("@")
                ? chatctl("affiliation", room, user.replaceAll("/.*", ""), "member") : "no room or user";
        String text = failure == null ? "You are now a member of " + room.replaceAll("@.*", "") + ". Go back and enter the room."
                : "Membership not granted: " + failure;
        String html = "<html><head><title>Room membership</title></head><body><p>" + escape(text) + "</p></body></html>";
        return new AppServer.Reply(failure == null ? 200 : 403, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs build/chat/chatctl.sh on the chat server; null on success, else its output. */
    static String chatctl(String... args) throws IOException {
        String config = System.getProperty("chat.config", "target/chat/prosody.cfg.lua");
        File buildDir = new File(config).getAbsoluteFile().getParentFile().getParentFile();
        File script = null;
        for (File dir = new File("").getAbsoluteFile(); dir != null && script == null; dir = dir.getParentFile()) {
            script = new File(dir, "build/chat/chatctl.sh").isFile() ? new File(dir, "build/chat/chatctl.sh") : null;
        }
        if (script == null) {
            return "no build/chat/chatctl.sh";
        }
        List<String> command = new ArrayList<String>(Arrays.asList("bash", script.getPath(), "-b", buildDir.getPath()));
        command.addAll(Arrays.asList(args));
        String[] output = new String[1];
        return run("chatctl", command, output) == 0 ? null : output[0];
    }

    /**
     * Runs a command for at most 30 seconds: its exit code, and its output (trimmed) in output[0]; or
     * -1, with "&lt;name&gt; timed out" or "interrupted" in output[0].
     */
    static int run(String name, List<String> command, String[] output) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try {
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                output[0] = name + " timed out";
                return -1;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            output[0] = "interrupted";
            return -1;
        }
        output[0] = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        return process.exitValue();
    }

    /**
     * The karma total the chat server keeps for the user (build/chat/modules/mod_chat_karma.lua),
     * or null if it cannot be read.
     */
    static String karma(String localpart) throws IOException {
        String config = System.getProperty("chat.config", "target/chat/prosody.cfg.lua");
        if (!localpart.matches("[A-Za-z0-9._-]+") || !new File(config).isFile()) {
            return null;
        }
        String[] output = new String[1];
        int exit = run("prosodyctl", Arrays.asList("prosodyctl", "--config", config, "shell", ">return prosody.hosts['conference."
                + AppServer.CHAT + "'].modules.chat_karma.karma_of('" + localpart + "@" + AppServer.CHAT + "')"), output);
        return exit == 0 && output[0].matches("Result: -?\\d+") ? output[0].substring(8) : null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
