// Stand-in for the middleware server that phos.android.client.MiddlewareConnector talks to: it
// speaks the connector's binary protocol on 127.0.0.1 and runs each named function as one SQL
// statement (functions.properties) on the Database. The same program takes images (ImageServer).
package standin.middleware;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiddlewareServer implements Runnable {

    private static final int OK = 0x33;
    private static final int ERROR = 0x34;
    // Error codes as MiddlewareConnector.getErrorMsg names them.
    private static final int REQUEST_CODE_ERROR = 6;
    private static final int TOO_MANY_RESULT = 11;
    private static final int FIELD_ERROR = 18;
    private static final int FUNCTION_ERROR = 19;

    private static final Pattern PARAM = Pattern.compile(":(\\d+)");

    private final ServerSocket server;
    private final String version;
    private final Properties functions = new Properties();

    /**
     * @param version the current app version: isVersionUP answers "update" for any other one
     */
    public MiddlewareServer(ServerSocket server, String version) throws IOException {
        this.server = server;
        this.version = version;
        try (Reader r = new InputStreamReader(
                MiddlewareServer.class.getResourceAsStream("functions.properties"), StandardCharsets.UTF_8)) {
            functions.load(r);
        }
    }

    /** Arguments: middleware port (9192), image port (9193), current app version (1.0), web port (9194). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9192;
        int imagePort = args.length > 1 ? Integer.parseInt(args[1]) : 9193;
        String version = args.length > 2 ? args[2] : "1.0";
        InetAddress host = InetAddress.getByName("127.0.0.1");

        Database.connection().close();
        start(new ImageServer(new ServerSocket(imagePort, 50, host), new File("images")));
        standin.web.WebServer.start(args.length > 3 ? Integer.parseInt(args[3]) : 9194);
        System.out.println("middleware on 127.0.0.1:" + port + ", images on 127.0.0.1:" + imagePort
                + " (folder images), version " + version);
        new MiddlewareServer(new ServerSocket(port, 50, host), version).run();
    }

    static void start(Runnable server) {
        new Thread(server).start();
    }

    public void run() {
        acceptAll(server, this::serve);
    }

    /** Accepts connections until the server socket is closed; each is served on its own thread. */
    static void acceptAll(ServerSocket server, java.util.function.Consumer<Socket> serve) {
        try {
            while (true) {
                Socket so = server.accept();
                Thread t = new Thread(() -> serve.accept(so));
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Answers requests on one connection until the close packet or the end of the stream. */
    private void serve(Socket so) {
        try (so) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(so.getInputStream()));
            OutputStream out = new BufferedOutputStream(so.getOutputStream());
            byte[] head = new byte[4];
            while (true) {
                try {
                    in.readFully(head);
                } catch (EOFException e) {
                    return;
                }
                int total = (head[0] & 0xff) | (head[1] & 0xff) << 8;
                int type = head[2] & 0xff;
                if (total == 4 && type == 2) return; // 04 00 02 1F: the client is done
                int headLength = 4;
                if (total == 0) { // big data: a 24-bit length follows
                    total = in.readUnsignedByte() | in.readUnsignedByte() << 8 | in.readUnsignedByte() << 16;
                    headLength = 7;
                }
                byte[] body = new byte[total - headLength];
                in.readFully(body);
                if (type == 5) { // isVersionUP: the client's version, then the connection ends
                    boolean update = !new Packet(body).cstring().equals(version);
                    out.write(new byte[] {(byte) (update ? 0x0D : 0), OK, 0, 0, 8, 0, 0, 0});
                    out.flush();
                    return;
                }
                out.write(answer(body));
                out.flush();
            }
        } catch (IOException e) {
            // the connection broke off
        }
    }

    private byte[] answer(byte[] body) {
        Packet p = new Packet(body);
        p.cstring(); // Id
        p.cstring(); // legacy system name: there is one database here
        String function = p.cstring();
        Map<String, String> scalars = new HashMap<>();
        for (int n = p.u8(); n > 0; n--) {
            scalars.put(p.cstring(), p.cstring());
        }
        // Structures and tables are read past: no function takes them.
        for (int n = p.u8(); n > 0; n--) {
            p.cstring();
            for (int f = p.u8(); f > 0; f--) p.pair();
        }
        for (int n = p.u8(); n > 0; n--) {
            p.cstring();
            int rows = p.u8();
            if (rows == 0xFF) rows = p.u8() | p.u8() << 8;
            for (; rows > 0; rows--) {
                for (int c = p.u8(); c > 0; c--) p.pair();
            }
        }

        String sql = functions.getProperty(function);
        if (sql == null) return error(REQUEST_CODE_ERROR);
        List<String> values = new ArrayList<>();
        Matcher m = PARAM.matcher(sql);
        StringBuilder jdbc = new StringBuilder();
        while (m.find()) {
            String value = scalars.get(m.group(1));
            if (value == null) return error(FIELD_ERROR);
            values.add(value);
            m.appendReplacement(jdbc, "?");
        }
        m.appendTail(jdbc);

        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (Connection con = Database.connection(); PreparedStatement ps = con.prepareStatement(jdbc.toString())) {
            for (int i = 0; i < values.size(); i++) ps.setString(i + 1, values.get(i));
            if (ps.execute()) {
                ResultSet rs = ps.getResultSet();
                int cols = rs.getMetaData().getColumnCount();
                ByteArrayOutputStream rows = new ByteArrayOutputStream();
                int count = 0;
                for (; rs.next(); count++) {
                    rows.write(cols);
                    for (int c = 1; c <= cols; c++) {
                        if (count == 0) cstring(rows, rs.getMetaData().getColumnLabel(c));
                        String v = rs.getString(c);
                        cstring(rows, v == null ? "" : v);
                    }
                }
                if (count > 0x7FFF) return error(TOO_MANY_RESULT);
                b.write(0); // scalars
                b.write(0); // structures
                b.write(1); // tables
                cstring(b, "RESULT");
                b.write(count);
                b.write(count >> 8);
                b.writeBytes(rows.toByteArray());
            } else {
                b.write(1);
                cstring(b, "RESULT");
                cstring(b, ps.getUpdateCount() > 0 ? "1" : "0");
                b.write(0);
                b.write(0);
            }
        } catch (SQLException e) {
            System.err.println(function + ": " + e.getMessage());
            return error(FUNCTION_ERROR);
        }
        int size = 8 + b.size();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.writeBytes(new byte[] {0, OK, 0, 0, (byte) size, (byte) (size >> 8), (byte) (size >> 16), (byte) (size >> 24)});
        reply.writeBytes(b.toByteArray());
        return reply.toByteArray();
    }

    private static byte[] error(int code) {
        return new byte[] {(byte) code, ERROR, 0, 0};
    }

    private static void cstring(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.UTF_8));
        out.write(0);
    }

    /** Reads a request body: bytes and NUL-terminated UTF-8 strings. */
    private static class Packet {
        private final byte[] b;
        private int pos = 0;

        Packet(byte[] b) {
            this.b = b;
        }

        int u8() {
            return b[pos++] & 0xff;
        }

        String cstring() {
            int start = pos;
            while (b[pos] != 0) pos++;
            return new String(b, start, pos++ - start, StandardCharsets.UTF_8);
        }

        void pair() {
            cstring();
            cstring();
        }
    }
}
