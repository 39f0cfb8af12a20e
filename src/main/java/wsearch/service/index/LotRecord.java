package wsearch.service.index;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * One lot (parcel) as the lot index returns it: its 10-digit legal-dong code, lot number, KATEC
 * point, the names of its code and, where the road index knows the lot, its road address.
 */
public class LotRecord implements Comparable<LotRecord> {
	/** 10-digit legal-dong code. */
	public String id = "";
	public short mainNo;
	public short subNo;
	/** 1 for a mountain (san) lot, else 0. */
	public byte highRange;
	public int x;
	public int y;
	/** Record kind byte of the lot file. */
	public byte kind;
	/** Sent beside kind in the 2001-type replies; no data file sets them, so they stay 0. */
	public byte subKind, flag, level;
	public String province = "", district = "", eupmyun = "", town = "";
	public String autoKey = "", roadCode = "", roadName = "", roadBuildingType = "", underground = "",
		buildingName = "", buildingBon = "", buildingBu = "", buildingFloor = "", buildingType = "";

	/** Orders by code, then san flag, main and sub number. */
	public int compareTo(LotRecord o) {
		// Orders lots first by the code string, so all lots of one legal dong sort together.
		int c = id.compareTo(o.id);
		if (c == 0) c = highRange - o.highRange;
		// Shorts and bytes widen to int before subtracting, so no difference overflows: 32767 -
		// (-32768) gives 65535.
		if (c == 0) c = mainNo - o.mainNo;
		if (c == 0) c = subNo - o.subNo;
		return c;
	}

	/**
	 * The euc-kr text of the lots: one record a lot, ended by ';', of 19 fields split by ',':
	 * main, sub, san, code, kind, road code, road name, province, sgg, town, x, y, eup/myeon,
	 * building name, underground, building floor, building type, building main, building sub.
	 */
	public static byte[] toBytes(List lots) {
		StringBuilder sb = new StringBuilder();
		// A null list gives an empty byte array.
		for (int i = 0; lots != null && i < lots.size(); i++) {
			LotRecord r = (LotRecord) lots.get(i);
			Object[] f = { r.mainNo, r.subNo, r.highRange, r.id, r.kind, r.roadCode, r.roadName,
					r.province, r.district, r.town, r.x, r.y, r.eupmyun, r.buildingName, r.underground,
					r.buildingFloor, r.buildingType, r.buildingBon, r.buildingBu };
			// Commas go between fields and none before the first, and a ';' closes each lot. For
			// example: "12,3,0,1234567890,..."
			for (int k = 0; k < f.length; k++)
				sb.append(k == 0 ? "" : ",").append(f[k]);
			sb.append(';');
		}
		try {
			return sb.toString().getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
			// Every JVM need not ship euc-kr. Wrapping the exception means callers don't have to
			// catch a checked exception.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		// A san lot prints the 산 prefix before its number, as in "1234567890 산12-3 (x,y) ...".
		return "LotRecord [" + id + " " + (highRange == 1 ? "산" : "") + mainNo + "-" + subNo + " (" + x + "," + y + ") "
				+ province + " " + district + " " + town + "]";
	}
}
