package kr.dratatix.mcomaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.BooleanSupplier;

import kr.dratatix.mcomaster.util.Common;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.middleware.Database;
import standin.middleware.MiddlewareServer;
import standin.web.WebServer;

/**
 * Test helper: starts the middleware and web stand-ins once on 127.0.0.1 and points Common's
 * server settings at them; waits for the app's background tasks; reads screens, alerts and the
 * stand-in's database.
 */
public final class StandIns {
    public static WebServer web;
    private static int middlewarePort;

    /** Call before the first screen runs: Common builds its connectors once, on first use. */
    public static synchronized void start() throws Exception {
        // Only the first call builds the database and starts the servers; later calls only
        // reassign Common's settings.
        if (web == null) {
            // This sandbox's own H2 driver: DriverManager refuses one that another class loader registered.
            Class.forName("org.h2.Driver");
            Database.connection().close(); // builds the database before the first screen waits on it
            // Port 0 lets the OS pick a free port. The socket listens on loopback only, with a
            // backlog of 50.
            ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            middlewarePort = ss.getLocalPort();
            Thread t = new Thread(new MiddlewareServer(ss, "1.0"));
            // A daemon thread does not keep the JVM alive after the tests end.
            t.setDaemon(true);
            t.start();
            web = WebServer.start(0);
        }
        // Reassigned on every call, so settings a test changed, such as TryApp's fixed ports,
        // point back at the running servers.
        Common.MwereIp = "127.0.0.1";
        Common.serverport = middlewarePort;
        Common.urlLogin = web.url("/html/AppLoginBL.jsp");
        Common.urlPwChange = web.url("/html/AppPWChangeBL.jsp");
        Common.urlPushImage = web.url("/outbreak/");
        Common.urlAddrService = web.url("/gcenmap/wservice/");
        Common.urlAddrSearch = web.url("/TYPE2/SearchAddrBL2.jsp");
    }

    /** Starts the stand-ins with company C001's admin signed in, as the login screen stores them. */
    public static void startAsAdmin() throws Exception {
        start();
        Common.Shared(RuntimeEnvironment.getApplication(), "COMP_CD", "C001");
        Common.Shared(RuntimeEnvironment.getApplication(), "MEMBER_ID", "admin");
    }

    /** Opens a screen with the intent its caller gives it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already on the intent, so callers pass a bare Intent
        // with only extras.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Runs the main looper until the condition holds; the app's AsyncTasks run on real threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 20 s deadline. Each round idles the main looper first, so results posted by background
        // tasks run before the condition is checked.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The latest alert's message, or null when none was shown. */
    public static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into the text "null", so a dialog without a message
        // never equals a real expected message.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** A dialog button's click reaches its listener through the main looper. */
    public static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // The click's listener runs only once the main looper is idled, so it has run before press
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an alert with the message, then presses its button (none for 0). */
    public static void alert(String message, int button) throws InterruptedException {
        waitFor(() -> message.equals(message()));
        // Dialog button constants are negative, so 0 cannot be a button; the alert is then left
        // open.
        if (button != 0) press(ShadowAlertDialog.getLatestAlertDialog(), button);
    }

    /** The first column of the query's first row, or null; each value goes in as a parameter. */
    public static String query(String sql, Object... args) throws SQLException {
        try (Connection con = Database.connection(); ResultSet rs = prepare(con, sql, args).executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static void update(String sql, Object... args) throws SQLException {
        try (Connection con = Database.connection()) {
            prepare(con, sql, args).executeUpdate();
        }
    }

    private static PreparedStatement prepare(Connection con, String sql, Object... args) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        // JDBC parameter indexes start at 1.
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }
}
