/*
 * Looks up a list of record numbers by a four-part class key in a header-checked file. open reads
 * the index and data offsets and the entry count, then keeps the file open. query packs the key,
 * searchOffsets binary-searches the index for it, and loadRecords reads the matching run of ints
 * from the data area into the caller's list. Each seek-and-read pair runs while holding the file's
 * monitor, so calls from several threads do not interleave file positions.
 */
package wsearch.service.index2;

import java.io.RandomAccessFile;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import lombok.SneakyThrows;

public class CodeIndexFile {

	private static Logger log = Logger.getLogger(CodeIndexFile.class);
	private static final byte[] magic = { 'W',  '2',  'C',  'L', };

	private RandomAccessFile file = null;
	private int indexOffset = 0;
	private int dataOffset = 0;
	private int count = 0;

	@SneakyThrows
	private boolean loadRecords(int offset, int length, FilteredRecordList records) {
		byte[] buffer = new byte[length * 4];
		synchronized (file) {
			file.seek(this.dataOffset + offset);
			file.read(buffer);
		}
		ByteBuffer pb = ByteBuffer.wrap(buffer);
		pb.order(ByteOrder.LITTLE_ENDIAN);
		records.clear();
		records.ensureCapacity(length);
		for (int i = 0; i < length; i++) {
			FilteredRecord rec = new FilteredRecord();
			rec.poiRecNo = pb.getInt();
			records.add(rec);
		}
		return true;
	}

	// binary search over sorted 12-byte entries: key, offset, length
	@SneakyThrows
	private int[] searchOffsets(int key) {
		int l = 0;
		int h = count - 1;
		synchronized (file) {
			while (l <= h) {
				int i = (l + h) / 2;
				// The index area begins with the 4-byte entry count, so entry i sits at
				// indexOffset + 4 + i * 12.
				file.seek(this.indexOffset + 4 + i * 12);
				// Entries must be sorted by the byte-swapped key, or the search misses keys.
				int rec_key = Integer.reverseBytes(file.readInt());
				if (rec_key == key) {
					return new int[] { Integer.reverseBytes(file.readInt()), Integer.reverseBytes(file.readInt()), };
				} else if (key < rec_key) {
					h = i - 1;
				} else {
					l = i + 1;
				}
			}
		}
		return null;
	}

	public final boolean query(int classA, int classB, int classC, int classD, FilteredRecordList records) {
		// Packs the low byte of each class part into one int key, e.g. 1,2,3,4 gives 0x01020304;
		// higher bits of each argument are dropped.
		int key = ((classA & 0xff) << 24) | ((classB & 0xff) << 16) | ((classC & 0xff) << 8) | (classD & 0xff);
		int[] offsets = searchOffsets(key);
		if (offsets == null)
			return false;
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
		// These ints are read only to move past them; their values are discarded.
		file.readInt();
		dataOffset = Integer.reverseBytes(file.readInt());
		file.readInt();
		file.seek(indexOffset);
		count = Integer.reverseBytes(file.readInt());
		return true;
	}

}
