/*
 * Checks SearchClient's little-endian binary protocol against loopback servers. One test captures
 * the 24-byte request for a WGS84 point. The others use server, which answers each request with
 * its own request code as text, so a reply shows which query it belongs to. With server, the tests
 * check that a connection reset by the server is dropped and reconnected, and that a second query
 * on one client waits for the first.
 */
package wsearch.connector;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SearchClientTest {

    @Test
    public void getLotXYSendsTheKatecPointOfAWgs84Input() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<ByteBuffer> seen = CompletableFuture.supplyAsync(() -> {
                try (Socket so = ss.accept()) {
                    // Exactly 24 bytes: a 16-byte header whose int at 12 gives the 8-byte body,
                    // then two ints for the converted point.
                    byte[] req = new byte[24];
                    new DataInputStream(so.getInputStream()).readFully(req);
                    return ByteBuffer.wrap(req).order(ByteOrder.LITTLE_ENDIAN);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            SearchClient client = new SearchClient();
            client.setServer("127.0.0.1", ss.getLocalPort());
            client.getLotXY(126.9779429, 37.5665507);

            ByteBuffer req = seen.get();
            assertEquals("WSN1", new String(req.array(), 0, 4, "US-ASCII"));
            assertEquals(2013, req.getInt(8));
            assertEquals(8, req.getInt(12));
            // The ints widen to double, so the delta overload applies and allows 5 units of
            // conversion rounding.
            assertEquals(309908, req.getInt(16), 5);
            assertEquals(552081, req.getInt(20), 5);
        }
    }

    /**
     * A loopback server that answers each request 200 ms after reading it with a lot reply naming
     * the request's code, counting in overlaps a request that arrives while one waits; with once,
     * it resets each connection after its first reply.
     */
    private static ServerSocket server(final boolean once, final AtomicInteger overlaps) throws Exception {
        final ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (true) {
                final Socket so;
                try {
                    so = ss.accept();
                } catch (Exception e) {
                    // Accept fails once the test closes ss, which ends this thread.
                    return;
                }
                new Thread(() -> {
                    try (Socket s = so) {
                        // With once, linger 0 makes close reset the connection instead of ending
                        // it normally.
                        s.setSoLinger(once, 0);
                        DataInputStream in = new DataInputStream(s.getInputStream());
                        do {
                            byte[] h = new byte[16];
                            in.readFully(h);
                            ByteBuffer hb = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
                            // The body length at header offset 12 is read, and the body is
                            // discarded.
                            in.readFully(new byte[hb.getInt(12)]);
                            Thread.sleep(200);
                            // Bytes already waiting after the 200 ms sleep mean a second request
                            // arrived before this reply.
                            if (in.available() > 0)
                                overlaps.incrementAndGet();
                            byte[] text = String.valueOf(hb.getInt(8)).getBytes("US-ASCII");
                            // Copies header bytes 0 to 11, then writes the body length, the text
                            // length and the text. Code 2013 gives text "2013", a body length of 8
                            // and a 24-byte reply.
                            s.getOutputStream().write(ByteBuffer.allocate(20 + text.length).order(ByteOrder.LITTLE_ENDIAN)
                                    .put(h, 0, 12).putInt(4 + text.length).putInt(text.length).put(text).array());
                        } while (!once);
                    } catch (Exception e) {
                    }
                }).start();
            }
        });
        t.setDaemon(true);
        t.start();
        return ss;
    }

    /**
     * A connection the server has closed is not used again: without keep-alive the coordinate lookup
     * closes its own, and with keep-alive the query that finds it dead gives null and the next
     * connects.
     */
    @Test
    public void aClosedConnectionIsNotReused() throws Exception {
        try (ServerSocket ss = server(true, new AtomicInteger())) {
            SearchClient client = new SearchClient();
            client.setServer("127.0.0.1", ss.getLocalPort());
            assertEquals("2013", client.getLotXY(126.9779429, 37.5665507));
            // This succeeds without keep-alive because each coordinate lookup uses its own
            // connection.
            assertEquals("2013", client.getLotXY(126.9779429, 37.5665507));
            client.setKeepAlive(true);
            assertEquals("2011", client.getLotXY("1130510300", 130, 153));
            // Gives the reset time to arrive before the next query reuses the kept connection.
            Thread.sleep(100);
            // The kept connection is found dead, so this query gives null.
            assertNull(client.getLotXY("1130510300", 130, 153));
            // The next query opens a new connection and succeeds.
            assertEquals("2011", client.getLotXY("1130510300", 130, 153));
        }
    }

    /** A query started while the coordinate lookup waits for its reply waits its turn. */
    @Test(timeout = 20000)
    public void queriesOnOneClientTakeTurns() throws Exception {
        AtomicInteger overlaps = new AtomicInteger();
        try (ServerSocket ss = server(false, overlaps)) {
            SearchClient client = new SearchClient();
            client.setServer("127.0.0.1", ss.getLocalPort());
            CompletableFuture<String> byXY = CompletableFuture.supplyAsync(() -> client.getLotXY(126.9779429, 37.5665507));
            // Lets the coordinate lookup send its request and wait in the server's 200 ms sleep.
            Thread.sleep(100);
            assertEquals("2011", client.getLotXY("1130510300", 130, 153));
            assertEquals("2013", byXY.get());
            // No request reached a connection while a reply on it was still pending.
            assertEquals(0, overlaps.get());
        }
    }
}
