/*
 * Holds a search's result text with its total and currently returned counts.
 */
package wsearch.service.index2;

public final class PoiResult {
	public String resultString;
	public int totalCount;
	public int currentCount;
	
	public final String toString() {
		return "PoiResult [resultString=" + resultString + ", totalCount=" + totalCount
				+ ", currentCount=" + currentCount + "]";
	}
}
