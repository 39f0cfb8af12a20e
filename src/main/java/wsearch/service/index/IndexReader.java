/*
 * Looks up land-lot records in a read-only binary index file whose fields are little-endian. load
 * checks the header and reads the directory and data offsets. lookupOffsets then binary-searches
 * the 12-byte directory for a 5-digit prefix to find the start and record count of that prefix's
 * block of 21-byte records. The public queries split a region code into that prefix and a district
 * number, and ask the RegionRepository which record field holds the district (1 for the second
 * int, 2 for the third). They then either binary-search the block by lot code or scan it in
 * memory. Queries return null until load succeeds, and every query except searchPoint calls the
 * resolver, so setResolver must come first.
 */
package wsearch.service.index;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.region.RegionRepository;

public class IndexReader
{
	private static Logger logger = Logger.getLogger(IndexReader.class);
	private int code = 0;
	/**
	 * Stays null until load succeeds, which isLoaded tests. Every positioned read locks on this
	 * object, because seek and read share one file pointer.
	 */
	private RandomAccessFile file = null;
	
	/**
	 * Count of 12-byte directory entries, which must be sorted by prefix and start at byte
	 * indexOffset.
	 */
	private int indexCount = 0;
	private int indexOffset = 0;
	
	private int extraOffset = 0;
	/**
	 * Byte position of the data region; the block offsets in the directory are relative to it.
	 */
	private int dataOffset = 0;
	private int extraCount = 0;
	
	private RegionRepository resolver = null;
	
	public IndexReader(int dbCode) { code = dbCode; }
	
	/**
	 * Lot codes are base + mainNo*10000 + subNo, with base 100000000 for the low range and
	 * 200000000 for the high one. For example, 200120007 gives (200120007 - 200000000) / 10000 =
	 * 12.
	 */
	private static int mainNoOf(int lotCode)
	{
		return (lotCode - (isHighRange(lotCode) ? 200000000 : 100000000)) / 10000;	
	}
	private static boolean isHighRange(int lotCode) { return lotCode >= 200000000; }
	
	/**
	 * Binary search of a block of count 21-byte records for one whose first int, the lot code,
	 * equals serial. The block must be sorted by lot code ascending. It returns the index of
	 * whichever equal record it meets first, which need not be the start of a run of equal codes,
	 * or -1.
	 */
	private int findIndex(long offset, long count, int serial) throws IOException
	{
		long first = 0;
		long v = 0;
		long last = count - 1;
		
		if(0 == count)
			return -1;
		
		synchronized(file)
		{
			while(first <= last)
			{
				v = (first + last) / 2;
				
				file.seek(dataOffset + offset + 21 * v);
				// v is reused: it held the probe index and now holds the key read there, so the
				// index is recomputed from first and last below.
				v = file.readInt();
				v = Integer.reverseBytes((int)v);
				
				if(v == serial)
					return (int)((first + last) / 2);
				
				if(v < serial)
					first = (first + last) / 2 + 1;
				else
					last = (first + last) / 2 - 1;
			}
		}
		return -1;
	}
	
	
	
	/**
	 * Opens fname, checks the 4-byte signature WSF1 and a fixed little-endian int after it, then
	 * reads five little-endian ints. The handle is stored in file only on success; on any failure
	 * it is closed and false is returned.
	 */
	public final boolean load(String fname)
	{
		RandomAccessFile rf = null;
		boolean isValid = true;
		
		try
		{rf = new RandomAccessFile(fname, "r");}
		catch (FileNotFoundException e1)
		{logger.error("File not found [" + fname + "]"); return false;}
		try
		{
			rf.seek(0);
			byte[] idhead = new byte[4];
			isValid = true;
			// read may return fewer than 4 bytes on a short file, which counts as invalid. readInt
			// is big-endian, so reverseBytes turns its result into the file's little-endian value.
			if(idhead.length != rf.read(idhead) || idhead[0] != 'W' || idhead[1] != 'S' || idhead[2] != 'F' || idhead[3] != '1' || 0x20110526 != Integer.reverseBytes(rf.readInt()))
				isValid = false;
			if(!isValid)
			{
				rf.close();
				logger.error("Invalid file [" + fname + "]");
				return false;
			}
			
			// Bytes 76 to 95 hold, in order, indexCount, indexOffset, extraOffset, dataOffset and
			// extraCount.
			rf.seek(76);
			indexCount = rf.readInt(); indexCount = Integer.reverseBytes(indexCount);
			indexOffset = rf.readInt(); indexOffset = Integer.reverseBytes(indexOffset);
			
			extraOffset = rf.readInt(); extraOffset = Integer.reverseBytes(extraOffset);
			dataOffset = rf.readInt(); dataOffset = Integer.reverseBytes(dataOffset);
			extraCount = rf.readInt(); extraCount = Integer.reverseBytes(extraCount);
		}
		catch (IOException e)
		{
			logger.error("Access fail [" + fname + "]");
			e.printStackTrace();
			try {rf.close();} catch(Exception se) {}
			logger.error("Invalid file [" + fname + "]");
			return false;
		}

		file = rf;
		return true;
	}
	
	/**
	 * Binary search of the directory for pref, where each 12-byte entry is a prefix, a block
	 * offset and a record count. Returns {offset, count}, or null when nothing is loaded or the
	 * prefix is absent.
	 */
	private long[] lookupOffsets(int pref) throws IOException
	{
		int dirCnt = 12;
		if(null == file) return null;
		
		synchronized(file)
		{
			int first = 0;
			int v = 0;
			int last = indexCount - 1;
			
			while(first <= last)
			{
				v = (first + last) / 2;

				file.seek(indexOffset + dirCnt * v);
				
				v = file.readInt();
				v = Integer.reverseBytes(v);
				if(v == pref)
				{
					// The file pointer already sits just past the matched key, so the next two
					// reads give that entry's offset and count.
					v = file.readInt();
					v = Integer.reverseBytes(v);

					long[] res = new long[2];
					res[0] = v;
					v = file.readInt();
					v = Integer.reverseBytes(v);
					res[1] = v;
					
					return res;
				}
				if(v < pref)
					first = (first + last) / 2 + 1;
				else
					last = (first + last) / 2 - 1;
			}
		}
		return null;
	}
	
	
	/**
	 * Lot code modulo 10000, so 200120007 gives 7.
	 */
	private static int subNoOf(int lotCode) { return lotCode - lotCode / 10000 * 10000; }
	
	/**
	 * Linear scan of a whole block for the first low-range record with a non-zero main number
	 * whose district field equals serial. Each record is lot code, serial and admin serial, then x
	 * and y as ints, then a kind byte. Identifier 1 compares the serial, identifier 2 the admin
	 * serial, and any other value returns null.
	 */
	private LotRecord readEntryBySerial(long offset, long size, long pref, int serial, int identifier) throws IOException
	{
		// The whole block of size records is read at once, then parsed in little-endian order. The
		// file reads do the same through Integer.reverseBytes.
		byte[] bin = new byte[(int)size * 21];
		synchronized(file)
		{
			file.seek(dataOffset + offset);
			file.read(bin);
		}
		ByteBuffer data = ByteBuffer.wrap(bin);
		data.order(ByteOrder.LITTLE_ENDIAN);
	
		if(1 == identifier)
		{
			for(int index = 0; index < size; ++index)
			{
				int lotCode = data.getInt();
				// A skipped record jumps its remaining 17 bytes, so each loop pass starts on the
				// next record's lot code.
				if(isHighRange(lotCode) || mainNoOf(lotCode) == 0)
				{data.skip(17); continue;}
				int mserial = data.getInt();
				if(mserial == serial)
				{
					data.skip(4); // skip the 4-byte third field of the 21-byte record

					LotRecord entry = new LotRecord();
					// pref is a long, so the id is built in long arithmetic: prefix 12345 and
					// serial 678 give 1234500678.
					entry.id = Long.toString(pref * 100000 + mserial);
					entry.mainNo = (short)mainNoOf(lotCode);
					entry.subNo = (short)subNoOf(lotCode);
					entry.highRange = (byte)(isHighRange(lotCode) ? 1 : 0);
					entry.x = data.getInt();
					entry.y = data.getInt();
					entry.kind = data.get();
					return entry;
				}
				else
					data.skip(13);
			}
		}
		else if(2 == identifier)
		{
			for(int index = 0; index < size; ++index)
			{
				int lotCode = data.getInt();
				if(isHighRange(lotCode) || mainNoOf(lotCode) == 0)
				{data.skip(17); continue;}
				int mserial = data.getInt();
				int adminSerial =data.getInt();
				if(adminSerial == serial)
				{
					LotRecord entry = new LotRecord();
					entry.id = Long.toString(pref * 100000 + mserial);
					entry.mainNo = (short)mainNoOf(lotCode);
					entry.subNo = (short)subNoOf(lotCode);
					entry.highRange = (byte)(isHighRange(lotCode) ? 1 : 0);
					entry.x = data.getInt();
					entry.y = data.getInt();
					entry.kind = data.get();
					return entry;
				}
				else
					data.skip(9);
			}
		}
		return null;
	}
	/**
	 * Like readEntryBySerial, but it keeps records whose main number equals mainNo in either
	 * range, instead of excluding high-range codes and main number 0. Returns the first match in
	 * file order, or null.
	 */
	private LotRecord readEntryByMainNo(long offset, long size, long pref, int serial, int identifier, int mainNo) throws IOException
	{
		byte[] bin = new byte[(int)size * 21];
		synchronized(file)
		{
			file.seek(dataOffset + offset);
			file.read(bin);
		}
		ByteBuffer data = ByteBuffer.wrap(bin);
		data.order(ByteOrder.LITTLE_ENDIAN);
	
		if(1 == identifier)
		{
			for(int index = 0; index < size; ++index)
			{
				int lotCode = data.getInt();
				
				// Only records whose main number equals mainNo are considered. All others skip
				// the 17 bytes after the lot code.
				if(mainNo != mainNoOf(lotCode))
				{data.skip(17); continue;}
				
				int mserial = data.getInt();
				if(mserial == serial)
				{
					data.skip(4); // skip the 4-byte third field of the 21-byte record

					LotRecord entry = new LotRecord();
					entry.id = Long.toString(pref * 100000 + mserial);
					entry.mainNo = (short)mainNoOf(lotCode);
					entry.subNo = (short)subNoOf(lotCode);
					entry.highRange = (byte)(isHighRange(lotCode) ? 1 : 0);
					entry.x = data.getInt();
					entry.y = data.getInt();
					entry.kind = data.get();
					return entry;
				}
				else
					data.skip(13); // 13 = 21 - 4 - 4
			}
		}
		else if(2 == identifier)
		{
			for(int index = 0; index < size; ++index)
			{
				int lotCode = data.getInt();
				
				if(mainNo != mainNoOf(lotCode))
				{data.skip(17); continue;}
				
				int mserial = data.getInt();
				int adminSerial =data.getInt();
				if(adminSerial == serial)
				{
					LotRecord entry = new LotRecord();
					entry.id = Long.toString(pref * 100000 + mserial);
					entry.mainNo = (short)mainNoOf(lotCode);
					entry.subNo = (short)subNoOf(lotCode);
					entry.highRange = (byte)(isHighRange(lotCode) ? 1 : 0);
					entry.x = data.getInt();
					entry.y = data.getInt();
					entry.kind = data.get();
					return entry;
				}
				else
					data.skip(9); // 9 = 21 - 4 - 4 - 4
			}
		}
		return null;
	}
	
	// return true if at least one entry was added to result
	private boolean collectEntries(long offset, long size, long pref, int serial, int identifier, int mainNo, ArrayList result) throws IOException
	{
		// Same filter as readEntryByMainNo, but every matching record is appended to result
		// instead of only the first being returned.
		byte[] bin = new byte[(int)size * 21];
		synchronized(file)
		{
			file.seek(dataOffset + offset);
			file.read(bin);
		}
		ByteBuffer data = ByteBuffer.wrap(bin);
		data.order(ByteOrder.LITTLE_ENDIAN);
		// Counting from the size on entry makes the return value reflect only this call's
		// additions, not entries the caller already had.
		int initLen = result.size();
		
		
		if(1 == identifier)
		{
			for(int index = 0; index < size; ++index)
			{
				int lotCode = data.getInt();
				if(mainNoOf(lotCode) != mainNo)
				{data.skip(17); continue;}
				
				int mserial = data.getInt();
				if(mserial == serial)
				{
					data.skip(4); // skip the 4-byte third field of the 21-byte record

					LotRecord entry = new LotRecord();
					entry.id = Long.toString(pref * 100000 + mserial);
					entry.mainNo = (short)mainNoOf(lotCode);
					entry.subNo = (short)subNoOf(lotCode);
					entry.highRange = (byte)(isHighRange(lotCode) ? 1 : 0);
					entry.x = data.getInt();
					entry.y = data.getInt();
					entry.kind = data.get();
					
					result.add(entry);
				}
				else
					data.skip(13); // 13 = 21 - 4 - 4
			}
		}
		else if(2 == identifier)
		{
			for(int index = 0; index < size; ++index)
			{
				int lotCode = data.getInt();
				if(mainNoOf(lotCode) != mainNo)
				{data.skip(17); continue;}
				
				int mserial = data.getInt();
				int adminSerial =data.getInt();
				if(adminSerial == serial)
				{
					LotRecord entry = new LotRecord();
					entry.id = Long.toString(pref * 100000 + mserial);
					entry.mainNo = (short)mainNoOf(lotCode);
					entry.subNo = (short)subNoOf(lotCode);
					entry.highRange = (byte)(isHighRange(lotCode) ? 1 : 0);
					entry.x = data.getInt();
					entry.y = data.getInt();
					entry.kind = data.get();

					result.add(entry);
				}
				else
					data.skip(9); // 9 = 21 - 4 - 4 - 4
			}
		}
		return result.size() > initLen;
	}
	
	// The lot code combines the high-range flag, the main number and the sub number.
	// Records sharing a lot code are adjacent: scan backward from the hit, then forward.
	private LotRecord findEntry(long offset, long size, long pref, int serial, int identifier, int highRange, int mainNo, int subNo) throws IOException
	{
		// Rebuilds the lot code that mainNoOf and subNoOf take apart. For example, mainNo
		// 12, highRange 1 and subNo 7 give 200120007.
		int lotCode = mainNo * 10000 + (1 == highRange ? 200000000 : 100000000) + subNo;
		// Equal lot codes are contiguous in the sorted block. From the hit, the backward loop
		// checks found-1 down to the start of the run and the forward loop checks found up to its
		// end, each stopping at the first different code.
		int found = findIndex(offset, size, lotCode);
		if(-1 == found)
			return null;
		
		// The lock covers the scan and the final reads, because reading x, y and kind relies on
		// the file pointer left just after the matching record's fields.
		synchronized(file)
		{
			boolean isFound = false;
			int mserial = 0;
			if(1 == identifier)
			{
				for(int index = found - 1; index >= 0; --index)
				{
					file.seek(dataOffset + offset + index * 21);
					if(lotCode != Integer.reverseBytes(file.readInt()))
						break;
					mserial = Integer.reverseBytes(file.readInt());
					if(serial == mserial)
					{ isFound = true; break; }
				}
				if(!isFound)
				{
					for(int index = found; index < size; ++index)
					{
						file.seek(dataOffset + offset + index * 21);
						if(lotCode != Integer.reverseBytes(file.readInt()))
							break;
						mserial = Integer.reverseBytes(file.readInt());
						if(serial == mserial)
						{ isFound = true; break; }
					}
					if(!isFound)
						return null;
				}
				// For identifier 1 the pointer sits after the serial, so the third field is read
				// past to reach x.
				file.readInt(); // skip the third field
			}
			else if(2 == identifier)
			{
				// Here the district is compared with the third int, while mserial still comes from
				// the second and builds the id.
				for(int index = found - 1; index >= 0; --index)
				{
					file.seek(dataOffset + offset + index * 21);
					if(lotCode != Integer.reverseBytes(file.readInt()))
						break;
					mserial = Integer.reverseBytes(file.readInt());
					if(serial == Integer.reverseBytes(file.readInt()))
					{ isFound = true; break; }
				}
				if(!isFound)
				{
					for(int index = found; index < size; ++index)
					{
						file.seek(dataOffset + offset + index * 21);
						if(lotCode != Integer.reverseBytes(file.readInt()))
							break;
						mserial = Integer.reverseBytes(file.readInt());
						if(serial == Integer.reverseBytes(file.readInt()))
						{ isFound = true; break; }
					}
				}
			}
			
			// mainNo, subNo and highRange are taken from the arguments, which are the parts of the
			// matched lot code.
			if(isFound)
			{
				LotRecord entry = new LotRecord();
				entry.id = Long.toString(pref * 100000 + mserial);
				entry.mainNo = (short)mainNo;
				entry.subNo = (short)subNo;
				entry.highRange = (byte)highRange;
				entry.x = Integer.reverseBytes(file.readInt());
				entry.y = Integer.reverseBytes(file.readInt());
				entry.kind = file.readByte();
				return entry;
			}
			return null;
		}
	}
	
	// 10자단위(읍면리), 8자단위(동) 지원
	public final LotRecord findOne(String rawCode, int mainNo, int subNo, int highRange) throws IOException
	{
		// An 8-character code is padded with 00. Any length other than 10 after that gives null.
		rawCode = (8 == rawCode.length()) ? rawCode + "00" : rawCode;
		if(10 != rawCode.length())
			return null;
		
		// The first five characters are the prefix and the last five the district, so 1234567800
		// gives 12345 and 67800. Non-digits make parseInt throw NumberFormatException.
		int pref = Integer.parseInt(rawCode.substring(0, 5));
		int district = Integer.parseInt(rawCode.substring(5));
		
		int identifier = resolver.getDongType(pref, district);
		if(0 == identifier) return null; // invalid identifier, report failure(null)
		
		// validate prefecture and get appropriate offset of index&data region
		long[] sinfo = lookupOffsets(pref);
		if(null == sinfo) return null;
		long offset = sinfo[0], size = sinfo[1];
		
		// highRange chooses between the 200000000 and 100000000 bases when the lot code is
		// rebuilt.
		LotRecord entry = findEntry(offset, size, pref, district, identifier, highRange, mainNo, subNo);
		if(entry != null)
			return entry;
		
		return null;
	}
	
	
	// 10자단위(읍면리), 8자단위(동) 지원
	public final ArrayList searchBoth(String rawCode, int mainNo, int subNo) throws IOException
	{
		rawCode = (8 == rawCode.length()) ? rawCode + "00" : rawCode;
		if(10 != rawCode.length())
			return null;
		
		ArrayList result = new ArrayList();
		
		int pref = Integer.parseInt(rawCode.substring(0, 5));
		int district = Integer.parseInt(rawCode.substring(5));
		
		int identifier = resolver.getDongType(pref, district);
		if(0 == identifier) return null; // invalid identifier, report failure(null)
		
		// validate prefecture and get appropriate offset of index&data region
		long[] sinfo = lookupOffsets(pref);
		if(null == sinfo) return null;
		long offset = sinfo[0], size = sinfo[1];
		
		// Both ranges are tried with the same main and sub number, so result holds zero, one or
		// two records. Null is returned when it is empty.
		LotRecord entry = findEntry(offset, size, pref, district, identifier, 0, mainNo, subNo);
		if(entry != null)
			result.add(entry);
		entry = findEntry(offset, size, pref, district, identifier, 1, mainNo, subNo);
		if(entry != null)
			result.add(entry);
		
		if(result.size() > 0)
			return result;
		return null;
	}
	
	/**
	 * Returns exact lot matches in both ranges when any exist. Failing that, it returns a record
	 * for the nearest main number within five on either side, and failing that, the first
	 * low-range record for the district.
	 */
	public final ArrayList searchNearest(String rawCode, int mainNo, int subNo) throws IOException
	{
		rawCode = (8 == rawCode.length()) ? rawCode + "00" : rawCode;
		if(10 != rawCode.length())
			return null;
		
		ArrayList result = new ArrayList();
		
		int pref = Integer.parseInt(rawCode.substring(0, 5));
		int district = Integer.parseInt(rawCode.substring(5));
		
		int identifier = resolver.getDongType(pref, district);
		if(0 == identifier) return null; // invalid identifier, report failure(null)
		
		// validate prefecture and get appropriate offset of index&data region
		long[] sinfo = lookupOffsets(pref);
		if(null == sinfo) return null;
		long offset = sinfo[0], size = sinfo[1];
		
		// Main and sub number both 0 ask for no particular lot, so the first low-range record with
		// a non-zero main number for the district is returned.
		if(mainNo == 0 && subNo == 0)
		{
			LotRecord entry = readEntryBySerial(offset, size, pref, district, identifier);
			if(entry != null)
				result.add(entry);
			else return null;
			return result;
		}
		else
		{
			LotRecord entryDong = findEntry(offset, size, pref, district, identifier, 0, mainNo, subNo);
			if(entryDong != null)
				result.add(entryDong);
			LotRecord entryJibon = findEntry(offset, size, pref, district, identifier, 1, mainNo, subNo);
			if(entryJibon != null)
				result.add(entryJibon);
			if(result.size() == 0)
			{
				// Offsets from mainNo in widening order, so mainNo 10 tries 10, 9, 11, 8, 12 and
				// so on out to 5 and 15. subNo plays no part here, and the first record with that
				// main number is taken.
				int[] track = {0, -1, 1, -2, 2, -3, 3, -4, 4, -5, 5};
				boolean isFound = false;
				LotRecord entry = null;
				for(int index = 0; index < track.length; ++index)
				{
					int currentMainNo = mainNo + track[index];
					// Read again on each pass. When it finds nothing, no main number can be tried
					// and the loop runs on to the fallback.
					entryDong = readEntryBySerial(offset, size, pref, district, identifier);
					if(entryDong == null)
						isFound = false;
					else
					{
					// below the first entry's main number the first entry itself is taken
					entry = (currentMainNo < entryDong.mainNo) ? entryDong : readEntryByMainNo(offset, size, pref, district, identifier, currentMainNo);
					if(entry != null)
					{result.add(entry); isFound = true;}
					else
						isFound = false;}
					if(isFound) break;
				}
				if(! isFound)
				{
					// Fallback once all eleven offsets fail. If this is also null, result stays
					// empty and null is returned.
					entry = readEntryBySerial(offset, size, pref, district, identifier);
					if(entry != null)
						result.add(entry);
				}
			}
		}
		if(result.size() > 0)
			return result;
		return null;
	}
	
	// 10자단위(읍면리), 8자단위(동) 지원
	public final ArrayList queryLimited(String rawCode, int mainNo) throws IOException
	{
		// A non-positive main number returns null before any file access.
		if(mainNo <= 0) return null;
		
		rawCode = (8 == rawCode.length()) ? rawCode + "00" : rawCode;
		if(10 != rawCode.length())
			return null;
		
		ArrayList result = new ArrayList();
		
		int pref = Integer.parseInt(rawCode.substring(0, 5));
		int district = Integer.parseInt(rawCode.substring(5));
		
		int identifier = resolver.getDongType(pref, district);
		if(0 == identifier) return null; // invalid identifier, report failure(null)
	
		// validate prefecture and get appropriate offset of index&data region
		long[] sinfo = lookupOffsets(pref);
		if(null == sinfo) return null;
		long offset = sinfo[0], size = sinfo[1];

		// Gathers every record in the district with this main number, from both ranges and with
		// any sub number, in file order.
		if(! collectEntries(offset, size, pref, district, identifier, mainNo, result))
			return null;
		if(result.size() > 0)
			return result;
		return null;
	}
	
	// The lot of the sgg block nearest to a KATEC point (main number 0 passed over); null when the
	// sgg has no block or no lot.
	public final ArrayList searchPoint(int pref, int x, int y) throws IOException
	{
		// Unlike the other queries, this one needs no resolver and does not filter by district:
		// every record in the prefix block is considered.
		long[] sinfo = lookupOffsets(pref);
		if(null == sinfo) return null;
		byte[] bin = new byte[(int)sinfo[1] * 21];
		synchronized(file)
		{
			file.seek(dataOffset + sinfo[0]);
			// readFully throws EOFException if the block runs past the end of the file.
			file.readFully(bin);
		}
		ByteBuffer data = ByteBuffer.wrap(bin);
		data.order(ByteOrder.LITTLE_ENDIAN);
		LotRecord best = null;
		double bestDist = Double.MAX_VALUE;
		for(int index = 0; index < sinfo[1]; ++index)
		{
			int lotCode = data.getInt();
			int mserial = data.getInt();
			data.skip(4);
			int lx = data.getInt(), ly = data.getInt();
			byte kind = data.get();
			double dist = Math.hypot(lx - x, ly - y);
			// Only a strictly smaller distance replaces the best, so on a tie the earlier record
			// is kept. High-range records count too.
			if(mainNoOf(lotCode) == 0 || dist >= bestDist)
				continue;
			bestDist = dist;
			best = new LotRecord();
			// The L suffix keeps pref*100000 in long arithmetic, since pref is an int here.
			best.id = Long.toString(pref * 100000L + mserial);
			best.mainNo = (short)mainNoOf(lotCode);
			best.subNo = (short)subNoOf(lotCode);
			best.highRange = (byte)(isHighRange(lotCode) ? 1 : 0);
			best.x = lx;
			best.y = ly;
			best.kind = kind;
		}
		if(best == null) return null;
		ArrayList result = new ArrayList();
		result.add(best);
		return result;
	}
	
	public final boolean isLoaded() { return null != file; }
	public final int getCode() { return code; }
	/**
	 * Must be called before findOne, searchBoth, searchNearest or queryLimited, which all call
	 * getDongType on it.
	 */
	public final void setResolver(RegionRepository rr) { resolver = rr; }
}
