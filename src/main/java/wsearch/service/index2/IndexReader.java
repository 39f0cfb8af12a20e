/*
 * Reads byte records from a header-checked file. open checks the header through HeaderFileOpener
 * and reads little-endian offsets of the index and data areas. readRecord then looks a record up
 * in the index and reads its length-prefixed bytes from the data area. open must succeed before
 * readRecord, and seeks paired with reads are synchronized on the file.
 */
package wsearch.service.index2;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

import lombok.SneakyThrows;

public class IndexReader {
	private static Logger logger = Logger.getLogger(IndexReader.class);

	private int readIndexEntry(final int recno) throws IOException {
		// Entries are 4 bytes each and follow a 4-byte count, numbered from 1: recno 3 reads at
		// indexOffset + 4 + 8.
		int nOff = this.indexOffset + (Integer.SIZE / Byte.SIZE) + ((recno - 1) * (Integer.SIZE / Byte.SIZE));

		synchronized (file) {
			file.seek(nOff);

			int offset = file.readInt();
			
			return Integer.reverseBytes(offset);
		}
	}

	public final byte [] readRecord(final int recno) throws IOException {
		
		int readOff = readIndexEntry(recno);
		// An index value of -1 means no record, returned as null.
		if (-1 == readOff)
			return null;

		byte [] record; 
		
		synchronized (file) {
			
			// 레코드 길이는 1바이트로 저장되어 있다
			file.seek(this.dataOffset + readOff + 8);
			// The length is one unsigned byte, so a record holds 0 to 255 bytes.
			record = new byte[file.read()];
			file.read(record);
		}
	
		return record;
		
	}

	@SneakyThrows
	public final boolean open(final String fileName) {
		final byte[] bySig = new byte[] { 'W', '2', 'A', 'L', };

		this.file = HeaderFileOpener.open(fileName, 537985537, bySig);
		if (null == file) {
			logger.error("Open failed [" + fileName + "]");
			return false;
		}

		// record area
		file.seek(0x4c);
		// readInt is big-endian, so reverseBytes turns the stored little-endian value into the
		// real offset.
		this.indexOffset = Integer.reverseBytes(file.readInt());
		file.readInt(); // skip length
		this.dataOffset = Integer.reverseBytes(file.readInt());
		file.readInt(); // skip length

		file.seek(this.indexOffset);
		file.readInt(); // record count

		return true;
	}

	private RandomAccessFile file = null;
	private int indexOffset = 0;
	private int dataOffset = 0;
}
