/*
 * Writes a small search-server data set to disk: euc-kr text tables, one binary lot file per
 * province, a road-name file, a polygon layer with its quadtree, the POI file set, and a
 * properties file naming each path. All binary output goes through the nested Out buffer. The
 * header helper gives the WSF1 and WSF2-family files a shared 76-byte prefix, so the offsets
 * written after it count from 76. The tables POIS, LOTS and HDONG each feed several files, so a
 * POI's codes must agree with the region, class and lot rows for the server's joins and the
 * replies SearchServerTest expects.
 */
package wsearch.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Writes a small sample data set of the search server, one file in each of its formats, from a few
 * hand-made records around 청운동 (종로구), 수유동 (강북구) and 가평읍 대곡리, and the properties file
 * (ServiceConfig keys) that points at them. main(dir) writes it for a manual run.
 */
public final class SampleData {

	/**
	 * Every text file and the POI names and phone numbers are encoded with this charset;
	 * SearchServerTest reuses it to build and read packets.
	 */
	static final Charset EUCKR = Charset.forName("euc-kr");

	/** POIs: name, classA..D, area A, B, Cb (legal), Ch (admin), D, x, y, lot main, sub, tel, no-road flag. */
	static final Object[][] POIS = {
		{ "가온빌딩", 9, 1, 0, 0, 11, 110, 101, 515, 0, 308620, 553610, 12, 3, "02-123-4567", 1 },
		{ "한빛냉면", 1, 1, 1, 1, 11, 110, 101, 515, 0, 308700, 553700, 20, 0, "02-555-0001", 1 },
		{ "수유시장", 1, 1, 0, 0, 11, 305, 103, 615, 0, 313500, 559700, 130, 153, "", 1 },
		{ "한빛분식", 1, 1, 0, 0, 11, 305, 103, 615, 0, 313600, 559800, 130, 154, "", 0 },
	};

	/** Lot file records: province, sgg, lot code, legal serial, admin serial, x, y. */
	static final int[][] LOTS = {
		{ 11, 11110, 100120003, 10100, 51500, 308600, 553600 },
		{ 11, 11110, 100140005, 10100, 51500, 308650, 553620 },
		{ 11, 11110, 100200000, 10100, 51500, 308700, 553700 },
		{ 11, 11110, 200120003, 10100, 51500, 308900, 553900 },
		{ 11, 11305, 101300153, 10300, 61500, 313500, 559700 },
		{ 11, 11305, 101300154, 10300, 61500, 313520, 559710 },
		{ 41, 41820, 100050000, 25021, 25000, 360000, 575000 },
	};

	/** H-dong polygons (squares): min x, min y, max x, max y, and the CSV row. */
	static final Object[][] HDONG = {
		{ 308000, 553000, 309300, 554300, "1111051500,서울특별시,종로구,청운효자동" },
		{ 313000, 559200, 314000, 560200, "1130561500,서울특별시,강북구,수유1동" },
		{ 311000, 551000, 312000, 552000, "1114055000,서울특별시,중구,명동" },
	};

	public static void main(String[] args) throws IOException {
		// Prints the path of the written properties file, so a manual run can pass it to
		// LoopbackServer.main.
		System.out.println(write(new File(args.length > 0 ? args[0] : "sample-data")));
	}

	/** Writes the data set into dir and returns its properties file. */
	public static File write(File dir) throws IOException {
		// The directory and its parents are created if needed; an existing directory is reused,
		// and each file below is overwritten.
		dir.mkdirs();
		text(dir, "regionA.txt", "11,서울특별시,309908,552081\n41,경기도,434800,582000\n");
		text(dir, "regionB.txt", "11110,종로구,309000,553500\n11305,강북구,313000,560000\n41820,가평군,360000,575000\n");
		// Only the first row carries coordinates; the other rows stop after three flag columns.
		text(dir, "regionC.txt", "1111010100,청운동,0,1,0,308600,553600\n1111051500,청운효자동,1,0,0\n"
				+ "1130510300,수유동,0,1,0\n11305615,수유1동,1,0,0\n4182025000,가평읍,0,1,0\n4182025021,대곡리,0,1,1\n");
		text(dir, "classA.txt", "1;음식점\n9;건물\n");
		text(dir, "classB.txt", "1;1;한식\n9;1;업무시설\n");
		text(dir, "classC.txt", "1;1;1;냉면\n");
		text(dir, "classD.txt", "1;1;1;1;평양냉면\n");
		// getRoadNameChoList("11110") is expected to answer ㅅ,ㅈ,ㅎ: the initial consonants of 사직로,
		// 자하문로 and 효자로, in sorted order.
		text(dir, "roadnames.txt", "11110,4100001,자하문로\n11110,4100002,사직로\n11110,4100003,효자로\n11305,4100002,노해로\n");
		text(dir, "custom.txt", "1,수유동,서울특별시,강북구,수유동,,1130510300,313500,559700\n"
				+ "2,청운동,서울특별시,종로구,청운동,,1111010100,308600,553600\n"
				+ "3,가평읍,경기도,가평군,가평읍,,4182025000,359500,574500\n");
		// A tab separates a |-joined address key from its code, and both the full and the short
		// province spelling map to the same code.
		text(dir, "dongmap.txt", "서울특별시|강북구|수유동\t1130510300\n서울특별시|종로구|청운동\t1111010100\n"
				+ "서울|강북구|수유동\t1130510300\n서울|강북구|노해로\t113054100002\n");
		// One lot file per province present in LOTS, named wsf11 and wsf41 to match the
		// service.wsf keys below.
		for (int province : new int[] { 11, 41 }) {
			file(dir, "wsf" + province, lotFile(province));
		}
		file(dir, "wsf11rn", roadFile());
		writeHdongLayer(dir);
		writePoiSet(dir, "poi");

		Properties p = new Properties();
		String d = dir.getAbsolutePath() + File.separator;
		// Only LoopbackServer.main listens on this port; the tests bind port 0 instead.
		p.setProperty("service.port", "5099");
		p.setProperty("service.region.a", d + "regionA.txt");
		p.setProperty("service.region.b", d + "regionB.txt");
		p.setProperty("service.region.c", d + "regionC.txt");
		p.setProperty("service.region.rn", d + "roadnames.txt");
		p.setProperty("service.region.hdongp", d + "hdong");
		p.setProperty("service.wsf.11", d + "wsf11");
		p.setProperty("service.wsf.41", d + "wsf41");
		for (String c : new String[] { "a", "b", "c", "d" })
			p.setProperty("service.class." + c, d + "class" + c.toUpperCase() + ".txt");
		p.setProperty("service.wsf2", d + "poi");
		p.setProperty("service.matchjusodata", d + "custom.txt");
		p.setProperty("service.refdb", d + "dongmap.txt");
		File props = new File(dir, "wsearch.properties");
		try (FileOutputStream out = new FileOutputStream(props)) {
			p.store(out, "search server sample data");
		}
		return props;
	}

	/** WSF1: header, index of sgg blocks, blocks of 21-byte records sorted by lot code. */
	private static byte[] lotFile(int province) {
		TreeMap<Integer, Out> blocks = new TreeMap<Integer, Out>();
		for (int[] l : LOTS) {
			if (l[0] != province)
				continue;
			// The TreeMap keeps the sgg blocks in ascending order, so the index written below and
			// the block bytes come out in the same order.
			blocks.computeIfAbsent(l[1], k -> new Out());
			// Each record is five ints and one byte, 21 bytes, which is why the index divides
			// block sizes by 21. Records keep LOTS order, so LOTS must list each sgg's lot codes
			// ascending for the blocks to stay sorted.
			blocks.get(l[1]).i(l[2]).i(l[3]).i(l[4]).i(l[5]).i(l[6]).b(1);
		}
		Out o = header("WSF1", 0x20110526);
		// 96 is the 76-byte header plus the five ints written next; each index entry takes 12
		// bytes. For province 11, with sggs 11110 and 11305, the data starts at 96 + 24 = 120.
		int indexOffset = 96, dataOffset = indexOffset + 12 * blocks.size(), rel = 0;
		o.i(blocks.size()).i(indexOffset).i(0).i(dataOffset).i(0);
		for (Integer sgg : blocks.keySet()) {
			// rel is the block's offset from the data start: 11110 holds four records (84 bytes),
			// so 11305 gets rel 84 and count 2.
			o.i(sgg).i(rel).i(blocks.get(sgg).size() / 21);
			rel += blocks.get(sgg).size();
		}
		for (Out block : blocks.values())
			o.bytes(block.toBytes());
		return o.toBytes();
	}

	/** WRN1 (big-endian): 56-byte header, 38-byte records, PNU index, road-code index. */
	private static byte[] roadFile() {
		long[][] recs = { // rncode, bon, bu, pnu, postcode
			{ 111104100001L, 10, 0, 1111010100000120003L, 3047 },
			{ 113054100002L, 388, 5, 1130510300001300153L, 1105 },
		};
		// The 4-byte magic and two ints plus the eleven ints below make the 56-byte header.
		Out o = new Out(ByteOrder.BIG_ENDIAN).bytes("WRN1".getBytes()).i(0x20111003).i(0);
		// The PNU index starts after the 38-byte records, and the road-code index after the
		// 12-byte PNU entries.
		int data = 56, pnu = data + 38 * recs.length, rn = pnu + 12 * recs.length;
		o.i(data).i(38 * recs.length).i(recs.length).i(pnu).i(12 * recs.length).i(recs.length)
				.i(rn).i(14 * recs.length).i(recs.length).i(0).i(0);
		for (long[] r : recs)
			o.l(r[0]).s((int) r[1]).s((int) r[2]).b(0).b(1).l(r[3] / 1000000000L).i(12).l(r[3]).i((int) r[4]);
		for (int i = 0; i < recs.length; i++)
			o.l(recs[i][3]).i(i + 1);
		for (int i = 0; i < recs.length; i++)
			o.l(recs[i][0]).i(i + 1).s(1);
		return o.toBytes();
	}

	/** The H-dong layer: polygons (hdong.shp), their quadtree (hdong.indexer) and rows (hdong.csv). */
	private static void writeHdongLayer(File dir) throws IOException {
		Out shp = new Out();
		StringBuilder csv = new StringBuilder();
		double[][] boxes = new double[HDONG.length][];
		for (int i = 0; i < HDONG.length; i++) {
			double x0 = (Integer) HDONG[i][0], y0 = (Integer) HDONG[i][1], x1 = (Integer) HDONG[i][2], y1 = (Integer) HDONG[i][3];
			boxes[i] = new double[] { x0, y0, x1, y1 };
			// The order resets to big-endian for each record header because the previous record
			// left the buffer little-endian. The content is 128 bytes (64 words): shape type 5,
			// bounding box, one part, five points; the ring traces the square clockwise and closes
			// on its first point, as shapefile outer rings do.
			shp.order(ByteOrder.BIG_ENDIAN).i(i + 1).i((44 + 4 + 5 * 16) / 2).order(ByteOrder.LITTLE_ENDIAN)
					.i(5).d(x0).d(y0).d(x1).d(y1).i(1).i(5).i(0)
					.d(x0).d(y0).d(x0).d(y1).d(x1).d(y1).d(x1).d(y0).d(x0).d(y0);
			// CSV row i lines up with shape record i + 1.
			csv.append(HDONG[i][4]).append('\n');
		}
		// The shapefile header is 100 bytes: seven big-endian ints, then little-endian version and
		// shape type, then eight doubles, left zero here. The file length counts 16-bit words:
		// three 136-byte records give (100 + 408) / 2 = 254.
		Out head = new Out(ByteOrder.BIG_ENDIAN).i(9994).i(0).i(0).i(0).i(0).i(0).i((100 + shp.size()) / 2)
				.order(ByteOrder.LITTLE_ENDIAN).i(1000).i(5);
		for (int k = 0; k < 8; k++)
			head.d(0);
		file(dir, "hdong.shp", head.bytes(shp.toBytes()).toBytes());
		file(dir, "hdong.indexer", quadTree(boxes));
		text(dir, "hdong.csv", csv.toString());
	}

	/** Quadtree file of the stand-in IndexFile: one root node holding every item (record i + 1). */
	private static byte[] quadTree(double[][] boxes) {
		// Starting from the extreme values lets the first box set all four bounds; after that,
		// mins shrink and maxes grow.
		double[] ext = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (double[] b : boxes)
			for (int k = 0; k < 4; k++)
				ext[k] = k < 2 ? Math.min(ext[k], b[k]) : Math.max(ext[k], b[k]);
		Out o = new Out().bytes("QIX1".getBytes()).d(ext[0]).d(ext[1]).d(ext[2]).d(ext[3]).i(40);
		// The root node repeats the full extent and holds all boxes.
		o.d(ext[0]).d(ext[1]).d(ext[2]).d(ext[3]).i(boxes.length).i(0).i(0).i(0).i(0);
		for (int i = 0; i < boxes.length; i++)
			o.i(i + 1).i(0).d(boxes[i][0]).d(boxes[i][1]).d(boxes[i][2]).d(boxes[i][3]);
		return o.toBytes();
	}

	/** The WSF2 POI file set with prefix P = dir/name: P, Pkc0, Pvc0, Prp0, Ppm, Pal, Pcl, Prg1, Prg2, Pidx, Prv. */
	private static void writePoiSet(File dir, String name) throws IOException {
		String p = name;
		// main file: header counts and offsets, index of 16-byte entries, 30-byte records + name + tel
		Out data = new Out(), index = new Out().i(POIS.length);
		double[][] points = new double[POIS.length][];
		for (int i = 0; i < POIS.length; i++) {
			Object[] r = POIS[i];
			byte[] nm = ((String) r[0]).getBytes(EUCKR), tel = ((String) r[14]).getBytes(EUCKR);
			index.i(data.size()).i(0).i(0).i(0);
			// Each fixed part is 30 bytes. Area C goes out admin (r[8]) before legal (r[7]). Name
			// and phone lengths are single bytes, so each must stay below 256 euc-kr bytes.
			data.i(i + 1).b(n(r[5])).s(n(r[6])).s(n(r[8])).s(n(r[7])).b(n(r[9]))
					.b(n(r[1])).b(n(r[2])).b(n(r[3])).b(n(r[4])).i(n(r[10])).i(n(r[11]))
					.s(n(r[12])).s(n(r[13])).b(nm.length).b(tel.length).bytes(nm).bytes(tel);
			// A point becomes a zero-size box so the same quadTree writer can index it.
			points[i] = new double[] { n(r[10]), n(r[11]), n(r[10]), n(r[11]) };
		}
		// 104 is the 76-byte header plus the seven ints passed below; here the index is 4 + 4 * 16
		// = 68 bytes, so the records start at 172.
		int base = 76 + 28;
		file(dir, p, header("WSF2", 1, 1, 1, base, index.size(), base + index.size(), data.size())
				.bytes(index.toBytes()).bytes(data.toBytes()).toBytes());

		// keyword tokens -> (pid list, alias pairs); alias 1 = "냉면집" of POI 2
		TreeMap<String, int[][]> tokens = new TreeMap<String, int[][]>();
		for (int i = 0; i < POIS.length; i++)
			tokens.put((String) POIS[i][0], new int[][] { { i + 1 }, {} });
		tokens.put("한빛", new int[][] { { 2, 4 }, {} });
		tokens.put("강북", new int[][] { { 3, 4 }, {} }); // a word of neither name
		tokens.put("냉면집", new int[][] { {}, { 1, 2 } });
		TreeMap<Long, Integer> kc = new TreeMap<Long, Integer>();
		Out vc = new Out(), rp = new Out();
		for (String t : tokens.keySet()) {
			int[][] g = tokens.get(t);
			// The key is the uppercase token's String.hashCode read as unsigned 32 bits, so the
			// TreeMap sorts the keys unsigned; the value is the entry's offset in vc.
			kc.put(t.toUpperCase().hashCode() & 0xFFFFFFFFL, vc.size());
			// The length byte counts UTF-16 chars, not bytes: 한빛 gives 2 and four UTF-16LE bytes.
			vc.b(1).b(t.length()).i(rp.size()).bytes(t.toUpperCase().getBytes(Charset.forName("UTF-16LE")));
			// Each rp entry gives the pid count and the number of alias pairs, then the pids, then
			// the pair ints.
			rp.i(g[0].length).i(g[1].length / 2);
			for (int v : g[0])
				rp.i(v);
			for (int v : g[1])
				rp.i(v);
		}
		// 96 is the header plus these five ints, where the (key, offset) pairs begin; the first
		// and last keys are the lowest and highest unsigned hashes, kept as int bits.
		Out kcf = header("W2KC", 96, 0, kc.size(), (int) (long) kc.firstKey(), (int) (long) kc.lastKey());
		for (Long k : kc.keySet())
			kcf.i((int) (long) k).i(kc.get(k));
		file(dir, p + "kc0", kcf.toBytes());
		// 84 is the 76-byte header plus two ints, where the entries begin; pm and al below use 92
		// for four ints.
		file(dir, p + "vc0", header("W2VC", 84, 0).bytes(vc.toBytes()).toBytes());
		file(dir, p + "rp0", header("W2RP", 84, 0).bytes(rp.toBytes()).toBytes());
		file(dir, p + "pm", header("W2PM", 92, 0, 0, 0).i(0).toBytes());
		byte[] alias = "냉면집".getBytes(EUCKR);
		file(dir, p + "al", header("W2AL", 92, 8, 100, 9 + alias.length).i(1).i(0)
				.i(0).i(0).b(alias.length).bytes(alias).toBytes());

		// category prefixes and area keys -> pids
		TreeMap<Integer, int[]> cl = new TreeMap<Integer, int[]>();
		TreeMap<String, int[]> rg1 = new TreeMap<String, int[]>(), rg2 = new TreeMap<String, int[]>();
		for (int i = 0; i < POIS.length; i++) {
			Object[] r = POIS[i];
			int[] c = { n(r[1]), n(r[2]), n(r[3]), n(r[4]) };
			// The loop stops at the first zero level and packs one byte per level. 한빛냉면 (1,1,1,1)
			// gets 0x01000000, 0x01010000, 0x01010100 and 0x01010101; 가온빌딩 (9,1,0,0) only the
			// first two levels.
			for (int depth = 1; depth <= 4 && c[depth - 1] != 0; depth++)
				add(cl, (c[0] << 24) | (depth > 1 ? c[1] << 16 : 0) | (depth > 2 ? c[2] << 8 : 0) | (depth > 3 ? c[3] : 0), i + 1);
			// Ten-digit area keys at three depths; for 가온빌딩: 1100000000, 1111000000 and
			// 1111010100, the last matching the legal dong code of 청운동.
			add(rg1, String.format("%02d00000000", n(r[5])), i + 1);
			add(rg1, String.format("%02d%03d00000", n(r[5]), n(r[6])), i + 1);
			add(rg1, String.format("%02d%03d%03d%02d", n(r[5]), n(r[6]), n(r[7]), n(r[9])), i + 1);
			// Keyed by admin area: 11, 110, 515 give 1111051500, the code of the 청운효자동 polygon
			// row.
			add(rg2, String.format("%02d%03d%03d00", n(r[5]), n(r[6]), n(r[8])), i + 1);
		}
		file(dir, p + "cl", groupFile("W2CL", cl));
		file(dir, p + "rg1", groupFile("W2RG", rg1));
		file(dir, p + "rg2", groupFile("W2RG", rg2));
		file(dir, p + "idx", quadTree(points));
		// One no-road flag byte per POI, in pid order.
		Out rv = header("W2RV", 84, POIS.length);
		for (Object[] r : POIS)
			rv.b(n(r[15]));
		file(dir, p + "rv", rv.toBytes());
	}

	/** Key index (int key, or a 10-char text key) of (offset, count) over lists of pids. */
	private static byte[] groupFile(String magic, TreeMap<?, int[]> groups) {
		// The index opens with the group count; each entry is the key (a 4-byte int, or 10 bytes
		// of digits), the offset of its pid list in data and the list length.
		Out index = new Out().i(groups.size()), data = new Out();
		for (Object k : groups.keySet()) {
			if (k instanceof Integer)
				index.i((Integer) k);
			else
				index.bytes(((String) k).getBytes());
			index.i(data.size()).i(groups.get(k).length);
			for (int v : groups.get(k))
				data.i(v);
		}
		// 92 is the header plus the four ints, where the index begins; the data follows it.
		return header(magic, 92, index.size(), 92 + index.size(), data.size())
				.bytes(index.toBytes()).bytes(data.toBytes()).toBytes();
	}

	private static <K> void add(TreeMap<K, int[]> m, K key, int pid) {
		// Each add copies the list one longer; pids arrive in POIS order, so every list comes out
		// ascending.
		int[] old = m.containsKey(key) ? m.get(key) : new int[0];
		int[] v = java.util.Arrays.copyOf(old, old.length + 1);
		v[old.length] = pid;
		m.put(key, v);
	}

	private static int n(Object o) {
		// Fails with ClassCastException if a table cell isn't an Integer.
		return (Integer) o;
	}

	/** The 76-byte header of the WSF1/WSF2 files (magic, version, 68 unused bytes), then ints. */
	private static Out header(String magic, int... ints) {
		Out o = new Out().bytes(magic.getBytes());
		// 76 bytes in all: 4-byte magic, version, 68 zeros. WSF1 takes its version from ints[0]
		// and skips it below; every other magic gets the fixed version and all its ints.
		o.i(magic.equals("WSF1") ? ints[0] : 0x20110201).bytes(new byte[68]);
		for (int k = magic.equals("WSF1") ? 1 : 0; k < ints.length; k++)
			o.i(ints[k]);
		return o;
	}

	private static void text(File dir, String name, String s) throws IOException {
		file(dir, name, s.getBytes(EUCKR));
	}

	private static void file(File dir, String name, byte[] b) throws IOException {
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			out.write(b);
		}
	}

	/** A growing byte buffer, little-endian unless told otherwise. */
	private static final class Out {
		private ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);

		Out() {
		}

		Out(ByteOrder order) {
			b.order(order);
		}

		/**
		 * Growing to twice the capacity plus n always leaves room for n more bytes in one step;
		 * flip then put carries over the written bytes, and the new buffer keeps the byte order.
		 */
		private Out room(int n) {
			if (b.remaining() < n) {
				ByteBuffer bigger = ByteBuffer.allocate(b.capacity() * 2 + n).order(b.order());
				b.flip();
				b = bigger.put(b);
			}
			return this;
		}

		Out order(ByteOrder o) { b.order(o); return this; }
		Out b(int v) { room(1).b.put((byte) v); return this; }
		Out s(int v) { room(2).b.putShort((short) v); return this; }
		Out i(int v) { room(4).b.putInt(v); return this; }
		Out l(long v) { room(8).b.putLong(v); return this; }
		Out d(double v) { room(8).b.putDouble(v); return this; }
		Out bytes(byte[] v) { room(v.length).b.put(v); return this; }
		/**
		 * The position is the count of bytes written so far, used above for offsets and sizes.
		 */
		int size() { return b.position(); }
		byte[] toBytes() { return java.util.Arrays.copyOf(b.array(), b.position()); }
	}
}
