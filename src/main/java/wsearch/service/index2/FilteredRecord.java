/*
 * A search hit carrying a record number, an alias record number and an x/y position, ordered by
 * ascending record number.
 */
package wsearch.service.index2;

public final class FilteredRecord implements Comparable
{
	public FilteredRecord(int recordNo, int posx, int posy) {
		this.poiRecNo = recordNo;
		this.x = posx;
		this.y = posy;
	}

	public int compareTo(Object arg0) {
		return compareByPoiNo((FilteredRecord)arg0);
	}
	
	public int compareByPoiNo(FilteredRecord arg) {
		// The difference of the two numbers: 7 against 3 gives 4, so the first sorts after the
		// second.
		return (this.poiRecNo - arg.poiRecNo);
	}
	
	public String toString() {
		return "FilteredRecord [POIRecNo=" + poiRecNo + ", AliasRecNo=" + aliasRecNo + ", x=" + x + ", y=" + y + "]";
	} 
	
	public FilteredRecord() {
		
	}
	
	protected int poiRecNo;
	protected int aliasRecNo;
	protected int x;
	protected int y;	
}
