/*
 * Reads groups of record numbers from a header-checked file. open takes the data offset from the
 * header, and loadGroups reads the group at a given offset and appends its entries to the caller's
 * list.
 */
package wsearch.service.index2;

import java.io.RandomAccessFile;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import lombok.SneakyThrows;

public final class RecordGroupFile {

	private static Logger log = Logger.getLogger(NameIndexFile.class);
	private static final byte[] magic = { 'W',  '2',  'R',  'P', };

	private RandomAccessFile file = null;
	private int dataOffset = 0;

	@SneakyThrows
	public final boolean loadGroups(int offset, final FilteredRecordList records) {
		int length1 = 0;
		int length2 = 0;
		byte[] buffer;
		synchronized (file) {
			file.seek(dataOffset + offset);
			length1 = Integer.reverseBytes(file.readInt());
			length2 = Integer.reverseBytes(file.readInt());
			// A group holds two counts followed by length1 4-byte record numbers and length2
			// 8-byte pairs; for example, counts of 2 and 1 read 16 bytes.
			buffer = new byte[length1 * 4 + length2 * 8];
			file.read(buffer);
		}
		ByteBuffer pb = ByteBuffer.wrap(buffer);
		pb.order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < length1; i++) {
			FilteredRecord rec = new FilteredRecord();
			rec.poiRecNo = pb.getInt();
			rec.aliasRecNo = 0;
			records.add(rec);
		}
		for (int i = 0; i < length2; i++) {
			FilteredRecord rec = new FilteredRecord();
			// Each pair stores the alias number before the record number.
			rec.aliasRecNo = pb.getInt();
			rec.poiRecNo = pb.getInt();
			records.add(rec);
		}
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
		dataOffset = Integer.reverseBytes(file.readInt());
		file.readInt();
		return true;
	}

}
