/*
 * Mutable record filled from search-result fields or custom-file columns; only name starts out
 * null.
 */
package wsearch.service.search;

public final class PoiRecord {
	public String name;
	public int posX = 0;
	public int posY = 0;
	public String categoryLarge = "";
	public String categoryMiddle = "";
	public String categorySmall = "";
	public String phone = "";
	public String address = "";
	public long code = 0;
}
