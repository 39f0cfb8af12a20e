/*
 * Looks up a list of record numbers by a ten-character area code in a header-checked file. open
 * reads the index and data offsets and the entry count. query formats the four area parts into the
 * text key, searchKey binary-searches the 18-byte index entries by string comparison, and
 * loadRecords appends the matching run of ints from the data area. Seeks and reads run while
 * holding the file's monitor.
 */
package wsearch.service.index2;

import java.io.RandomAccessFile;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import lombok.SneakyThrows;

public class NameIndexFile {

	private static Logger log = Logger.getLogger(NameIndexFile.class);
	private static final byte[] magic = { 'W',  '2',  'R',  'G', };

	private RandomAccessFile file = null;
	private int indexOffset = 0;
	private int dataOffset = 0;
	private int count = 0;

	@SneakyThrows
	private boolean loadRecords(int offset, int length, FilteredRecordList records) {
		byte[] buffer = new byte[length * 4];
		synchronized (file) {
			file.seek(dataOffset + offset);
			file.read(buffer);
		}
		ByteBuffer pb = ByteBuffer.wrap(buffer);
		pb.order(ByteOrder.LITTLE_ENDIAN);
		// The list is not cleared here, so the records are appended after whatever it already
		// holds.
		records.ensureCapacity(length);
		for (int i = 0; i < length; i++) {
			FilteredRecord rec = new FilteredRecord();
			rec.poiRecNo = pb.getInt();
			records.add(rec);
		}
		return true;
	}

	// binary search over sorted 18-byte entries: 10-byte text key, offset, length
	@SneakyThrows
	private int[] searchKey(String key) {
		int l = 0;
		int h = count - 1;
		byte[] buffer = new byte[10];
		synchronized (file) {
			while (l <= h) {
				int i = (l + h) / 2;
				file.seek(indexOffset + 4 + i * 18);
				file.read(buffer);
				// The 10 bytes are decoded with the platform charset and compared
				// lexicographically, so the binary search works only if the entries are sorted in
				// that order.
				int result = (new String(buffer)).compareTo(key);
				if (result == 0) {
					return new int[] { Integer.reverseBytes(file.readInt()), Integer.reverseBytes(file.readInt()), };
				} else if (result > 0) {
					h = i - 1;
				} else {
					l = i + 1;
				}
			}
		}
		return null;
	}

	public final boolean query(int areaA, int areaB, int areaC, int areaD, FilteredRecordList records) {
		// Each part is zero-padded to 2, 3, 3 and 2 digits, so 1, 23, 4, 5 gives 0102300405. A
		// part wider than its field makes a longer key, which can never equal a 10-byte entry.
		String key = String.format("%02d%03d%03d%02d", areaA, areaB, areaC, areaD);
		int[] offsets = searchKey(key);
		if (offsets == null) {
			return false;
		}
		loadRecords(offsets[0], offsets[1], records);
		return true;
	}

	@SneakyThrows
	public final boolean open(String indexFile) {
		file = HeaderFileOpener.open(indexFile, 537985537, magic);
		if (file == null) {
			log.error("Open failed [" + indexFile + "]");
			return false;
		}
		file.seek(76);
		indexOffset = Integer.reverseBytes(file.readInt());
		file.readInt();
		dataOffset = Integer.reverseBytes(file.readInt());
		file.readInt();
		file.seek(indexOffset);
		count = Integer.reverseBytes(file.readInt());
		return true;
	}

}
