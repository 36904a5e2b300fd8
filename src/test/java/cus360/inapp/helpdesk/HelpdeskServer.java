package cus360.inapp.helpdesk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cus360.inapp.helpdesk.app.Cus360;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Test helper: runs the stand-in server (stubs/server.py) on a free localhost port. */
public class HelpdeskServer {
    public static final String API_KEY = "demo-api-key";
    private static String url;

    /** Starts the server once, points Cus360 at it and forgets any earlier token and settings. */
    public static synchronized String start() throws Exception {
        // A null url means the server is not running yet. Being synchronized, concurrent first
        // calls start only one process.
        if (url == null) {
            int port;
            // Port 0 lets the OS choose a free port. The socket is closed again so the Python
            // server can bind that port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            Process server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port))
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            // Blocks until the server writes a line to stdout or closes it. That line is otherwise
            // ignored.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // One process serves every test in this JVM and is killed when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            url = "http://localhost:" + port + "/";
        }
        Cus360 cus360 = Cus360.getInstance();
        cus360.setmApiKey(API_KEY);
        cus360.setmServerUrl(url);
        // Every call resets this state, so a token or form values left by an earlier test do not
        // carry over.
        cus360.mMAccessTokenHelpDesk = null;
        cus360.setmUserEmail(null);
        cus360.setmTicketSubject(null);
        cus360.setmUserFeedback(null);
        return url;
    }

    /** The body of a GET of the server's path, one char a byte. */
    public static String get(String path) throws Exception {
        try (InputStream in = new URL(url + path).openStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so a binary body keeps its length and
            // byte values.
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the deadline. A condition that already holds returns at
        // once, without idling the looper.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
