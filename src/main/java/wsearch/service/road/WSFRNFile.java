/*
 * Reads one binary road file through a single RandomAccessFile: open checks the header and records
 * where the data section, two sorted indexes and the MR table start, and the two synchronized
 * lookups then binary-search an index and read fixed 38-byte records from the data section.
 * getRecords maps a long key through 14-byte index entries to a run of records, returned whole or
 * filtered by one or two short keys. getRecordByPnu maps a long key through 12-byte entries to one
 * record, sometimes by way of the MR table. Every helper seeks before reading because they share
 * one file position, and I/O errors are logged and become null or 0.
 */
package wsearch.service.road;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class WSFRNFile {

	private static Logger _LOG = Logger.getLogger(WSFRNFile.class);

	private int _masterCode;
	/**
	 * Filled by open in header order; offsets are absolute byte positions, and data records are
	 * addressed by 1-based index.
	 */
	private int _dataOffset;
	private int _dataSize;
	private int _dataRecCount;
	private int _pnuIndexOffset;
	private int _pnuIndexSize;
	private int _pnuRecCount;
	private int _rnIndexOffset;
	private int _rnIndexSize;
	private int _rnIndexRecCount;
	private int _mrOffset;
	private int _mrSize;

	/**
	 * Stays null until open succeeds, so open must return true before any lookup is called.
	 */
	private RandomAccessFile _dataFile = null;

	public WSFRNFile(int masterCode) {
		_masterCode = masterCode;
	}

	/**
	 * mrIndex is a byte offset into the MR table, not an entry number; an entry is a short then an
	 * int, and the int is returned only when the short is positive, otherwise 0, as also on
	 * IOException.
	 */
	private int readMrValue(int mrIndex) {
		int value = 0;
		try {
			_dataFile.seek(_mrOffset + mrIndex);
			if (_dataFile.readShort() > 0) {
				value = _dataFile.readInt();
			}
		} catch (IOException e) {
			_LOG.error("Data access error", e);
		}
		return value;
	}

	private RoadRecord readRecord(int recIndex) {
		RoadRecord rec = null;
		try {
			// Index 1 is the first record: index 3 starts at _dataOffset + 76.
			_dataFile.seek(_dataOffset + (recIndex - 1) * 38);
			rec = new RoadRecord();
			rec.read(_dataFile);
		} catch (IOException e) {
			_LOG.error("Data access error", e);
			rec = null;
		}
		return rec;
	}

	private RoadRecord[] filterRecordsByKeys(int ptr, int cnt, int key1, int key2) {
		_LOG.debug("enter " + ptr + ", " + cnt);
		ArrayList<RoadRecord> filteredRecs = new ArrayList<RoadRecord>();
		try {
			_dataFile.seek(_dataOffset + (ptr - 1) * 38);
			for (int i = 0; i < cnt; i++) {
				// both keys are stored right after the first 8 bytes of a 38-byte record
				_dataFile.skipBytes(8);
				short k1 = _dataFile.readShort();
				short k2 = _dataFile.readShort();
				if (k1 == key1 && k2 == key2) {
					// Rewinds past the 12 bytes already read to reread the record whole; the next
					// iteration assumes read stops at the next record's start.
					_dataFile.seek(_dataOffset + (ptr + i - 1) * 38);
					RoadRecord rec = new RoadRecord();
					rec.read(_dataFile);
					filteredRecs.add(rec);
				} else {
					// 8 + 2 + 2 + 26 = 38, keeping each iteration on a record boundary.
					_dataFile.skipBytes(26);
				}
			}
			RoadRecord[] recs = new RoadRecord[filteredRecs.size()];
			filteredRecs.toArray(recs);
			return recs;
		} catch (IOException e) {
			_LOG.error("Data access error", e);
		}
		// Null only on IOException; no matches yields an empty array.
		return null;
	}

	private RoadRecord[] filterRecordsByKey(int ptr, int cnt, int key) {
		_LOG.debug("enter " + ptr + ", " + cnt);
		ArrayList<RoadRecord> filteredRecs = new ArrayList<RoadRecord>();
		try {
			_dataFile.seek(_dataOffset + (ptr - 1) * 38);
			for (int i = 0; i < cnt; i++) {
				_dataFile.skipBytes(8);
				short k = _dataFile.readShort();
				if (k == key) {
					_dataFile.seek(_dataOffset + (ptr + i - 1) * 38);
					RoadRecord rec = new RoadRecord();
					rec.read(_dataFile);
					filteredRecs.add(rec);
				} else {
					// 8 + 2 + 28 = 38 bytes per record.
					_dataFile.skipBytes(28);
				}
			}
			RoadRecord[] recs = new RoadRecord[filteredRecs.size()];
			filteredRecs.toArray(recs);
			return recs;
		} catch (IOException e) {
			_LOG.error("Data access error", e);
		}
		return null;
	}

	private int findPnuPointer(long pnu) {
		try {
			int pnuPtr = 0;
			int lo = 0;
			// Entries are 12 bytes (long key, int pointer) sorted ascending; a count of 0 skips
			// the loop and returns 0.
			int hi = _pnuRecCount - 1;
			while (lo <= hi) {
				int i = (lo + hi) / 2;
				_dataFile.seek(_pnuIndexOffset + i * 12);
				long lpnu = _dataFile.readLong();
				if (lpnu == pnu) {
					int p = _dataFile.readInt();
					// flag bit set: the remaining bits point into the MR table
					pnuPtr = ((p & 0x10000000) != 0) ? readMrValue(p & 0xFFFFFFF) : p;
					break;
				} else if (pnu < lpnu) {
					hi = i - 1;
				} else {
					lo = i + 1;
				}
			}
			// 0 means not found, which cannot clash with a real record since indices start at 1.
			return pnuPtr;
		} catch (IOException e) {
			_LOG.error("Data access error", e);
		}
		return 0;
	}

	private int[] findRnPointer(long rn) {
		try {
			int lo = 0;
			int hi = _rnIndexRecCount - 1;
			while (lo <= hi) {
				int i = (lo + hi) / 2;
				// Entries are 14 bytes: long key, int first-record index, short record count.
				_dataFile.seek(_rnIndexOffset + i * 14);
				long lrn = _dataFile.readLong();
				if (lrn == rn) {
					int ptr = _dataFile.readInt();
					int cnt = _dataFile.readShort();
					return new int[] { ptr, cnt };
				} else if (rn < lrn) {
					hi = i - 1;
				} else {
					lo = i + 1;
				}
			}
		} catch (IOException e) {
			_LOG.error("Data access error", e);
		}
		return null;
	}

	private RoadRecord[] readRecords(int ptr, int cnt) {
		_LOG.debug("enter " + ptr + ", " + cnt);
		RoadRecord[] recs = new RoadRecord[cnt];
		try {
			_dataFile.seek(_dataOffset + (ptr - 1) * 38);
			for (int i = 0; i < cnt; i++) {
				RoadRecord rec = new RoadRecord();
				rec.read(_dataFile);
				recs[i] = rec;
			}
		} catch (IOException e) {
			_LOG.error("Data access error", e);
			// One failed read discards records already read.
			recs = null;
		}
		return recs;
	}

	/**
	 * Synchronized because every lookup moves the shared file position between seek and read.
	 */
	public final synchronized RoadRecord[] getRecords(long rn, int key1, int key2) {
		_LOG.debug("Enter [" + rn + "," + key1 + "," + key2 + "]");
		RoadRecord[] ret;
		int[] p = findRnPointer(rn);
		if (p == null) {
			return null;
		}
		_LOG.debug("Pointer = [" + p[0] + "," + p[1] + "]");
		if (key1 == 0 && key2 == 0) {
			ret = readRecords(p[0], p[1]);
		} else if (key1 != 0 && key2 == 0) {
			ret = filterRecordsByKey(p[0], p[1], key1);
		} else {
			// Also reached with key1 0 and key2 nonzero, which then matches only records whose
			// first key is 0.
			ret = filterRecordsByKeys(p[0], p[1], key1, key2);
		}
		return ret;
	}

	public final int getMasterCode() {
		return _masterCode;
	}

	public final synchronized RoadRecord getRecordByPnu(long pnu) {
		int ptr = findPnuPointer(pnu);
		if (ptr == 0) {
			return null;
		}
		return readRecord(ptr);
	}

	@Override
	public final String toString() {
		return "WSFRNFile [_masterCode=" + _masterCode + ", _dataOffset=" + _dataOffset + ", _dataSize=" + _dataSize + ", _dataRecCount=" + _dataRecCount
				+ ", _pnuIndexOffset=" + _pnuIndexOffset + ", _pnuIndexSize=" + _pnuIndexSize + ", _pnuRecCount=" + _pnuRecCount + ", _rnIndexOffset="
				+ _rnIndexOffset + ", _rnIndexSize=" + _rnIndexSize + ", _rnIndexRecCount=" + _rnIndexRecCount + ", _mrOffset=" + _mrOffset + ", _mrSize="
				+ _mrSize + "]";
	}

	public final boolean open(String datFile) {
		boolean ret = false;
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(datFile, "r");
			file.seek(0);
			byte[] b = new byte[4];
			file.read(b);
			if (0x57 != b[0] || 0x52 != b[1] || 0x4E != b[2] || 0x31 != b[3]) {
				// Returning inside try still runs finally, which closes the file since ret is
				// false.
				return false;
			}
			int v = file.readInt();
			if (0x20111003 != v) {
				return false;
			}
			// reserved header field
			file.readInt();
			// Header is read sequentially, so these must stay in this order.
			_dataOffset = file.readInt();
			_dataSize = file.readInt();
			_dataRecCount = file.readInt();
			_pnuIndexOffset = file.readInt();
			_pnuIndexSize = file.readInt();
			_pnuRecCount = file.readInt();
			_rnIndexOffset = file.readInt();
			_rnIndexSize = file.readInt();
			_rnIndexRecCount = file.readInt();
			_mrOffset = file.readInt();
			_mrSize = file.readInt();
			ret = true;
			// Set only after the whole header is read; a failed read here leaves _dataFile
			// unchanged.
			_dataFile = file;
		} catch (FileNotFoundException e) {
			_LOG.error("File not found [" + datFile + "]");
		} catch (IOException e) {
			_LOG.error("Load failed [" + datFile + "]", e);
		} finally {
			if (!ret && file != null) {
				try {
					file.close();
				} catch (Exception e2) {
				}
			}
		}
		return ret;
	}

}
