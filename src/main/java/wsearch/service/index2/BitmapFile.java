/*
 * Reads a block of flag bytes from a header-checked file into memory and answers position lookups
 * from it; isFlagSet returns false until open has succeeded.
 */
package wsearch.service.index2;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

import lombok.SneakyThrows;

public class BitmapFile {

	private static Logger log = Logger.getLogger(BitmapFile.class);
	private static final byte[] magic = { 'W',  '2',  'R',  'V', };

	private byte[] flags = null;

	/**
	 * Positions are 1-based, so pos 1 reads flags[0]; zero, negative or past-the-end positions
	 * return false, and only a byte equal to 1 counts as set.
	 */
	public final boolean isFlagSet(int pos) {
		if (flags == null)
			return false;
		int i = pos - 1;
		return (i >= 0 && i < flags.length) && (1 == flags[i]);
	}

	@SneakyThrows
	public final boolean open(String indexFile) {
		RandomAccessFile file = HeaderFileOpener.open(indexFile, 537985537, magic);
		if (file == null) {
			log.error("Open failed [" + indexFile + "]");
			return false;
		}
		file.seek(76);
		int flagOffset = Integer.reverseBytes(file.readInt());
		int flagSize = Integer.reverseBytes(file.readInt());
		flags = new byte[flagSize];
		file.seek(flagOffset);
		file.read(flags);
		file.close();
		return true;
	}

}
