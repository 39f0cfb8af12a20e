/*
 * Holds one administrative region row as RegionRepository builds it: the code split into numeric
 * parts, names for each level and optional TM and WGS coordinates. Natural ordering looks only at
 * fullCode, which lets the repository sort its lists and binary-search them.
 */
package wsearch.service.region;

import java.util.Arrays;

public final class RegionItem implements Comparable {
	public String code;
	public String name;
	public boolean isHDong = false;
	public boolean isBDong = false;
	public boolean isRi = false;
	public int tmX = 0;
	public int tmY = 0;
	public double wgsX = 0.0;
	public double wgsY = 0.0;
	public int doCode = 0;
	public int sggCode = 0;
	public int dosggCode = 0;
	public int emdrCode = 0;
	public String doName = "";
	public String sggName = "";
	public String emdrName = "";
	public byte[] nameEuckr = null;
	/**
	 * Combined key dosggCode * 100000 + emdrCode; for code 1111010100 it is 11110 * 100000 + 10100
	 * = 1111010100.
	 */
	public long fullCode = 0;
	public String roadName = "";
	public String rnCode = "";
	
	@Override
	public final int compareTo(Object o) {
		RegionItem cmp = (RegionItem) o;
		// Compares with < and > rather than subtracting, because a long difference cannot be
		// returned as an int without losing its sign.
		if(this.fullCode < cmp.fullCode){
			return -1;
		}
		if(this.fullCode > cmp.fullCode){
			return 1;
		}
		return 0;
	}

	@Override
	public final String toString() {
		return "RegionItem [code=" + code + ", name=" + name + ", isHDong=" + isHDong + ", isBDong=" + isBDong
				+ ", isRi=" + isRi + ", kx=" + tmX + ", ky=" + tmY + ", wgsx=" + wgsX + ", wgsy="
				+ wgsY + ", _do=" + doCode + ", _sgg=" + sggCode + ", _dosgg=" + dosggCode + ", _emdr=" + emdrCode
				+ ", _doName=" + doName + ", _sggName=" + sggName + ", _emdrName=" + emdrName + ", name_euckr="
				+ Arrays.toString(nameEuckr) + ", fullcode=" + fullCode +
				", _roadName=" + roadName + ", _rnCode=" + rnCode + "]";
	}
}
