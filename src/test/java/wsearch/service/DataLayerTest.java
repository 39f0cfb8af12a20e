package wsearch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import geo.coord.CellRecord;
import geodesy.transform.tm.wgs.util.CoordConverter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import wsearch.service.geocode.AddressMatcher;
import wsearch.service.geocode.GeocodeResult;
import wsearch.service.geocode.Geocoder;
import wsearch.service.handler.RequestDispatcher;
import wsearch.service.index.LotIndex;
import wsearch.service.index.LotRecord;
import wsearch.service.index2.AreaLoader;
import wsearch.service.index2.AreaNode;
import wsearch.service.index2.PoiResult;
import wsearch.service.index2.PoiService;
import wsearch.service.region.RegionItem;
import wsearch.service.region.RegionRepository;
import wsearch.service.road.RoadIndex;
import wsearch.service.road.RoadNameIndex;
import wsearch.service.road.RoadRecord;
import wsearch.service.search.LocationLookup;
import wsearch.service.search.PoiSearch;

/**
 * The search server's data layer on the sample data, loaded and wired by the dispatcher's own
 * constructor, and called the way the dispatcher calls it.
 */
public class DataLayerTest {

	@BeforeClass
	public static void load() throws Exception {
		LoopbackServer.sample();
	}

	/** One of the data-layer objects the dispatcher wired. */
	@SuppressWarnings("unchecked")
	private static <T> T wired(String field) throws Exception {
		Field f = RequestDispatcher.class.getDeclaredField(field);
		f.setAccessible(true);
		return (T) f.get(null);
	}

	private static String names(List l) {
		StringBuilder sb = new StringBuilder();
		for (Object o : l)
			sb.append(o instanceof RegionItem ? ((RegionItem) o).name : ((AreaNode) o).name).append(' ');
		return sb.toString().trim();
	}

	private static String lots(List l) {
		if (l == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (Object o : l) {
			LotRecord r = (LotRecord) o;
			sb.append(r.id).append(r.highRange == 1 ? " 산" : " ").append(r.mainNo).append('-').append(r.subNo).append(' ')
					.append(r.town).append(';');
		}
		return sb.toString();
	}

	private static String[] poiLines(PoiResult r) {
		return r == null ? new String[0] : r.resultString.split("\n");
	}

	@Test
	public void regionListsAndNameSearch() {
		RegionRepository r = RequestDispatcher.regionData;
		assertEquals("서울특별시 경기도", names(r.getDos()));
		assertEquals("종로구 강북구", names(r.getSggsByDo(11)));
		assertEquals("서울특별시", r.findSggByCode(11110).doName);
		assertEquals("청운동", names(r.getEmdrsByCode(11110, 0)));
		assertEquals("청운효자동", names(r.getEmdrsByCode(11110, 1)));
		assertEquals("청운동 청운효자동", names(r.getEmdrsByCode(11110, 2)));
		RegionItem seoul = (RegionItem) r.getDos().get(0);
		assertEquals(126.97794, seoul.wgsX, 0.0005);
		assertEquals(37.56655, seoul.wgsY, 0.0005);
		// A and B names always match; the flags filter level C; the full tree adds children
		assertEquals("청운동", names(r.search(true, false, "청운", false)));
		assertEquals("청운효자동", names(r.search(false, true, "청운", false)));
		assertEquals("종로구 청운동 청운효자동", names(r.search(true, true, "종로", true)));
		assertEquals(1, r.getDongType(11110, 10100));
		assertEquals(2, r.getDongType(11305, 61500));
		assertEquals(0, r.getDongType(11110, 99900));
	}

	@Test
	public void categoryTree() throws Exception {
		AreaLoader t = wired("typeData");
		assertEquals("음식점 건물", names(t.getTopNodes()));
		assertEquals("한식", names(t.getTopChildren(1)));
		assertEquals("냉면", names(t.getSecondLevelChildren(1, 1)));
		assertEquals("평양냉면", names(t.getThirdLevelChildren(1, 1, 1)));
		assertNull(t.getTopChildren(5));
	}

	@Test
	public void roadNamesBySggAndInitial() throws Exception {
		RoadNameIndex n = wired("roadNameData");
		assertEquals("111104100002,사직로;111104100001,자하문로;111104100003,효자로;", n.getCodes("11110"));
		assertEquals("ㅅ,ㅈ,ㅎ", n.getInitials("11110"));
		assertEquals("111104100001,자하문로;", n.findRoadsByDongAndInitial("11110", "ㅈ"));
		assertNull(n.getCodes("99999"));
	}

	@Test
	public void lotLookups() {
		LotIndex l = RequestDispatcher.lotData;
		String both = "1111010100 12-3 청운동;1111010100 산12-3 청운동;";
		assertEquals(both, lots(l.findLots("1111010100", 12, 3)));
		assertEquals(both, lots(l.findLots("11110515", 12, 3))); // admin code: matched on the third field
		assertNull(l.findLots("1111010100", 13, 0));
		assertNull(l.findLots("2611010100", 12, 3));
		assertEquals("1111010100 14-5 청운동;", lots(l.findLotsByMain("1111010100", 14)));
		// relaxed: the exact lots when they exist, else the nearest main number
		assertEquals(both, lots(l.findLotsRelaxed("1111010100", 12, 3)));
		assertEquals("1111010100 12-3 청운동;", lots(l.findLotsRelaxed("1111010100", 13, 0)));
		assertEquals(308900, l.findLot("1111010100", 12, 3, 1).x);
		assertEquals(Arrays.asList("1111010100", "1130510300"), Arrays.asList(l.expandCodes(" 1111010100, ,1130510300")));
		ArrayList<LotRecord> a = l.findLots("1111010100", 12, 3), b = l.findLotsByMain("1111010100", 14);
		b.add(0, a.get(0));
		assertEquals("1111010100 12-3 청운동;1111010100 14-5 청운동;1111010100 산12-3 청운동;", lots(l.merge(a, b)));
		// by point: the nearest lot of the sgg whose H-dong polygon holds the point
		assertEquals("1111010100 12-3 청운동;", lots(l.findLotsByKeys(308610, 553605)));
		assertNull(l.findLotsByKeys(311500, 551500)); // 명동: its sgg has no lots
		assertNull(l.findLotsByKeys(400000, 400000)); // in no polygon
		// the text the client parses: [0] main, [1] sub, [7..9] names, at least 11 fields
		String[] f = new String(LotRecord.toBytes(l.findLots("1130510300", 130, 153)), SampleData.EUCKR).split(";")[0].split(",");
		assertTrue(f.length >= 11);
		assertEquals("130 153 서울특별시 강북구 수유동", f[0] + " " + f[1] + " " + f[7] + " " + f[8] + " " + f[9]);
	}

	@Test
	public void roadAddressToLot() throws Exception {
		RoadIndex roads = wired("roadNameIndex");
		RoadRecord[] recs = roads.lookup("113054100002", "388", "5");
		assertEquals(1, recs.length);
		assertEquals(1130510300001300153L, recs[0].pnu);
		assertEquals(0, roads.lookup("113054100002", "388", "6").length);
		LotRecord lot = RequestDispatcher.lotData.findLot("1130510300", 130, 153, 0);
		assertEquals("노해로 113054100002 388-5", lot.roadName + " " + lot.roadCode + " " + lot.buildingBon + "-" + lot.buildingBu);
	}

	@Test
	public void poiSearch() {
		PoiService p = RequestDispatcher.poiData;
		String[] f = poiLines(p.search((short) 1, (short) 10, "가온빌딩", 0, 0, 0, 0, ""))[0].split(";");
		assertEquals("308620 553610 가온빌딩 12 3 02-123-4567", String.join(" ", Arrays.copyOfRange(f, 0, 3)) + " " + f[11] + " " + f[12] + " " + f[13]);
		assertEquals("건물 업무시설 서울특별시 종로구 청운동 청운효자동", String.join(" ", Arrays.copyOfRange(f, 14, 16)) + " " + String.join(" ", Arrays.copyOfRange(f, 18, 22)));
		assertEquals("308 553 1111010100000120003 자하문로", f[23] + " " + f[24] + " " + f[25] + " " + f[26]);
		assertEquals(2, p.search((short) 1, (short) 10, "한빛", 0, 0, 0, 0, "").totalCount);
		assertEquals("한빛냉면(냉면집)", poiLines(p.search((short) 1, (short) 10, "냉면집", 0, 0, 0, 0, ""))[0].split(";")[2]);
		assertEquals("한빛냉면", poiLines(p.search((short) 1, (short) 10, "한빛 #NORN", 0, 0, 0, 0, ""))[0].split(";")[2]);
		assertNull(p.search((short) 1, (short) 10, "없는이름", 0, 0, 0, 0, ""));
		// category, area code (sgg, admin dong) and area name
		assertEquals(1, p.search((short) 1, (short) 10, "한빛", 1, 1, 1, 1, "").totalCount);
		assertEquals(2, p.search((short) 1, (short) 10, "한빛", 1, 0, 0, 0, "").totalCount);
		for (String area : new String[] { "11305", "11305615", "수유" })
			assertEquals(area, "한빛분식", poiLines(p.search((short) 1, (short) 10, "한빛", 0, 0, 0, 0, area))[0].split(";")[2]);
		// circle (with distance) and box
		String[] near = poiLines(p.searchDetailed((short) 1, (short) 10, "", 0, 0, 0, 0, "", 1, 308700, 553760, 100, 0, 0, 0, 0));
		assertEquals(1, near.length);
		assertEquals("한빛냉면 60", near[0].split(";")[2] + " " + near[0].split(";")[22]);
		assertEquals(2, p.searchDetailed((short) 1, (short) 10, "", 0, 0, 0, 0, "", 2, 0, 0, 0, 313000, 559000, 314000, 560000).totalCount);
	}

	@Test
	public void geocodeAddress() throws Exception {
		Geocoder g = wired("geocoder");
		GeocodeResult r = g.geocode("서울 강북구 수유동 130-153");
		StringBuilder sb = new StringBuilder();
		r.appendCsv(sb, new CellRecord());
		assertTrue(sb.toString(), sb.toString().startsWith("2,서울특별시,강북구,,수유동,313500,559700,1130510300,130,153,0,313,559,,113054100002,노해로,"));
		r = g.geocode("서울 강북구 수유동 999");
		assertEquals(1, r.context.step);
		assertEquals("1130510300 0-0 수유동;", lots(Arrays.asList(r.lot)));
		assertEquals("999|", r.context.parsedEtc);
		r = g.geocode("서울 강북구 없는동 1");
		assertEquals(0, r.context.step);
		assertNull(r.lot);
	}

	@Test
	public void matchLotAndRoadAddress() throws Exception {
		AddressMatcher m = wired("geocoderAlias");
		assertEquals("1130510300 130-153 수유동;", lots(Arrays.asList(m.match("서울 강북구 수유동 130-153").lot)));
		GeocodeResult road = m.match("서울 강북구 노해로 388-5");
		assertEquals(2, road.context.step);
		assertEquals("1130510300 130-153 수유동;", lots(Arrays.asList(road.lot)));
		GeocodeResult san = m.match("서울 강북구 수유동 산130-153");
		assertEquals(1, san.context.step);
		assertEquals("강북구 수유동", san.lot.district + " " + san.lot.town);
	}

	/** 9001 at a KATEC point, sent as WGS84 the way the client sends it. */
	private static String[] lookup(int x, int y, int radius) {
		CellRecord wgs = new CellRecord();
		CoordConverter.inverseTransform(x, y, wgs);
		String r = LocationLookup.lookupLocation(wgs.x + ";" + wgs.y + ";" + radius);
		return r == null ? null : r.split(";", -1);
	}

	@Test
	public void locationLookup() {
		assertEquals("1;가온타워;NW;10;100;;한빛시;중앙구;새솔동;", f(lookup(309450, 551400, 100))); // built in
		assertEquals("1;가온빌딩;W;30;12;3;서울특별시;종로구;청운동;", f(lookup(308650, 553610, 10)));
		assertEquals("1;한빛냉면;S;60;20;0;서울특별시;종로구;청운동;", f(lookup(308700, 553760, 100)));
		// the nearest lot, east and just below the horizontal
		assertEquals("2;;E;500;12;3;서울특별시;종로구;청운동;", f(lookup(308100, 553650, 10)));
		// no lot in the H-dong's sgg: the polygon's names
		assertEquals("3;0.0;0.0;;;0;;;서울특별시;중구;명동;", String.join(";", lookup(311500, 551500, 10)));
		assertNull(lookup(400000, 400000, 10));
	}

	/** Type, name, bearing, distance (to 10 m: the coordinates make a round trip) and the rest. */
	private static String f(String[] f) {
		int d = Integer.parseInt(f[5]);
		return f[0] + ";" + f[3] + ";" + f[4] + ";" + Math.round(d / 10.0) * 10 + ";"
				+ String.join(";", Arrays.copyOfRange(f, 6, f.length));
	}

	@Test
	public void addressAnswers() {
		assertEquals("111;1;\n313500;559700;;130;153;서울특별시;강북구;수유동;", PoiSearch.searchAddress(null, "서울특별시", "강북구", "수유동", "130-153"));
		assertEquals("112;1;\n308600;553600;;12;3;서울특별시;종로구;청운동;", PoiSearch.searchAddress(null, "서울특별시", "종로구", "청운동", "13"));
		assertEquals("111;1;\n313500;559700;;;;서울특별시;강북구;수유동;", PoiSearch.searchAddress(null, "서울특별시", "강북구", "수유동", ""));
		assertEquals("113;1;\n359500;574500;;;;경기도;가평군;가평읍;", PoiSearch.searchAddress(null, "경기도", "가평군", "가평읍", "5"));
		assertEquals("211;1\n308620;553610;가온빌딩;12;3;서울특별시;종로구;청운동;", PoiSearch.searchAddress(null, "서울특별시", "종로구", "청운동 가온빌딩", ""));
		assertEquals("213;1;\n308600;553600;;;;서울특별시;종로구;청운동;", PoiSearch.searchAddress(null, "서울특별시", "종로구", "청운동 없는집", ""));
		assertEquals("300;0\n", PoiSearch.searchAddress(null, "서울특별시", "종로구", "없는동", ""));
	}
}
