package wsearch.connector;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class SearchClientTest {

    @Test
    public void getLotXYSendsTheKatecPointOfAWgs84Input() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<ByteBuffer> seen = CompletableFuture.supplyAsync(() -> {
                try (Socket so = ss.accept()) {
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
            assertEquals(309908, req.getInt(16), 5);
            assertEquals(552081, req.getInt(20), 5);
        }
    }
}
