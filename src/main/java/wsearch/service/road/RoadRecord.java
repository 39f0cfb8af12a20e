/*
 * Reads one fixed-layout binary road record from the current position of a RandomAccessFile and
 * derives two string keys from its fields. read consumes 38 big-endian bytes: 8+2+2+1+1+8+4+8+4.
 */
package wsearch.service.road;

import java.io.IOException;
import java.io.RandomAccessFile;

import common.base.text.util.strings.TextUtil;

public final class RoadRecord {
	public long rncode; 
	public short bldbon;
	public short bldbu;
	/**
	 * AddressMatcher compares this with 1 when the underground flag is set and with 0 otherwise.
	 */
	public byte floor;
	public byte dongSeq;
	public String bldSeq;
	public long pnu;
	public String rnSeq;
	public String postcode;

	public final void read(RandomAccessFile fp) throws IOException
	{
		StringBuilder sb = new StringBuilder();

		this.rncode = fp.readLong();
		this.bldbon = fp.readShort();
		this.bldbu = fp.readShort();
		this.floor = fp.readByte();
		this.dongSeq = fp.readByte();

		String bldSeqHead = Long.toString(fp.readLong());
		String bldSeqTail = Integer.toString(fp.readInt());
		// The second part is zero-padded to 6 digits. For example, 123 and 45 give
		// "123000045".
		this.bldSeq = bldSeqHead + TextUtil.padLeft(bldSeqTail, 6, '0');
		
		this.pnu = fp.readLong();
		int postNumber = fp.readInt();
		// A zero post number becomes an empty postcode.
		this.postcode = (postNumber == 0) ? "" : Integer.toString(postNumber);
		
		
		sb.setLength(0);
		sb.append(this.rncode);
		// A one-character dongSeq (0 to 9) gets a leading zero, so 3 becomes "03".
		if (1 == Byte.toString(this.dongSeq).length())
			sb.append('0');
		sb.append(this.dongSeq);
		// rncode 111101234567, dongSeq 3, floor 0, bon 12 and bu 0 give "111101234567030" followed
		// by "00012" and "00000".
		sb.append(this.floor);
		sb.append(TextUtil.padLeft(Short.toString(this.bldbon), 5, '0'));
		sb.append(TextUtil.padLeft(Short.toString(this.bldbu), 5, '0'));
		
		this.rnSeq = sb.toString();
	}
	
	public final String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("RNRec [");		
		sb.append("rncode=");
		sb.append(this.rncode);

		sb.append(", ");
		sb.append("bldbon=");
		sb.append((int) this.bldbon);
		
		sb.append(", ");
		sb.append("bldbu=");
		sb.append((int) this.bldbu);

		sb.append(", ");
		sb.append("floor=");
		sb.append((int) this.floor);

		sb.append(", ");
		sb.append("dongseq=");
		sb.append((int) this.dongSeq);

		sb.append(", ");
		sb.append("bldseq=");
		sb.append(this.bldSeq);

		sb.append(", ");
		sb.append("pnu=");
		sb.append(this.pnu);

		sb.append(", ");
		sb.append("rnseq=");
		sb.append(this.rnSeq);

		sb.append(", ");
		sb.append("postcode=");
		sb.append(this.postcode);

		sb.append(']');
		return sb.toString();
	}
}
