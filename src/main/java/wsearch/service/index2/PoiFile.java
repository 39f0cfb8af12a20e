/*
 * Reads fixed-layout place records by 1-based id from a header-checked file. open reads three
 * counts and the index and data offsets from the header. readRecord looks up the record's data
 * offset in a 16-byte-per-entry index, reads a 30-byte fixed part followed by name and phone
 * bytes, and unpacks them into a PoiRecord. Each seek-and-read sequence holds the file's monitor.
 */
package wsearch.service.index2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import lombok.SneakyThrows;

public class PoiFile {

	private static Logger log = Logger.getLogger(PoiFile.class);
	private static final byte[] magic = { 'W',  'S',  'F',  '2', };

	private RandomAccessFile file = null;
	private int countA = 0;
	private int countB = 0;
	private int countC = 0;
	private int indexOffset = 0;
	private int dataOffset = 0;

	private int readIndexOffset(int pid) throws IOException {
		// The entry for pid lies (pid - 1) * 16 bytes past the 4-byte count; for example, pid 3
		// reads the int at indexOffset + 36, and only that first int of the entry is used.
		int pos = this.indexOffset + 4 + ((pid - 1) * 16);
		int offset = 0;
		synchronized (file) {
			file.seek(pos);
			offset = file.readInt();
		}
		return Integer.reverseBytes(offset);
	}

	public final PoiRecord readRecord(int pid) throws IOException {
		int pos = readIndexOffset(pid);
		// An index value of -1 marks an id that has no record.
		if (-1 == pos)
			return null;
		byte[] buffer = new byte[30];
		byte[] pname = null;
		byte[] ptel = null;
		synchronized (file) {
			file.seek(this.dataOffset + pos);
			file.read(buffer);
			// Bytes 28 and 29 of the fixed part hold the name and phone lengths. A zero or
			// negative signed byte leaves that field null.
			if (buffer[28] > 0) {
				pname = new byte[buffer[28]];
				file.read(pname);
			}
			if (buffer[29] > 0) {
				ptel = new byte[buffer[29]];
				file.read(ptel);
			}
		}
		ByteBuffer pb = ByteBuffer.wrap(buffer);
		pb.order(ByteOrder.LITTLE_ENDIAN);
		PoiRecord rec = new PoiRecord(this);
		// The fields are read in file order, 4+1+2+2+2+1+4+4+4+2+2 = 28 bytes, which ends where
		// the two length bytes begin.
		rec.poiId = pb.getInt();
		rec.areaA = pb.get();
		rec.areaB = pb.getUnsignedShort();
		rec.areaCh = pb.getUnsignedShort();
		rec.areaCb = pb.getUnsignedShort();
		rec.areaD = pb.get();
		rec.classA = pb.get();
		rec.classB = pb.get();
		rec.classC = pb.get();
		rec.classD = pb.get();
		rec.x = pb.getInt();
		rec.y = pb.getInt();
		rec.lotMajor = pb.getUnsignedShort();
		rec.lotMinor = pb.getUnsignedShort();
		rec.name = pname;
		rec.tel = ptel;
		return rec;
	}

	public final int getCountA() {
		return countA;
	}

	public final int getCountB() {
		return countB;
	}

	public final int getCountC() {
		return countC;
	}

	@SneakyThrows
	public final boolean open(String indexFile) {
		file = HeaderFileOpener.open(indexFile, 537985537, magic);
		if (file == null) {
			log.error("Open failed [" + indexFile + "]");
			return false;
		}
		file.seek(76);
		countA = Integer.reverseBytes(file.readInt());
		countB = Integer.reverseBytes(file.readInt());
		countC = Integer.reverseBytes(file.readInt());
		indexOffset = Integer.reverseBytes(file.readInt());
		file.readInt();
		dataOffset = Integer.reverseBytes(file.readInt());
		file.readInt();
		file.seek(indexOffset);
		file.readInt();
		return true;
	}

}
