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
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.middleware.ImageServer;
import standin.middleware.MiddlewareServer;

/** MiddlewareConnector as the app calls it, against the middleware stand-in on 127.0.0.1. */
public class MiddlewareConnectorServerTest {

    private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());
    private static final String MONTH = TODAY.substring(0, 6);

    private static ServerSocket middleware;
    private static ServerSocket images;
    private static File imageDir;

    @BeforeClass
    public static void startServers() throws Exception {
        middleware = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        start(new MiddlewareServer(middleware, "2.0"));
        imageDir = Files.createTempDirectory("images").toFile();
        images = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        start(new ImageServer(images, imageDir));
    }

    @AfterClass
    public static void stopServers() throws Exception {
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

    private static ParameterList call(int type, String function, String... kv) throws Exception {
        return call(connector(middleware.getLocalPort()), type, function, kv);
    }

    private static ParameterList call(MiddlewareConnector mc, int type, String function, String... kv) throws Exception {
        ParameterList p = new ParameterList();
        for (int i = 0; i < kv.length; i += 2) p.addCommandParameter(kv[i], kv[i + 1]);
        return mc.execute(type, function, p, "admin");
    }

    private static String error(int type, String function, String... kv) {
        try {
            call(type, function, kv);
        } catch (Exception e) {
            return e.getMessage();
        }
        throw new AssertionError("no error");
    }

    @Test
    public void queryAnswersTheRowsInTableResult() throws Exception {
        Table t = call(50, "MOBILE-MAIN_MC60", "1", "C001").getTable("RESULT");
        assertEquals(4, t.getNumRow());
        assertEquals("서울12가3456", t.getRow(0).getValue("CAR_NO"));
        assertEquals("D1001", t.getRow(0).getValue("DEVICE_ID"));
        assertEquals("부산78라1234", t.getRow(3).getValue("CAR_NO"));
    }

    @Test
    public void changeIsSeenByTheNextQuery() throws Exception {
        assertEquals("1", call(59, "MOBILE-MAIN_MC71", "1", "시험 지역", "2", "1", "3", "200", "4", "37.5", "5", "127.0",
                "6", "서울특별시 종로구 세종대로 1", "7", "서울특별시 종로구 세종로 1", "90", "C001", "91", "admin").getValue("RESULT"));
        String zone = zoneIdx("시험 지역");
        assertNotNull(zone);
        assertEquals("1", call(59, "MOBILE-MAIN_MC78", "1", zone, "90", "C001", "91", "admin").getValue("RESULT"));
        assertEquals("0", call(59, "MOBILE-MAIN_MC78", "1", zone, "90", "C001", "91", "admin").getValue("RESULT"));
        assertEquals(null, zoneIdx("시험 지역"));
    }

    private static String zoneIdx(String name) throws Exception {
        Table t = call(50, "MOBILE-MAIN_MC61", "1", "C001").getTable("RESULT");
        for (int i = 0; i < t.getNumRow(); i++) {
            if (name.equals(t.getRow(i).getValue("ZONE_NM"))) return t.getRow(i).getValue("ZONE_IDX");
        }
        return null;
    }

    @Test
    public void errorsGiveTheMessagesOfTheirCodes() {
        assertEquals("REQUEST_CODE_ERROR", error(50, "MOBILE-MAIN_MC99", "1", "C001"));
        assertEquals("필드 입력 오류입니다.", error(50, "MOBILE-MAIN_MC60"));
        assertEquals("펑션 수행 오류입니다.", error(59, "MOBILE-MAIN_MC77", "1", "1", "2", "본사", "3", "3", "4", "넓게",
                "5", "37.5", "6", "127.0", "7", "", "8", "", "90", "C001", "91", "admin"));
    }

    @Test
    public void requestOverSixtyFourKilobytesIsRead() throws Exception {
        String big = "가".repeat(25000); // 75000 bytes in UTF-8
        Table t = call(50, "MOBILE-MAIN_MC60", "1", "C001", "9", big).getTable("RESULT");
        assertEquals(4, t.getNumRow());
    }

    @Test
    public void pooledConnectionCarriesTwoCalls() throws Exception {
        ServerSocket own = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        start(new MiddlewareServer(own, "2.0"));
        MiddlewareConnector mc = connector(own.getLocalPort());
        mc.setPooling(true);
        assertEquals(4, call(mc, 50, "MOBILE-MAIN_MC60", "1", "C001").getTable("RESULT").getNumRow());
        own.close(); // no new connection from here on
        assertEquals("대전 본사", call(mc, 50, "MOBILE-MAIN_MC61", "1", "C002").getTable("RESULT").getRow(0).getValue("ZONE_NM"));
    }

    @Test
    public void versionUpWhenTheVersionDiffers() throws Exception {
        MiddlewareConnector mc = connector(middleware.getLocalPort());
        assertTrue(mc.isVersionUP("1.0"));
        assertFalse(mc.isVersionUP("2.0"));
    }

    @Test
    public void imagesAreStored() throws Exception {
        Path file = Files.createTempFile("car", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2};
        Files.write(file, bytes);
        MiddlewareConnector mc = connector(middleware.getLocalPort());
        mc.setImageServerInfo("127.0.0.1", images.getLocalPort());
        mc.sendImage(file.toString());
        mc.sendImageGroup("cars/1", file.toString());
        String name = file.getFileName().toString();
        Files.delete(file);
        assertArrayEquals(bytes, Files.readAllBytes(imageDir.toPath().resolve(name)));
        assertArrayEquals(bytes, Files.readAllBytes(imageDir.toPath().resolve("cars/1/" + name)));
    }

    @Test
    public void excelFileHoldsTheRows() throws Exception {
        File webapps = new File("webapps");
        assertFalse(webapps.exists());
        Table t = call(50, "MOBILE-MAIN_MC60", "1", "C001").getTable("RESULT");
        try {
            String name = connector(middleware.getLocalPort()).makeExcelFile("차량", t, "번호,차량번호", "CAR_IDX,CAR_NO");
            String text = new String(Files.readAllBytes(new File("webapps/clientapp/excel/" + name).toPath()), StandardCharsets.UTF_8);
            assertEquals("\n번호\t차량번호\n1\t서울12가3456\t\n2\t경기34나5678\t\n", text.substring(0, text.indexOf("3\t")));
            assertTrue(text.endsWith("4\t부산78라1234\t\n"));
        } finally {
            if (webapps.exists()) delete(webapps.toPath());
        }
    }

    /** Each function the app calls, with the app's parameters, answers the values the app reads. */
    @Test
    public void everyFunctionAnswersWhatTheAppReads() throws Exception {
        String c = "C001";
        reads(50, "MOBILE-MAIN_0005", "USE_YN GRADE COMP_CD MEMBER_ID HANDPHONE BRANCH_CD CONTROL_TYPE", "1", c, "2", "admin", "3", "admin123");
        reads(50, "MOBILE-MAIN_MC01", "CAR_IDX CAR_NO CAR_STATUS LATITUDE LONGITUDE RECV_DT DRIVER_NM", "1", c);
        reads(50, "MOBILE-MAIN_MC03", "LATITUDE LONGITUDE GPS_AZIMUTH GPS_STATUS GPS_SV OLD_ADDR SPEED RPM DAY_MILEAGE "
                + "TOTAL_MILEAGE CAR_STATUS ACC_STATUS VOLT_STATUS DEVICE_VOLT DEV_VOLT_LOW_YN CAR_VOLT CAR_VOLT_LOW_YN "
                + "KEY_STATUS KEY_ON_DATE KEY_OFF_DATE LAST_SEND_DT DRIVER_NM DRIVER_TEL CAR_NO CONTROL_TYPE COMMAND "
                + "NORMAL_YN RADIO_CABLE", "1", c, "2", "1", "3", MONTH);
        reads(50, "MOBILE-MAIN_MC05", "LATITUDE LONGITUDE GPS_AZIMUTH GPS_STATUS GPS_SV OLD_ADDR SPEED DAY_MILEAGE "
                + "TOTAL_MILEAGE CAR_STATUS ACC_STATUS VOLT_STATUS DEVICE_VOLT DEV_VOLT_LOW_YN CAR_VOLT CAR_VOLT_LOW_YN "
                + "DRIVER_NM DRIVER_TEL CAR_NO CONTROL_TYPE COMMAND", "1", c, "2", "admin", "3", "1", "4", TODAY + "090000", "5", MONTH);
        reads(50, "MOBILE-MAIN_MC51", "DRIVING_HOUR", "90", c, "1", "1", "2", TODAY);
        reads(50, "MOBILE-MAIN_MC35", "CAR_IDX CAR_NO DRIVER_NM DRIVING_TIME DAY_MILEAGE", "1", c, "2", "admin",
                "3", TODAY.substring(0, 4), "4", TODAY.substring(4, 6), "5", TODAY.substring(6));
        String points = "RECV_DT ADDR COMMAND GPS_STATUS GPS_SV SPEED VOLT_STATUS DEVICE_VOLT CAR_VOLT DEV_VOLT_LOW_YN "
                + "CAR_VOLT_LOW_YN ROWID RECV_DT_F RADIO_CABLE LATITUDE LONGITUDE CAR_STATUS";
        reads(50, "MOBILE-MAIN_MC36", points, "1", c, "2", "2", "3", MONTH, "4", TODAY);
        reads(50, "MOBILE-MAIN_MC37", points, "1", c, "2", "1", "3", MONTH, "4", TODAY, "5", "08", "6", "10");
        reads(50, "MOBILE-MAIN_MC38", "EVENT_TIME EVENT_NM CONTENTS", "1", c, "2", "1", "3", MONTH);
        reads(50, "MOBILE-MAIN_MC39", "EVENT_TIME EVENT_NM CONTENTS", "1", c, "2", "1", "3", MONTH, "4", TODAY, "5", "08");
        reads(50, "MOBILE-MAIN_MC60", "CAR_IDX DEVICE_ID CAR_NO", "1", c);
        reads(59, "MCO-CONFIG-CAR_0015", null, "90", c, "91", "admin", "1", "1", "2", "(CPO,1,60)");
        reads(50, "MOBILE-MAIN_MC61", "ZONE_IDX ZONE_NM ZONE_TYPE ZONE_DISTANCE ZONE_ADDR CAR_CNT", "1", c);
        reads(50, "MOBILE-MAIN_MC72", "CAR_IDX CAR_NO DRIVER_NM ZONE_CNT", "90", c, "91", "admin", "1", "1", "2", "", "3", "");
        reads(50, "MOBILE-MAIN_MC73", "CAR_IDX CAR_NO DRIVER_NM ZONE_CNT", "90", c, "91", "admin", "1", "1", "2", "", "3", "");
        reads(59, "MOBILE-MAIN_MC74", null, "90", c, "91", "admin", "1", "3", "2", "3");
        reads(59, "MOBILE-MAIN_MC75", null, "90", c, "91", "admin", "1", "3", "2", "3");
        reads(50, "MOBILE-MAIN_MC76", "ZONE_NM ZONE_TYPE ZONE_DISTANCE OLD_ADDR NEW_ADDR LATITUDE LONGITUDE", "1", "3", "90", c);
        reads(59, "MOBILE-MAIN_MC77", null, "1", "3", "2", "수원 지점", "3", "2", "4", "1000", "5", "37.2636", "6", "127.0286",
                "7", "경기도 수원시 팔달구 인계동 1111", "8", "경기도 수원시 팔달구 효원로 241", "90", c, "91", "admin");
        // MOBILE-MAIN_MC71 and MC78: changeIsSeenByTheNextQuery.
    }

    /**
     * A query answers at least one row holding every column in reads, numbers where the app parses
     * them and 14-digit times; a change answers RESULT "1".
     */
    private static void reads(int type, String function, String reads, String... kv) throws Exception {
        ParameterList reply = call(type, function, kv);
        if (reads == null) {
            assertEquals(function, "1", reply.getValue("RESULT"));
            return;
        }
        Table t = reply.getTable("RESULT");
        assertTrue(function, t.getNumRow() > 0);
        for (int i = 0; i < t.getNumRow(); i++) {
            for (String col : reads.split(" ")) {
                String v = t.getRow(i).getValue(col);
                if (v == null || v.trim().isEmpty()) fail(function + " " + col + ": " + v);
                if (col.matches("GPS_SV|DEVICE_VOLT|LATITUDE|LONGITUDE|.*MILEAGE|ZONE_CNT|DRIVING_HOUR")) Double.parseDouble(v);
                if (col.matches("RECV_DT|KEY_O.*_DATE")) assertTrue(function + " " + col, v.matches("\\d{14}"));
            }
        }
    }
}
