/*
 * Decodes the combined form: PoiListMcRequest's fixed fields and keyword, then PoiListExtBody's
 * condition type, point, radius, and bounding box, and finally a length-prefixed EUC-KR area code.
 * Fields are read strictly in wire order. The opening size check covers everything up to the
 * prefix; the prefix check bounds the trailing string. Any failure returns false and leaves the
 * fields read so far in place.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;
import common.base.text.util.strings.TextUtil;

public class PoiListXyMcRequest implements PacketBody
{
   private static Logger log = Logger.getLogger(PoiListXyMcRequest.class);
   public int classA;
   public int classB;
   public int classC;
   public int classD;
   public short pageNum;
   public short resultCount;
   public String areaCode = "";
   public String keyword = "";
   public int conditionType;
   public int xpos;
   public int ypos;
   public int radius;
   public int minx;
   public int miny;
   public int maxx;
   public int maxy;

   public PoiListXyMcRequest()
   {
   }

   @Override
   public final boolean read(Packet packet, ByteBuffer buf)
   {
      buf.order(ByteOrder.LITTLE_ENDIAN);

      // 94 = 4 ints (16) + 2 shorts (4) + keyword (40) + conditionType (4) + point and radius (12)
      // + box (16) + length prefix (2). It is checked against the limit.
      if( buf.limit() < 94 ){
    	  log.warn("Message body size incorrect. " + buf.limit());
    	  return false;
      }
      
      this.classA = buf.getInt();
      this.classB = buf.getInt();
      this.classC = buf.getInt();
      this.classD = buf.getInt();
      this.pageNum = buf.getShort();
      this.resultCount = buf.getShort();

      // There is no fixed area-code slot here; the keyword comes right after the paging shorts, at
      // offset 20.
      byte[] bytes = new byte[40];
      buf.get(bytes);
      try {
    	  this.keyword = new String(bytes, "euc-kr");
    	  this.keyword = TextUtil.trim(this.keyword);
      } catch (UnsupportedEncodingException e) {
         log.error("Unsupported encoding..." + e);
         return false;
      }      

      // Offset 60, right after the keyword.
      this.conditionType = buf.getInt();
      
      this.xpos = buf.getInt();
      this.ypos = buf.getInt();
      this.radius = buf.getInt();

      this.minx = buf.getInt();
      this.miny = buf.getInt();
      this.maxx = buf.getInt();
      this.maxy = buf.getInt();

		// The prefix is at offset 92. For example, a value of 3 requires a body of at least 97
		// bytes.
		short length = buf.getShort();
		if( length < 0 || length > buf.remaining() ){
			log.warn("Message body size incorrect. " + length);
			return false;
		}
		byte[] juso = new byte[length];
		buf.get(juso);

		try {
			this.areaCode = new String(juso, "euc-kr");
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Reached only after the encoding exception on the area code.
		return false;
	}

	// //////////////////////////////////////////////////
	// Message only below
	// //////////////////////////////////////////////////
	@Override
	public final String toString()
	{
		return "RequestPoiListXYMC [classA=" + this.classA + ", classB="
				+ this.classB + ", classC=" + this.classC + ", classD="
				+ this.classD + ", pageNum=" + this.pageNum + ", resultCount="
				+ this.resultCount + ", areaCode=" + this.areaCode + ", keyword="
				+ this.keyword + ", conditionType=" + this.conditionType
				+ ", xpos=" + this.xpos + ", ypos=" + this.ypos + ", radius="
				+ this.radius + ", minx=" + this.minx + ", miny=" + this.miny
				+ ", maxx=" + this.maxx + ", maxy=" + this.maxy + "]";
	}
}
