/*
 * Decodes a search body whose area code sits at the end as a length-prefixed EUC-KR string, not in
 * a fixed 10-byte slot. The fixed part holds four int class fields, page number, result count, and
 * a 40-byte keyword. The opening size check covers that part plus the 2-byte prefix; the separate
 * prefix check covers the string.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;
import common.base.text.util.strings.TextUtil;

public class PoiListMcRequest implements PacketBody
{
	private static Logger log = Logger.getLogger(PoiListMcRequest.class);
	public int classA;
	public int classB;
	public int classC;
	public int classD;
	public short pageNum;
	public short resultCount;
	public String areaCode = "";
	public String keyword = "";

	public PoiListMcRequest()
	{
	}

	@Override
	public final boolean read(Packet packet, ByteBuffer buf)
	{
		buf.order(ByteOrder.LITTLE_ENDIAN);

      // 62 = 4 ints (16) + 2 shorts (4) + keyword (40) + length prefix (2). The trailing string is
      // not included and is bounded by the check below.
      if( buf.limit() < 62 ){
    	  log.warn("Message body size incorrect. " + buf.limit());
    	  return false;
      }
      
      this.classA = buf.getInt();
      this.classB = buf.getInt();
      this.classC = buf.getInt();
      this.classD = buf.getInt();
      this.pageNum = buf.getShort();
      this.resultCount = buf.getShort();

      // Unlike PoiListBody, there is no 10-byte area code before the keyword.
      byte[] bytes = new byte[40];
      buf.get(bytes);
      try {
    	  this.keyword = new String(bytes, "euc-kr");
    	  this.keyword = TextUtil.trim(this.keyword);
      } catch (UnsupportedEncodingException e) {
         log.error("Unsupported encoding..." + e);
         return false;
      }      

		// The prefix sits at offset 60. For example, a value of 5 needs at least 5 bytes after it,
		// which makes a 67-byte body.
		short length = buf.getShort();
		if( length < 0 || length > buf.remaining() ){
			log.warn("Message body size incorrect. " + length);
			return false;
		}
		byte[] juso = new byte[length];
		buf.get(juso);

		try {
			// An empty prefix (0) sets areaCode to an empty string.
			this.areaCode = new String(juso, "euc-kr");
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Reached only after the encoding exception; every earlier field is already set.
		return false;
	}

	// //////////////////////////////////////////////////
	// Message only below
	// //////////////////////////////////////////////////
	@Override
	public final String toString()
	{
		return "RequestPoiListMC [classA=" + this.classA + ", classB="
				+ this.classB + ", classC=" + this.classC + ", classD="
				+ this.classD + ", pageNum=" + this.pageNum + ", resultCount="
				+ this.resultCount + ", areaCode=" + this.areaCode + ", keyword="
				+ this.keyword + "]";
	}
}
