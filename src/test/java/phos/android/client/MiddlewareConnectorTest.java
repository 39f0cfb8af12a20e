/*
 * Checks MiddlewareConnector's bytes on the wire against one-connection loopback servers.
 * serveOnce reads a request framed by its own length and answers with canned bytes. It then waits
 * for the connector's closing bytes and EOF, and hands back the request as parsed by parse. parse
 * walks the bytes with the shared cursor off through cstring, so parses must not run at the same
 * time. serve runs any other exchange for the version and image tests. okReply builds the reply
 * that execute must decode into scalars and a table.
 */
package phos.android.client;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class MiddlewareConnectorTest {

    /** What one request carried, parsed as MiddlewareConnector.sendParam lays it out. */
    static class Request {
        /**
         * Stays equal to parsed only when the length header matches exactly the bytes that parse
         * consumed.
         */
        int total;
        int parsed;
        String function;
        Map<String, String> scalars = new LinkedHashMap<String, String>();
        /**
         * Keeps -1 when the request carries no table; otherwise it holds the row count of the last
         * table read.
         */
        int tableRows = -1;
    }

    /**
     * Read and advanced by both cstring and parse, and reset by each parse, so it is not safe
     * across threads.
     */
    private int off;

    private String cstring(byte[] b) {
        int start = off;
        while (b[off] != 0) off++;
        // Decodes the bytes before the NUL as UTF-8 and leaves off just past the NUL: "AB\0" at 0
        // gives "AB" and off=3. A missing NUL runs off the array.
        return new String(b, start, off++ - start, StandardCharsets.UTF_8);
    }

    private Request parse(byte[] b) {
        Request r = new Request();
        off = 0;
        // Little-endian 16-bit length from bytes 0 and 1; bytes 2 and 3 are skipped.
        r.total = (b[0] & 0xff) | (b[1] & 0xff) << 8;
        off = 4;
        // A zero short length means the real length follows as 24 bits, low byte first, in bytes 4
        // to 6. For example, 75000 = 0x0124F8 is sent as F8 24 01.
        if (r.total == 0) {
            r.total = (b[4] & 0xff) | (b[5] & 0xff) << 8 | (b[6] & 0xff) << 16;
            off = 7;
        }
        // Two strings before the function name are consumed but not checked.
        cstring(b);
        cstring(b);
        r.function = cstring(b);
        // One count byte, then that many key and value pairs. Java evaluates put's arguments left
        // to right, so the key is read first.
        for (int n = b[off++] & 0xff; n > 0; n--) r.scalars.put(cstring(b), cstring(b));
        // A zero byte must separate the scalars from the tables.
        assertEquals(0, b[off++]);
        for (int n = b[off++] & 0xff; n > 0; n--) {
            cstring(b);
            // A count byte of 0xff is followed by the real count in two little-endian bytes; any
            // other byte is the count itself.
            int rows = b[off++] & 0xff;
            if (rows == 0xff) {
                rows = (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
                off += 2;
            }
            r.tableRows = rows;
            for (int i = 0; i < rows; i++) {
                // Each row starts with its own column count, then that many name and value
                // strings.
                for (int c = b[off++] & 0xff; c > 0; c--) {
                    cstring(b);
                    cstring(b);
                }
            }
        }
        r.parsed = off;
        return r;
    }

    /** Serves one connection: reads the request, writes the reply, then reads to EOF. */
    private CompletableFuture<Request> serveOnce(ServerSocket ss, byte[] reply) {
        return CompletableFuture.supplyAsync(() -> {
            try (Socket so = ss.accept()) {
                DataInputStream in = new DataInputStream(so.getInputStream());
                byte[] head = new byte[7];
                // Reads the short header first, and the three extra length bytes only when the
                // short length is zero.
                in.readFully(head, 0, 4);
                int total = (head[0] & 0xff) | (head[1] & 0xff) << 8;
                if (total == 0) {
                    in.readFully(head, 4, 3);
                    total = (head[4] & 0xff) | (head[5] & 0xff) << 8 | (head[6] & 0xff) << 16;
                }
                byte[] req = new byte[total];
                // Copies the header already read so that req holds the whole request and parse can
                // start at offset 0. With a total of 75000, 7 bytes are copied and 74993 more are
                // read.
                int h = total > 0xffff ? 7 : 4;
                System.arraycopy(head, 0, req, 0, h);
                in.readFully(req, h, total - h);
                OutputStream out = so.getOutputStream();
                out.write(reply);
                out.flush();
                // readAllBytes returns only at EOF, so this also proves the connector sends these
                // bytes after the reply and then closes.
                byte[] close = in.readAllBytes();
                assertArrayEquals(new byte[] {4, 0, 2, 0x1f}, close);
                return parse(req);
            } catch (Exception e) {
                // Surfaces in the test thread as an ExecutionException from get.
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Lets a lambda that throws checked exceptions serve as the server side of one connection.
     */
    interface Exchange<T> {
        T with(Socket so) throws Exception;
    }

    /** Serves one connection with the given exchange, reads timing out after 5 s. */
    private static <T> CompletableFuture<T> serve(ServerSocket ss, Exchange<T> exchange) {
        return CompletableFuture.supplyAsync(() -> {
            try (Socket so = ss.accept()) {
                // A stuck exchange then fails with a timeout instead of hanging the test.
                so.setSoTimeout(5000);
                return exchange.with(so);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static MiddlewareConnector connector(ServerSocket ss) {
        MiddlewareConnector mc = new MiddlewareConnector();
        mc.setMiddlewareInfo("127.0.0.1", ss.getLocalPort());
        mc.setMSSQLInfo("127.0.0.1", "1433", "TGEO_MCO");
        mc.setConnectTimeOut(5);
        mc.setExecuteTimeOut(5);
        return mc;
    }

    private static void cstr(ByteArrayOutputStream b, String s) {
        b.writeBytes(s.getBytes(StandardCharsets.UTF_8));
        // NUL terminator, matching what cstring expects.
        b.write(0);
    }

    /** An OK reply: scalar RESULT=1 and table RESULT of two rows (ZONE_IDX, ZONE_NM). */
    private static byte[] okReply() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(1);
        cstr(body, "RESULT");
        cstr(body, "1");
        // The zero byte separating the scalars from the table, as in requests.
        body.write(0);
        body.write(1);
        cstr(body, "RESULT");
        body.write(2);
        body.write(0);
        body.write(2);
        cstr(body, "ZONE_IDX");
        cstr(body, "3");
        cstr(body, "ZONE_NM");
        cstr(body, "본사 차고지");
        body.write(2);
        cstr(body, "4");
        // An empty ZONE_NM, which executeSendsScalarsAndReadsTheReply expects to read back as a
        // single space.
        cstr(body, "");
        // The total length including the eight header bytes, written low byte first at offsets 4
        // and 5.
        int size = 8 + body.size();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.writeBytes(new byte[] {0, 0x33, 0, 0, (byte) size, (byte) (size >> 8), 0, 0});
        reply.writeBytes(body.toByteArray());
        return reply.toByteArray();
    }

    @Test
    public void tableDemoPrintsTheByteCounts() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Captures System.out; the finally block restores it even if main throws.
        System.setOut(new PrintStream(buf, true));
        try {
            Table.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // Compares all of Table.main's output, after turning the platform line separator into \n.
        assertEquals("7\n57\n106\n166\n117\n"
                + "dsfjsdf\tasgfs\t4et5f\tnbr67\t \tsdeg erg\n"
                + "164hdf\tcnfhe\twnvp4o95\t/.di\t097g\t   fgdsdeg erg\n"
                + "120\n"
                + "dsfjsdf\tasgfs\t4et5f\tnbr67\t1234\tsdeg erg\n"
                + "164hdf\tcnfhe\twnvp4o95\t/.di\t097g\t   fgdsdeg erg\n"
                + "67\n7\n", buf.toString().replace(System.lineSeparator(), "\n"));
    }

    @Test
    public void executeSendsScalarsAndReadsTheReply() throws Exception {
        // Backlog 1: each test accepts a single connection.
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Request> seen = serveOnce(ss, okReply());
            ParameterList p = new ParameterList();
            p.addCommandParameter("1", "C001");
            p.addCommandParameter("2", "지역이름");
            p.addCommandParameter("3", "");
            ParameterList res = connector(ss).execute(50, "MOBILE-MAIN_MC61", p, "member1");

            Request req = seen.get();
            assertEquals(req.total, req.parsed);
            assertEquals("MOBILE-MAIN_MC61", req.function);
            // LinkedHashMap keeps the order in which parameters were sent, and the empty value for
            // 3 arrives as an empty string.
            assertEquals("{1=C001, 2=지역이름, 3=}", req.scalars.toString());

            assertEquals("1", res.getValue("RESULT"));
            // A table name missing from the reply gives null, not an exception.
            assertNull(res.getTable("NONE"));
            Table t = res.getTable("RESULT");
            assertEquals(2, t.getNumRow());
            assertEquals("본사 차고지", t.getRow(0).getValue("ZONE_NM"));
            assertEquals("4", t.getRow(1).getValue("ZONE_IDX"));
            assertEquals(" ", t.getRow(1).getValue("ZONE_NM"));
            assertNull(t.getRow(1).getValue("NONE"));
        }
    }

    @Test
    public void aTableOver127RowsFillsTheRequestExactly() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Request> seen = serveOnce(ss, okReply());
            Table rows = new Table("CARS");
            // 200 rows is past 127, and the parser accepts either form of the row count.
            for (int i = 0; i < 200; i++) {
                rows.appendRow();
                rows.setColumn("CAR_NO", "서울" + i);
            }
            ParameterList p = new ParameterList();
            p.addCommandParameter("1", "C001");
            p.addTable(rows);
            connector(ss).execute(59, "MOBILE-MAIN_MC74", p, "member1");

            Request req = seen.get();
            assertEquals(200, req.tableRows);
            assertEquals(req.total, req.parsed);
        }
    }

    @Test
    public void versionCheckClosesItsConnection() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Integer> afterReply = serve(ss, so -> {
                new DataInputStream(so.getInputStream()).readFully(new byte[4 + 4]); // "1.0" and NUL
                so.getOutputStream().write(new byte[] {0x0d, 0x33, 0, 0, 8, 0, 0, 0});
                // Returns -1 only if the connector closes after the reply; otherwise the 5 s read
                // timeout throws.
                return so.getInputStream().read();
            });
            assertTrue(connector(ss).isVersionUP("1.0"));
            assertEquals(-1, (int) afterReply.get());
        }
    }

    @Test
    public void imageGroupSendsTheFileNameAlone() throws Exception {
        Path file = Files.createTempFile("car", ".png");
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<String> name = serve(ss, so -> {
                DataInputStream in = new DataInputStream(so.getInputStream());
                // Skips one byte, four bytes and the group name; the name is ASCII, so its length
                // in chars equals its length in bytes. Then a length byte precedes the file name.
                in.readFully(new byte[1 + 4 + "cars/1".length()]);
                byte[] b = new byte[in.readUnsignedByte()];
                in.readFully(b);
                in.readFully(new byte[4]); // size 0: the file is empty
                // One-byte acknowledgement that lets sendImageGroup finish.
                so.getOutputStream().write(1);
                return new String(b, StandardCharsets.UTF_8);
            });
            MiddlewareConnector mc = connector(ss);
            mc.setImageServerInfo("127.0.0.1", ss.getLocalPort());
            mc.sendImageGroup("cars/1", file.toString());
            // Only the file name is sent, without the temporary directory's path.
            assertEquals(file.getFileName().toString(), name.get());
        } finally {
            Files.delete(file);
        }
    }
}
