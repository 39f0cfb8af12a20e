/*
 * Maps an unsigned 32-bit key to a RecordBits value through a sorted table of 8-byte entries. open
 * reads the table start, the entry count and the key range from the header. find binary-searches
 * the table and returns null when the key is absent.
 */
package wsearch.service.index2;

import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

import lombok.SneakyThrows;

public class OffsetIndexFile {

	private static Logger log = Logger.getLogger(OffsetIndexFile.class);
	private static final byte[] magic = { 'W',  '2',  'K',  'C', };

	private RandomAccessFile file = null;
	private int count = 0;
	private int offsetBase = 0;
	private long minKey = 0;
	private long maxKey = 0;

	// binary search over sorted 8-byte entries: unsigned key, value
	@SneakyThrows
	public final RecordBits find(long key) {
		int l = 0;
		int h = count - 1;
		synchronized (file) {
			while (l <= h) {
				int i = (l + h) / 2;
				file.seek(this.offsetBase + i * 8);
				// Masking reads the key as unsigned, so a stored 0xFFFFFFFF compares as 4294967295
				// rather than -1 and matches the long key passed in.
				long rec_key = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
				if (rec_key == key) {
					return new RecordBits(Integer.reverseBytes(file.readInt()));
				} else if (key < rec_key) {
					h = i - 1;
				} else {
					l = i + 1;
				}
			}
		}
		return null;
	}

	public final long getMinKey() {
		return minKey;
	}

	public final long getMaxKey() {
		return maxKey;
	}

	@SneakyThrows
	public final boolean open(String indexFile) {
		file = HeaderFileOpener.open(indexFile, 537985537, magic);
		if (file == null) {
			log.error("Open failed [" + indexFile + "]");
			return false;
		}
		file.seek(76);
		offsetBase = Integer.reverseBytes(file.readInt());
		file.readInt();
		count = Integer.reverseBytes(file.readInt());
		// The minimum and maximum keys are masked the same way, so callers can compare them
		// directly with the long keys given to find.
		minKey = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
		maxKey = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
		return true;
	}

}
