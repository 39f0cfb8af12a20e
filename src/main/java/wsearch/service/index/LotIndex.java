package wsearch.service.index;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import wsearch.service.DataFile;
import wsearch.service.ServiceMain;
import wsearch.service.region.RegionItem;
import wsearch.service.region.RegionRepository;
import wsearch.service.road.RoadIndex;
import wsearch.service.road.RoadRecord;

/**
 * The lot index: one lot file reader per province (service.wsf.<code>), each lookup routed to the
 * reader whose code equals the first two digits of the lot code. Every lot returned carries the
 * names of its code and, when the road index knows it, its road address.
 */
public class LotIndex {
	private static Logger log = Logger.getLogger(LotIndex.class);
	private IndexReader[] readers = new IndexReader[0];
	private RegionRepository regions = null;
	private RoadIndex roads = null;

	/**
	 * Always returns true. A file that fails to open is only logged, as in RoadIndex.
	 */
	public final boolean load() {
		int n = ServiceMain.config.getWsfCount();
		readers = new IndexReader[n];
		for (int i = 0; i < n; ++i) {
			DataFile df = ServiceMain.config.getWsfFile(i);
			readers[i] = new IndexReader(df.code);
			if (readers[i].load(df.fileName))
				log.info("Open [" + df.fileName + "]");
			else
				log.error("Open Failed [" + df.fileName + "]");
		}
		return true;
	}

	public final void setRegionRepository(RegionRepository rr) {
		regions = rr;
		for (int i = 0; i < readers.length; ++i)
			readers[i].setResolver(rr);
	}

	public final void setRoadIndex(RoadIndex index) {
		roads = index;
	}

	/**
	 * The reader of the code's province, null when none is loaded; throws when the code has no two
	 * leading digits.
	 */
	private IndexReader findReader(String code) {
		int c = Integer.parseInt(code.substring(0, 2));
		for (int i = 0; i < readers.length; ++i)
			if (readers[i].isLoaded() && readers[i].getCode() == c)
				return readers[i];
		return null;
	}

	/**
	 * The codes of one request: its comma-separated codes, trimmed, empty ones dropped; null for
	 * null.
	 */
	public final String[] expandCodes(String codes) {
		if (codes == null)
			return null;
		ArrayList<String> l = new ArrayList<String>();
		String[] parts = codes.split(",");
		for (int i = 0; i < parts.length; ++i)
			if (parts[i].trim().length() > 0)
				l.add(parts[i].trim());
		return l.toArray(new String[l.size()]);
	}

	/** The normal and the san lot with this number; null when none. */
	public final ArrayList<LotRecord> findLots(String code, int bon, int bu) {
		try {
			IndexReader r = findReader(code);
			return r == null ? null : filled(r.searchBoth(code, bon, bu));
		} catch (Exception e) {
			log.error("Lot search failed [" + code + "]", e);
			return null;
		}
	}

	/** Every lot of the dong with this main number; null when none. */
	public final ArrayList<LotRecord> findLotsByMain(String code, int bon) {
		try {
			IndexReader r = findReader(code);
			return r == null ? null : filled(r.queryLimited(code, bon));
		} catch (Exception e) {
			log.error("Lot search failed [" + code + "]", e);
			return null;
		}
	}

	/** The exact lots or, when there are none, the lot nearest in main number; null when none. */
	public final ArrayList<LotRecord> findLotsRelaxed(String code, int bon, int bu) {
		try {
			IndexReader r = findReader(code);
			return r == null ? null : filled(r.searchNearest(code, bon, bu));
		} catch (Exception e) {
			log.error("Lot search failed [" + code + "]", e);
			return null;
		}
	}

	/** The one lot with this number and san flag (0 or 1); null when none. */
	public final LotRecord findLot(String code, int bon, int bu, int san) {
		try {
			IndexReader r = findReader(code);
			LotRecord rec = r == null ? null : r.findOne(code, bon, bu, san);
			if (rec != null)
				fillLot(rec);
			return rec;
		} catch (Exception e) {
			log.error("Lot search failed [" + code + "]", e);
			return null;
		}
	}

	/**
	 * The lot nearest to a KATEC point, among the lots of the sgg whose H-dong polygon holds the
	 * point; null when no polygon holds it or its sgg has no lots.
	 */
	public final ArrayList<LotRecord> findLotsAt(int x, int y) {
		String[] row = (regions == null) ? null : regions.queryLocator(x, y);
		if (row == null || row[0].length() < 5)
			return null;
		try {
			IndexReader r = findReader(row[0]);
			return r == null ? null : filled(r.searchPoint(Integer.parseInt(row[0].substring(0, 5)), x, y));
		} catch (Exception e) {
			log.error("Lot search failed [" + x + "," + y + "]", e);
			return null;
		}
	}

	/** Merges two sorted lists into one, keeping one of equal lots. */
	public final ArrayList<LotRecord> merge(ArrayList<LotRecord> a, ArrayList<LotRecord> b) {
		ArrayList<LotRecord> out = new ArrayList<LotRecord>(a.size() + b.size());
		int i = 0, j = 0;
		while (i < a.size() && j < b.size()) {
			int c = a.get(i).compareTo(b.get(j));
			out.add(c <= 0 ? a.get(i) : b.get(j));
			if (c <= 0) i++;
			if (c >= 0) j++;
		}
		out.addAll(a.subList(i, a.size()));
		out.addAll(b.subList(j, b.size()));
		return out;
	}

	/**
	 * Fills the names of the lot's code from the regions (only the sgg names when the code is no
	 * dong, e.g. a road code), and its road columns from the road index.
	 */
	public final void fillLot(LotRecord rec) {
		String code = (rec.id.length() == 8) ? rec.id + "00" : rec.id;
		if (regions == null || code.length() < 10 || !code.matches("[0-9]+"))
			return;
		int dosgg = Integer.parseInt(code.substring(0, 5));
		int emdr = Integer.parseInt(code.substring(5, 10));
		RegionItem item = regions.findEmdr(dosgg, emdr);
		if (item == null)
			item = regions.findSggByCode(dosgg);
		if (item == null)
			return;
		rec.province = item.doName;
		rec.district = item.sggName;
		rec.town = item.emdrName;
		RegionItem emd = (emdr % 100 == 0) ? null : regions.findEmdr(dosgg, emdr / 100 * 100);
		if (emd != null)
			rec.eupmyun = emd.emdrName;

		RoadRecord road = (roads == null || code.length() != 10) ? null
				: roads.find(String.format("%s%d%04d%04d", code, rec.highRange, rec.mainNo, rec.subNo));
		if (road != null) {
			rec.roadCode = Long.toString(road.rncode);
			rec.roadName = (roads.getNameIndex() == null) ? "" : roads.getNameIndex().getRoadName(road.rncode);
			rec.underground = Byte.toString(road.floor);
			rec.buildingBon = Short.toString(road.bldbon);
			rec.buildingBu = Short.toString(road.bldbu);
		}
	}

	private ArrayList<LotRecord> filled(ArrayList found) {
		if (found == null)
			return null;
		ArrayList<LotRecord> lots = new ArrayList<LotRecord>(found.size());
		for (int i = 0; i < found.size(); ++i) {
			fillLot((LotRecord) found.get(i));
			lots.add((LotRecord) found.get(i));
		}
		return lots;
	}
}
