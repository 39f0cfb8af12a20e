package wsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import geo.coord.CellRecord;
import geodesy.transform.tm.wgs.util.CoordConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import wsearch.service.geocode.AddressMatcher;
import wsearch.service.geocode.DongMatcher;
import wsearch.service.geocode.Geocoder;
import wsearch.service.handler.RequestDispatcher;
import wsearch.service.index.LotIndex;
import wsearch.service.index.LotRecord;
import wsearch.service.index2.PoiResult;
import wsearch.service.index2.PoiService;
import wsearch.service.region.RegionItem;
import wsearch.service.region.RegionRepository;
import wsearch.service.search.LocationLookup;
import wsearch.service.search.PoiSearch;

/**
 * The search server's data layer on the sample data, loaded and wired by the dispatcher's own
 * constructor and reached through the data objects it exposes: the branches, misses and answers
 * that the client's jobs over loopback (SearchServerTest) don't reach.
 */
public class DataLayerTest {

	@BeforeClass
	public static void load() throws Exception {
		// sample() builds the dispatcher, and its constructor fills the static data fields read
		// below.
		LoopbackServer.sample();
	}

	private static String names(List l) {
		StringBuilder sb = new StringBuilder();
		for (Object o : l)
			sb.append(((RegionItem) o).name).append(' ');
		return sb.toString().trim();
	}

	private static String lots(List l) {
		if (l == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (Object o : l) {
			LotRecord r = (LotRecord) o;
			// highRange 1 puts "산" before the main number.
			sb.append(r.id).append(r.highRange == 1 ? " 산" : " ").append(r.mainNo).append('-').append(r.subNo).append(' ')
					.append(r.town).append(';');
		}
		return sb.toString();
	}

	private static String[] poiLines(PoiResult r) {
		// A null result gives an empty array, so indexing [0] fails the test at that point.
		return r == null ? new String[0] : r.resultString.split("\n");
	}

	@Test
	public void regionTypesFlagsAndDongType() {
		RegionRepository r = RequestDispatcher.regionData;
		// For the same code, 0 and 1 each give one name, and 2 gives both.
		assertEquals("청운동", names(r.getEmdrsByCode(11110, 0)));
		assertEquals("청운효자동", names(r.getEmdrsByCode(11110, 1)));
		assertEquals("청운동 청운효자동", names(r.getEmdrsByCode(11110, 2)));
		// A and B names always match; the flags filter level C
		assertEquals("청운동", names(r.search(true, false, "청운", false)));
		assertEquals("청운효자동", names(r.search(false, true, "청운", false)));
		assertEquals(1, r.getDongType(11110, 10100));
		assertEquals(2, r.getDongType(11305, 61500));
		// An unknown dong code gives type 0.
		assertEquals(0, r.getDongType(11110, 99900));
	}

	@Test
	public void lotLookups() {
		LotIndex l = RequestDispatcher.lotData;
		String both = "1111010100 12-3 청운동;1111010100 산12-3 청운동;";
		assertEquals(both, lots(l.findLots("11110515", 12, 3))); // admin code: matched on the third field
		assertNull(l.findLots("1111010100", 13, 0));
		assertNull(l.findLots("2611010100", 12, 3)); // no lot file for the province
		assertNull(l.findLots("서울", 12, 3));
		assertEquals("1111010100 14-5 청운동;", lots(l.findLotsByMain("1111010100", 14)));
		// relaxed, when exact lots exist: those, each once
		assertEquals(both, lots(l.findLotsRelaxed("1111010100", 12, 3)));
		// Codes are split on commas and trimmed, and blank entries are dropped.
		assertEquals(Arrays.asList("1111010100", "1130510300"), Arrays.asList(l.expandCodes(" 1111010100, ,1130510300")));
		ArrayList<LotRecord> a = l.findLots("1111010100", 12, 3), b = l.findLotsByMain("1111010100", 14);
		// Putting a's first lot at the head of b creates a duplicate; merge must output it only
		// once.
		b.add(0, a.get(0));
		assertEquals("1111010100 12-3 청운동;1111010100 14-5 청운동;1111010100 산12-3 청운동;", lots(l.merge(a, b)));
		// by point (2003): no lot in the sgg of the H-dong polygon, or no polygon
		assertNull(l.findLotsAt(311500, 551500)); // 명동: its sgg has no lots
		assertNull(l.findLotsAt(400000, 400000));
	}

	@Test
	public void poiSearch() {
		PoiService p = RequestDispatcher.poiData;
		// a POI with a road record gets its road columns
		String[] f = poiLines(p.search((short) 1, (short) 10, "가온빌딩", 0, 0, 0, 0, ""))[0].split(";");
		// The fields come from the first result line split on ";": 2 is the name, 25 and 26 are
		// the road columns.
		assertEquals("가온빌딩 1111010100000120003 자하문로", f[2] + " " + f[25] + " " + f[26]);
		assertEquals("한빛냉면(냉면집)", poiLines(p.search((short) 1, (short) 10, "냉면집", 0, 0, 0, 0, ""))[0].split(";")[2]);
		assertEquals("한빛냉면", poiLines(p.search((short) 1, (short) 10, "한빛 #NORN", 0, 0, 0, 0, ""))[0].split(";")[2]);
		assertNull(p.search((short) 1, (short) 10, "없는이름", 0, 0, 0, 0, ""));
		// area by admin dong code and by name
		for (String area : new String[] { "11305615", "수유" })
			assertEquals(area, "한빛분식", poiLines(p.search((short) 1, (short) 10, "한빛", 0, 0, 0, 0, area))[0].split(";")[2]);
		// a circle over 46 km across: the nearer POI first, with its distance
		f = poiLines(p.searchDetailed((short) 1, (short) 10, "", 0, 0, 0, 0, "", 1, 360000, 556000, 49000, 0, 0, 0, 0))[0].split(";");
		assertEquals("한빛분식 46555", f[2] + " " + f[22]);
	}

	/** Input that does not parse (blank, or not starting with Hangul) gives no result. */
	@Test
	public void unparsedAddressGivesNull() {
		AddressMatcher m = new AddressMatcher();
		Geocoder g = new Geocoder();
		m.setDongMatcher(new DongMatcher());
		g.setDongMatcher(new DongMatcher());
		for (String in : new String[] { " ", "abc" }) {
			assertNull(in, m.match(in));
			assertNull(in, g.geocode(in));
		}
	}

	/** 9001 at a KATEC point, sent as WGS84 the way the client sends it. */
	private static String[] lookup(int x, int y, int radius) {
		CellRecord wgs = new CellRecord();
		CoordConverter.inverseTransform(x, y, wgs);
		String r = LocationLookup.lookupLocation(wgs.x + ";" + wgs.y + ";" + radius);
		// A limit of -1 keeps trailing empty fields, so the field positions stay fixed.
		return r == null ? null : r.split(";", -1);
	}

	@Test
	public void locationLookup() {
		assertEquals("1;가온타워;NW;10;100;;한빛시;중앙구;새솔동;", summary(lookup(309450, 551400, 100))); // built in
		assertEquals("1;한빛냉면;S;60;20;0;서울특별시;종로구;청운동;", summary(lookup(308700, 553760, 100))); // a POI due south
		// the nearest lot, east and just below the horizontal
		assertEquals("2;;E;500;12;3;서울특별시;종로구;청운동;", summary(lookup(308100, 553650, 10)));
		// no lot in the H-dong's sgg: the polygon's names
		assertEquals("3;0.0;0.0;;;0;;;서울특별시;중구;명동;", String.join(";", lookup(311500, 551500, 10)));
		// A point outside every polygon gives null.
		assertNull(lookup(400000, 400000, 10));
	}

	/** Type, name, bearing, distance (to 10 m: the coordinates make a round trip) and the rest. */
	private static String summary(String[] f) {
		// f[5] is the distance, rounded to 10 m; fields 1 and 2 are left out of the summary.
		int d = Integer.parseInt(f[5]);
		return f[0] + ";" + f[3] + ";" + f[4] + ";" + Math.round(d / 10.0) * 10 + ";"
				+ String.join(";", Arrays.copyOfRange(f, 6, f.length));
	}

	@Test
	public void addressAnswers() {
		assertEquals("112;1;\n308600;553600;;12;3;서울특별시;종로구;청운동;", PoiSearch.searchAddress(null, "서울특별시", "종로구", "청운동", "13"));
		assertEquals("113;1;\n359500;574500;;;;경기도;가평군;가평읍;", PoiSearch.searchAddress(null, "경기도", "가평군", "가평읍", "5"));
		assertEquals("211;1\n308620;553610;가온빌딩;12;3;서울특별시;종로구;청운동;", PoiSearch.searchAddress(null, "서울특별시", "종로구", "청운동 가온빌딩", ""));
		assertEquals("213;1;\n308600;553600;;;;서울특별시;종로구;청운동;", PoiSearch.searchAddress(null, "서울특별시", "종로구", "청운동 없는집", ""));
		// POIs hit, but no name starts or ends with the rest: the town
		assertEquals("213;1;\n313500;559700;;;;서울특별시;강북구;수유동;", PoiSearch.searchAddress(null, "서울특별시", "강북구", "수유동 강북", ""));
		// A town that isn't found gives "300;0" and no result line.
		assertEquals("300;0\n", PoiSearch.searchAddress(null, "서울특별시", "종로구", "없는동", ""));
	}
}
