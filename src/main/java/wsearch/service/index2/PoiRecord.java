/*
 * Holds one place record as decoded by PoiFile and renders it either as a numeric code string or
 * as a readable summary. toCode joins the area parts, a number supplied by the caller and the
 * zero-padded lot numbers. toString prints every field and decodes the name and phone bytes with
 * the platform charset.
 */
package wsearch.service.index2;

public final class PoiRecord {

	public int poiId;
	public byte areaA;
	public int areaB;
	public int areaCh;
	public int areaCb;
	public byte areaD;
	public byte classA;
	public byte classB;
	public byte classC;
	public byte classD;
	public int x;
	public int y;
	public int lotMajor;
	public int lotMinor;
	public byte[] name;
	public byte[] tel;

	/**
	 * The PoiFile argument is accepted but not stored; the caller fills in the public fields
	 * afterwards.
	 */
	public PoiRecord(PoiFile file) {
	}

	public final String toCode(final int doromgjip) {
		StringBuilder sb = new StringBuilder();
		// Bytes print as signed decimals and ints print without padding, so the code's length
		// varies with the values; areaCh is not part of the code.
		sb.append(areaA).append(areaB).append(areaCb);
		// An areaD of zero or less becomes "00", while a positive areaD prints unpadded, so 5
		// gives "5".
		sb.append(areaD > 0 ? areaD : "00");
		sb.append(doromgjip);
		// lot numbers are zero-padded to four digits
		String main = Integer.toString(lotMajor);
		// For example, lotMajor 7 appends 0007 and 1234 appends 1234; a value with five digits
		// matches no case, so nothing is appended.
		switch (main.length()) {
		case 1:
			sb.append("000").append(lotMajor);
			break;
		case 2:
			sb.append("00").append(lotMajor);
			break;
		case 3:
			sb.append('0').append(lotMajor);
			break;
		case 4:
			sb.append(lotMajor);
			break;
		}
		String sub = Integer.toString(lotMinor);
		switch (sub.length()) {
		case 1:
			sb.append("000").append(lotMinor);
			break;
		case 2:
			sb.append("00").append(lotMinor);
			break;
		case 3:
			sb.append('0').append(lotMinor);
			break;
		case 4:
			sb.append(lotMinor);
			break;
		}
		return sb.toString();
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("POIRecord [poiid=");
		builder.append(poiId);
		builder.append(", areaA=");
		builder.append(areaA);
		builder.append(", areaB=");
		builder.append(areaB);
		builder.append(", areaCH=");
		builder.append(areaCh);
		builder.append(", areaCB=");
		builder.append(areaCb);
		builder.append(", areaD=");
		builder.append(areaD);
		builder.append(", classA=");
		builder.append(classA);
		builder.append(", classB=");
		builder.append(classB);
		builder.append(", classC=");
		builder.append(classC);
		builder.append(", classD=");
		builder.append(classD);
		builder.append(", x=");
		builder.append(x);
		builder.append(", y=");
		builder.append(y);
		builder.append(", lotMajor=");
		builder.append(lotMajor);
		builder.append(", lotMinor=");
		builder.append(lotMinor);
		builder.append(", name=");
		builder.append(name != null ? new String(name) : "");
		builder.append(", tel=");
		builder.append(tel != null ? new String(tel) : "");
		builder.append("]");
		return builder.toString();
	}

}
