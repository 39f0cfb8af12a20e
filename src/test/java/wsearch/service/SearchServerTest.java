/*
 * Runs the search server's codec and dispatcher on a loopback acceptor and checks its replies.
 * start() loads the sample dispatcher once and binds it on a free port shared by all tests.
 * clientJobs goes through SearchClient; the raw-packet tests build requests with packet and fixed
 * and read replies through exchange and render. licenceStopsTheServer replaces the static
 * ServiceMain.config, then puts the sample configuration back for whatever runs after it.
 */
package wsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import geo.coord.CellRecord;
import geodesy.transform.tm.wgs.util.CoordConverter;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import wsearch.connector.SearchClient;
import wsearch.service.handler.RequestDispatcher;
import wsearch.service.handler.ServiceHandler;

/**
 * The search server over loopback: its codec and RequestDispatcher behind an acceptor on
 * 127.0.0.1 (LoopbackServer, started behind the licence), asked by SearchClient for each of its
 * jobs and by raw packets for the codes the client has no method for; then the licence itself.
 */
public class SearchServerTest {

	/**
	 * Only the licence test uses the folder, for its properties file.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static RequestDispatcher disp;
	private static SocketAcceptor server;
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		// sample() writes and loads the data only on its first call in the JVM.
		disp = LoopbackServer.sample();
		// Port 0 lets the system pick a free port; port() reads back which one.
		server = LoopbackServer.bind(0, LoopbackServer.dispatching(disp));
		port = LoopbackServer.port(server);
	}

	@AfterClass
	public static void stop() {
		server.unbindAll();
	}

	/**
	 * Each call gives a fresh client pointed at this test's acceptor.
	 */
	private static SearchClient client() {
		SearchClient c = new SearchClient();
		c.setServer("127.0.0.1", port);
		c.useAreaStatic(false);
		return c;
	}

	/** The WGS84 longitude and latitude of a KATEC point. */
	private static double[] wgs(int x, int y) {
		CellRecord w = new CellRecord();
		// The converter fills the record's x and y, returned as longitude and latitude.
		CoordConverter.inverseTransform(x, y, w);
		return new double[] { w.x, w.y };
	}

	/** Each public query of SearchClient; each reply starts with the text given, or is empty. */
	@Test
	public void clientJobs() throws Exception {
		final SearchClient c = client(), expand = client();
		expand.lotSearchType(2);
		// near lies 10 and 5 units from the 청운동 lot at 308600,553600, so the coordinate lot lookup
		// is expected to answer that lot.
		final double[] near = wgs(308610, 553605), poi = wgs(308650, 553610);
		String suyu = "130,153,0,1130510300,1,113054100002,노해로,서울특별시,강북구,수유동,313500,559700,,,0,,,388,5;";
		String cheongun = "12,3,0,1111010100,1,111104100001,자하문로,서울특별시,종로구,청운동,308600,553600,,,0,,,10,0;";
		String naengmyeon = "308700;553700;한빛냉면;1;1;1;1;11;110;101;515;20;0;02-555-0001;음식점;한식;냉면;평양냉면;서울특별시;종로구;청운동;청운효자동;";
		String bunsik = "313600;559800;한빛분식;1;1;0;0;11;305;103;615;130;154;;음식점;한식;;;서울특별시;강북구;수유동;수유1동;0;";
		String geocoded = "2,서울특별시,강북구,,수유동,313500,559700,1130510300,130,153,0,313,559,,113054100002,노해로,";
		String dongOnly = "1,서울특별시,강북구,,수유동,0,0,1130510300,0,0,0,0,0,,,,,,,,,,,";
		// Expected texts trace the sample data: 한빛 is the token for POIs 2 and 4, hence "2;2;".
		// The XYR query at 308700,553760 ends with 60, the distance to 한빛냉면 at 308700,553700.
		Object[][] jobs = {
			{ (Callable<String>) () -> c.getArea1(), "11,서울특별시,0,309908,552081,126.977" },
			{ (Callable<String>) () -> c.getArea2("11"), "11305,강북구,0,313000,560000,127.012" },
			{ (Callable<String>) () -> c.getArea3("11110"), "1111010100,청운동,2,308600,553600,126.962" },
			{ (Callable<String>) () -> c.getAreaFullcode("1130510300"), "서울특별시,강북구,수유동,2,0,0,;" },
			{ (Callable<String>) () -> c.getAreaFullcode("111104100001"), "서울특별시,종로구,,0,,,자하문로;" },
			{ (Callable<String>) () -> c.getAreaByKeyword("수유"), "1;\n11,305,10300,0,서울특별시,강북구,수유동,,0,0,0.0,0.0,,;" },
			{ (Callable<String>) () -> c.getAreaByKeyword2("종로"), "3;\n11,110,0,0,서울특별시,종로구,,,309000,553500," },
			{ (Callable<String>) () -> c.getRoadNameList("11110", "ㅈ"), "111104100001,자하문로;" },
			{ (Callable<String>) () -> c.getRoadNameChoList("11110"), "ㅅ,ㅈ,ㅎ" },
			{ (Callable<String>) () -> c.getLotXY("1130510300", 130, 153), suyu },
			{ (Callable<String>) () -> expand.getLotXY("1111010100", 13, 0), cheongun },
			{ (Callable<String>) () -> c.getLotXY(near[0], near[1]), cheongun },
			{ (Callable<String>) () -> c.getRoadNameXY("111104100001,113054100002", 388, 5), suyu },
			{ (Callable<String>) () -> c.getTypeA(), "9,건물;1,음식점;" },
			{ (Callable<String>) () -> c.getTypeB(1), "1,한식;" },
			{ (Callable<String>) () -> c.getTypeC(1, 1), "1,냉면;" },
			{ (Callable<String>) () -> c.getTypeD(1, 1, 1), "1,평양냉면;" },
			{ (Callable<String>) () -> c.getTypeB(5), "" },
			{ (Callable<String>) () -> c.queryPOI(1, 10, "한빛"), "2;2;\n" + naengmyeon + "0;308;553;1111010100100200000;;;;;;;;;;;\n" + bunsik },
			{ (Callable<String>) () -> c.queryPOI(1, 10, "한빛", "11305"), "1;1;\n" + bunsik },
			{ (Callable<String>) () -> c.queryPOI(1, 10, "한빛", 1, 1, 1, 1), "1;1;\n" + naengmyeon },
			{ (Callable<String>) () -> c.queryPOI(1, 10, "한빛", "11305", 1, 1, 0, 0), "1;1;\n" + bunsik },
			{ (Callable<String>) () -> c.queryPOI_XYR(1, 10, 308700, 553760, 100, ""), "1;1;\n" + naengmyeon + "60;" },
			{ (Callable<String>) () -> c.queryPOI_Extent(1, 10, 313000, 559000, 314000, 560000, "keyword=한빛"), "1;1;\n" + bunsik },
			// Geocoder: the lot, the dong alone (the rest kept), no dong
			{ (Callable<String>) () -> c.findJusoText("서울 강북구 수유동 130-153"), geocoded },
			{ (Callable<String>) () -> c.findJusoText("서울 강북구 수유동 999"), dongOnly + "999|,;" },
			{ (Callable<String>) () -> c.findJusoText("서울 강북구 없는동 1"), "" },
			// a '-' in the first five characters: AddressMatcher by lot, by road, and a san lot that isn't there
			{ (Callable<String>) () -> c.findJusoText("서울-강북구 수유동 130-153"), geocoded },
			{ (Callable<String>) () -> c.findJusoText("서울-강북구 노해로 388-5"), geocoded },
			{ (Callable<String>) () -> c.findJusoText("서울-강북구 수유동 산130-153"), dongOnly + "130|153|,;" },
		};
		for (int k = 0; k < jobs.length; k++) {
			String reply = ((Callable<String>) jobs[k][0]).call(), want = (String) jobs[k][1];
			// Only a prefix is compared; an empty expectation requires an empty reply, and the job
			// index is in the failure message.
			assertTrue(k + ": " + reply, reply != null && (want.isEmpty() ? reply.isEmpty() : reply.startsWith(want)));
		}
		String s1 = c.queryCustomS1_SearchAddress(poi[0] + ";" + poi[1] + ";10;");
		// 가온빌딩 at 308620,553610 is 30 units from the queried point 308650,553610, the 30 in the
		// expected ending.
		assertTrue(s1, s1.startsWith("1;126.963") && s1.endsWith(";가온빌딩;W;30;12;3;서울특별시;종로구;청운동;"));
	}

	private static final Charset EUCKR = SampleData.EUCKR;

	private static ByteBuffer le(int n) {
		// Request headers and bodies are all little-endian.
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** A request: the 16-byte header (signature, version, code, body length) and the body. */
	private static byte[] packet(String signature, int code, byte[] body) {
		// The signature must be four bytes to keep the header at 16 bytes.
		return le(16 + body.length).put(signature.getBytes()).putInt(20090616).putInt(code).putInt(body.length).put(body).array();
	}

	private static byte[] packet(int code, byte[] body) {
		return packet("WSN1", code, body);
	}

	/** s in euc-kr, zero-padded to n bytes. */
	private static byte[] fixed(String s, int n) {
		// Longer text is cut to n bytes, shorter text padded with zeros, which render's text drops
		// again.
		return Arrays.copyOf(s.getBytes(EUCKR), n);
	}

	/**
	 * Writes the pieces one at a time on one connection, then reads one reply per layout, rendered
	 * by it: i = int, t = int length + text, s = short length + text, r = the rest as text,
	 * F = count + 44-byte region records (code, name, flags), L = count + 22-byte lot records.
	 * Returns null when the server closes the connection first.
	 */
	private static List<String> exchange(int port, String[] layouts, byte[]... pieces) throws Exception {
		try (Socket so = new Socket(InetAddress.getLoopbackAddress(), port)) {
			// No delay and the 100 ms pause make each piece tend to reach the server as its own
			// read, which the split-request test needs.
			so.setTcpNoDelay(true);
			// A missing reply fails after ten seconds with a socket timeout instead of hanging.
			so.setSoTimeout(10000);
			OutputStream out = so.getOutputStream();
			for (byte[] p : pieces) {
				out.write(p);
				out.flush();
				Thread.sleep(100);
			}
			DataInputStream in = new DataInputStream(so.getInputStream());
			List<String> replies = new ArrayList<String>();
			for (String layout : layouts) {
				byte[] h = new byte[16];
				// Reading one byte first tells a closed connection (-1) apart from a reply;
				// readFully would throw instead.
				if (in.read(h, 0, 1) < 0)
					return null;
				in.readFully(h, 1, 15);
				// The body length sits at header offset 12 and the reply code at offset 8.
				byte[] body = new byte[le(16).put(h).getInt(12)];
				in.readFully(body);
				replies.add(le(16).put(h).getInt(8) + ":" + render(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN), layout));
			}
			return replies;
		}
	}

	private static String render(ByteBuffer b, String layout) {
		StringBuilder sb = new StringBuilder();
		for (char c : layout.toCharArray()) {
			// 's' reads a short length, 'r' takes what is left, and every other letter starts with
			// an int.
			int n = c == 's' ? b.getShort() : c == 'r' ? b.remaining() : b.getInt();
			for (int k = 0; c == 'F' && k < n; k++) {
				sb.append(text(b, 10)).append(',').append(text(b, 30)).append(',').append(b.get()).append(';');
				// Skipping three bytes makes each region record 44: 10 + 30 + 1 + 3.
				b.position(b.position() + 3);
			}
			for (int k = 0; c == 'L' && k < n; k++) {
				// Four leading bytes are skipped, then two ints and a 10-byte code make 22.
				b.position(b.position() + 4);
				sb.append(b.getInt()).append(',').append(b.getInt()).append(',').append(text(b, 10)).append(';');
			}
			// 'i' prints its int; t, s and r print n bytes of text; F and L print nothing more
			// here.
			sb.append(c == 'i' ? n + ";" : "tsr".indexOf(c) >= 0 ? text(b, n) : "");
		}
		return sb.toString();
	}

	private static String text(ByteBuffer b, int n) {
		byte[] t = new byte[n];
		b.get(t);
		// Every NUL is removed, not only trailing padding.
		return new String(t, EUCKR).replace("\0", "");
	}

	/** The codes that SearchClient has no method for, by raw packets; 9002 with and without a lot number. */
	@Test
	public void codesWithoutAClientMethod() throws Exception {
		// The 9002 reply for the dong alone lacks the 130 and 153 that the lot query returns.
		String lot = "서울특별시;강북구;수유동;130-153", dong = "서울특별시;강북구;수유동;", poi = "313600;559800;한빛분식;1;1;0;0;11;305;";
		Object[][] codes = {
			{ 1001, le(32).putInt(1), "F", "41,경기도,0;11,서울특별시,0;" },
			{ 1002, le(44).putInt(2).put(fixed("수유", 30)), "it", "2;11;305;0;61500;서울특별시;강북구;;수유1동;0;0;\n11;305;10300;0;서울특별시;강북구;수유동;;0;0;\n" },
			{ 2001, le(14).put(fixed("1130510300", 10)).putShort((short) 130).putShort((short) 153), "L", "313500,559700,1130510300;" },
			{ 2002, le(18).put(fixed("1111010100", 10)).putShort((short) 13).putShort((short) 0).putInt(2), "L", "308600,553600,1111010100;" },
			{ 2003, le(8).putInt(308610).putInt(553605), "L", "308600,553600,1111010100;" },
			{ 2014, ByteBuffer.wrap("113054100002;388;5".getBytes(EUCKR)), "r", "130,153,0,1130510300,1,113054100002,노해로," },
			{ 4001, le(70).putInt(0).putInt(0).putInt(0).putInt(0).putShort((short) 1).putShort((short) 10)
					.put(fixed("11305", 10)).put(fixed("한빛", 40)), "iit", "1;1;" + poi },
			{ 4002, le(102).putInt(0).putInt(0).putInt(0).putInt(0).putShort((short) 1).putShort((short) 10)
					.put(new byte[50]).putInt(1).putInt(308700).putInt(553760).putInt(100), "iit", "1;1;308700;553700;한빛냉면;" },
			{ 9002, le(2 + lot.getBytes(EUCKR).length).putShort((short) lot.getBytes(EUCKR).length).put(lot.getBytes(EUCKR)), "s",
					"111;1;\n313500;559700;;130;153;서울특별시;강북구;수유동;" },
			{ 9002, le(2 + dong.getBytes(EUCKR).length).putShort((short) dong.getBytes(EUCKR).length).put(dong.getBytes(EUCKR)), "s",
					"111;1;\n313500;559700;;;;서울특별시;강북구;수유동;" },
		};
		for (Object[] c : codes) {
			// Each request gets its own connection and a single reply.
			String reply = exchange(port, new String[] { (String) c[2] }, packet((Integer) c[0], ((ByteBuffer) c[1]).array())).get(0);
			assertTrue(reply, reply.startsWith(c[0] + ":" + c[3]));
		}
	}

	/** A request split over three writes gives one reply; two requests in one write give two. */
	@Test
	public void decoderJoinsSplitRequestsAndSplitsJoinedOnes() throws Exception {
		// Cuts at 5 and 20 leave the first piece inside the 16-byte header and make the second
		// straddle header and body.
		byte[] area = packet(1003, le(32).putInt(2).putInt(11).array());
		List<String> r = exchange(port, new String[] { "it" }, Arrays.copyOfRange(area, 0, 5), Arrays.copyOfRange(area, 5, 20),
				Arrays.copyOfRange(area, 20, area.length));
		assertTrue(r.get(0), r.get(0).startsWith("1003:2;11305,강북구,"));
		byte[] cho = packet(1006, "11110;".getBytes(EUCKR)), list = packet(1005, "11305;;".getBytes(EUCKR));
		byte[] both = Arrays.copyOf(cho, cho.length + list.length);
		System.arraycopy(list, 0, both, cho.length, list.length);
		// Two requests in one write must come back as two replies in request order.
		assertEquals(Arrays.asList("1006:ㅅ,ㅈ,ㅎ", "1005:113054100002,노해로;"), exchange(port, new String[] { "r", "r" }, both));
	}

	@Test
	public void badSignatureClosesTheSession() throws Exception {
		// An unknown signature must close the connection before any reply, so exchange returns
		// null.
		assertNull(exchange(port, new String[] { "r" }, packet("WSN2", 1006, new byte[0])));
	}

	/**
	 * The licence stays in force: ServiceMain loads its configuration, stops at the licence key and
	 * returns without binding its port, and ServiceHandler closes every session at once.
	 */
	@Test
	public void licenceStopsTheServer() throws Exception {
		int free;
		// Binding port 0 and closing at once yields a port that is free for the moment.
		try (ServerSocket ss = new ServerSocket(0)) {
			free = ss.getLocalPort();
		}
		File f = tmp.newFile("licence.properties");
		// The configuration holds only the port.
		Files.write(f.toPath(), ("service.port=" + free + "\n").getBytes());
		final List<String> log = new ArrayList<String>();
		AppenderSkeleton logged = new AppenderSkeleton() {
			protected void append(LoggingEvent e) {
				log.add(e.getRenderedMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(ServiceMain.class).addAppender(logged);
		try {
			ServiceMain.main(new String[] { f.getPath() });
			assertEquals(free, ServiceMain.config.getListenPort());
			assertEquals("Invalid license key.\n", log.get(log.size() - 1));
		} finally {
			Logger.getLogger(ServiceMain.class).removeAppender(logged);
			// ServiceMain.main replaced the static configuration, so the sample one is restored
			// for later tests.
			LoopbackServer.sampleConfig();
		}
		// Binding the port again only succeeds if ServiceMain never bound it; otherwise a
		// BindException fails the test.
		new ServerSocket(free).close();

		SocketAcceptor licensed = LoopbackServer.bind(0, new ServiceHandler(disp));
		try {
			// No request is sent: a null result means the handler closed the session on its own.
			assertNull(exchange(LoopbackServer.port(licensed), new String[] { "r" }));
		} finally {
			licensed.unbindAll();
		}
	}
}
