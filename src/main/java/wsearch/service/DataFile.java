/*
 * Pairs a numeric region code with the data file path configured for it.
 */
package wsearch.service;

public final class DataFile {
	public int code;
	public String fileName;
}
