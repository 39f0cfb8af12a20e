/*
 * Exercises MiddlewareConnector the way the app calls it, against a middleware server and an image
 * server on loopback. Both servers are bound once per class and run on daemon threads. Most tests
 * go through call, which opens a fresh connector on the shared middleware port and turns
 * alternating key and value strings into command parameters sent as "admin". The shared server
 * keeps its state between calls, so changeIsSeenByTheNextQuery must run its steps in order: add a
 * zone, find it, delete it twice, then find nothing. The excel test writes under a webapps
 * directory relative to the working directory and removes it afterwards.
 */
package phos.android.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.middleware.ImageServer;
import standin.middleware.MiddlewareServer;

/** MiddlewareConnector as the app calls it, against the middleware stand-in on 127.0.0.1. */
public class MiddlewareConnectorServerTest {


    /**
     * Bound to a port the OS picks, so tests read it back with getLocalPort rather than using a
     * fixed number.
     */
    private static ServerSocket middleware;
    private static ServerSocket images;
    /**
     * Temporary directory the image server stores into; it is deleted with its contents after the
     * class.
     */
    private static File imageDir;

    @BeforeClass
    public static void startServers() throws Exception {
        middleware = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // The server runs version "2.0", which versionUpWhenTheVersionDiffers relies on.
        start(new MiddlewareServer(middleware, "2.0"));
        imageDir = Files.createTempDirectory("images").toFile();
        images = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        start(new ImageServer(images, imageDir));
    }

    @AfterClass
    public static void stopServers() throws Exception {
        // The server threads are daemons, so they cannot keep the JVM running once the tests end.
        middleware.close();
        images.close();
        delete(imageDir.toPath());
    }

    private static void start(Runnable server) {
        Thread t = new Thread(server);
        t.setDaemon(true);
        t.start();
    }

    private static void delete(Path path) throws Exception {
        try (Stream<Path> s = Files.walk(path)) {
            // Reverse order puts deeper paths before their parents, so each directory is already
            // empty when it is deleted. For example, images/a/b.png goes before images/a, which
            // goes before images. Failed deletes are ignored.
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private static MiddlewareConnector connector(int port) {
        MiddlewareConnector mc = new MiddlewareConnector();
        mc.setMiddlewareInfo("127.0.0.1", port);
        mc.setMSSQLInfo("127.0.0.1", "1433", "TGEO_MCO");
        mc.setConnectTimeOut(10);
        mc.setExecuteTimeOut(30);
        return mc;
    }

    /**
     * Each call builds a new connector, so calls share only the server, not a connection.
     */
    private static ParameterList call(int type, String function, String... kv) throws Exception {
        return call(connector(middleware.getLocalPort()), type, function, kv);
    }

    private static ParameterList call(MiddlewareConnector mc, int type, String function, String... kv) throws Exception {
        ParameterList p = new ParameterList();
        // Reads kv in pairs, even index as key and odd as value: "1","C001" becomes parameter
        // 1=C001. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) p.addCommandParameter(kv[i], kv[i + 1]);
        return mc.execute(type, function, p, "admin");
    }

    @Test
    public void changeIsSeenByTheNextQuery() throws Exception {
        // Type 59 is used here for the add and delete calls, and type 50 for the reads.
        assertEquals("1", call(59, "MOBILE-MAIN_MC71", "1", "시험 지역", "2", "1", "3", "200", "4", "37.5", "5", "127.0",
                "6", "서울특별시 종로구 세종대로 1", "7", "서울특별시 종로구 세종로 1", "90", "C001", "91", "admin").getValue("RESULT"));
        // The index is assigned by the server, so it is found by the zone's name.
        String zone = zoneIdx("시험 지역");
        assertNotNull(zone);
        assertEquals("1", call(59, "MOBILE-MAIN_MC78", "1", zone, "90", "C001", "91", "admin").getValue("RESULT"));
        // Deleting the same zone a second time gives "0", because nothing is left to delete.
        assertEquals("0", call(59, "MOBILE-MAIN_MC78", "1", zone, "90", "C001", "91", "admin").getValue("RESULT"));
        assertEquals(null, zoneIdx("시험 지역"));
    }

    private static String zoneIdx(String name) throws Exception {
        Table t = call(50, "MOBILE-MAIN_MC61", "1", "C001").getTable("RESULT");
        for (int i = 0; i < t.getNumRow(); i++) {
            // Returns the index of the first row whose ZONE_NM matches, or null when no row does.
            if (name.equals(t.getRow(i).getValue("ZONE_NM"))) return t.getRow(i).getValue("ZONE_IDX");
        }
        return null;
    }

    @Test
    public void anUnknownFunctionGivesTheMessageOfItsCode() {
        try {
            call(50, "MOBILE-MAIN_MC99", "1", "C001");
            // fail throws AssertionError, which is not an Exception, so the catch below does not
            // swallow it.
            fail();
        } catch (Exception e) {
            assertEquals("REQUEST_CODE_ERROR", e.getMessage());
        }
    }

    @Test
    public void requestOverSixtyFourKilobytesIsRead() throws Exception {
        // 25000 three-byte characters make 75000 bytes, more than a two-byte length can hold.
        String big = "가".repeat(25000); // 75000 bytes in UTF-8
        Table t = call(50, "MOBILE-MAIN_MC60", "1", "C001", "9", big).getTable("RESULT");
        assertEquals(4, t.getNumRow());
    }

    @Test
    public void pooledConnectionCarriesTwoCalls() throws Exception {
        // Uses its own server, so closing it leaves the shared one running for the other tests.
        ServerSocket own = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        start(new MiddlewareServer(own, "2.0"));
        MiddlewareConnector mc = connector(own.getLocalPort());
        mc.setPooling(true);
        assertEquals(4, call(mc, 50, "MOBILE-MAIN_MC60", "1", "C001").getTable("RESULT").getNumRow());
        // After this line the second call can only succeed over the connection the pool kept from
        // the first call.
        own.close(); // no new connection from here on
        assertEquals("대전 본사", call(mc, 50, "MOBILE-MAIN_MC61", "1", "C002").getTable("RESULT").getRow(0).getValue("ZONE_NM"));
    }

    @Test
    public void versionUpWhenTheVersionDiffers() throws Exception {
        MiddlewareConnector mc = connector(middleware.getLocalPort());
        // "1.0" differs from the server's "2.0", so an update is reported; the matching version is
        // not.
        assertTrue(mc.isVersionUP("1.0"));
        assertFalse(mc.isVersionUP("2.0"));
    }

    @Test
    public void imagesAreStored() throws Exception {
        Path file = Files.createTempFile("car", ".png");
        // Arbitrary bytes; only a byte-for-byte copy is checked.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
        Files.write(file, bytes);
        MiddlewareConnector mc = connector(middleware.getLocalPort());
        mc.setImageServerInfo("127.0.0.1", images.getLocalPort());
        mc.sendImage(file.toString());
        // The same file goes once to the root and once under the group directory cars/1.
        mc.sendImageGroup("cars/1", file.toString());
        String name = file.getFileName().toString();
        // The source is deleted first, so the asserts can only read the server's copies.
        Files.delete(file);
        assertArrayEquals(bytes, Files.readAllBytes(imageDir.toPath().resolve(name)));
        assertArrayEquals(bytes, Files.readAllBytes(imageDir.toPath().resolve("cars/1/" + name)));
    }

    @Test
    public void excelFileHoldsTheRows() throws Exception {
        File webapps = new File("webapps");
        // makeExcelFile writes into webapps/clientapp/excel, so any leftover tree is cleared
        // first.
        if (webapps.exists()) delete(webapps.toPath()); // left by a run that was stopped
        Table t = call(50, "MOBILE-MAIN_MC60", "1", "C001").getTable("RESULT");
        try {
            String name = connector(middleware.getLocalPort()).makeExcelFile("차량", t, "번호,차량번호", "CAR_IDX,CAR_NO");
            String text = new String(Files.readAllBytes(new File("webapps/clientapp/excel/" + name).toPath()), StandardCharsets.UTF_8);
            // Compares the text up to the third row. It has a leading newline, a tab-separated
            // header without a trailing tab, and data rows that each end in a tab.
            assertEquals("\n번호\t차량번호\n1\t서울12가3456\t\n2\t경기34나5678\t\n", text.substring(0, text.indexOf("3\t")));
            assertTrue(text.endsWith("4\t부산78라1234\t\n"));

            Table sums = new Table("SUMS");
            sums.appendRow();
            // The value is stored under -AMOUNT but listed as AMOUNT, and it comes out with
            // thousands separators: 1234567.5 becomes 1,234,567.5.
            sums.setColumn("-AMOUNT", "1234567.5");
            name = connector(middleware.getLocalPort()).makeExcelFile("합계", sums, "금액", "AMOUNT");
            text = new String(Files.readAllBytes(new File("webapps/clientapp/excel/" + name).toPath()), StandardCharsets.UTF_8);
            assertEquals("\n금액\n1,234,567.5\t\n", text);
        } finally {
            // Cleanup runs even when an assertion above fails.
            if (webapps.exists()) delete(webapps.toPath());
        }
    }
}
