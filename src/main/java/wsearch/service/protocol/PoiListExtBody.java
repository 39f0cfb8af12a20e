/*
 * Decodes a fixed 102-byte search body. It holds the same 70-byte prefix as PoiListBody (class
 * fields, paging, area code, keyword), then a condition type, a point with radius, and a min/max
 * bounding box, all little-endian ints. The area code uses the platform charset and the keyword
 * uses EUC-KR.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;
import common.base.text.util.strings.TextUtil;

public class PoiListExtBody implements PacketBody
{
   private static Logger log = Logger.getLogger(PoiListExtBody.class);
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

   public PoiListExtBody()
   {
   }

   @Override
   public final boolean read(Packet packet, ByteBuffer buf)
   {
	   buf.order(ByteOrder.LITTLE_ENDIAN);
	   
	   // 102 = the 70-byte PoiListBody layout + conditionType (4) + xpos, ypos, radius (12) +
	   // minx, miny, maxx, maxy (16). The limit is checked, not the remaining bytes.
	   if( buf.limit() < 102 ){
		   log.warn("Message body size incorrect. " + buf.limit());
		   return false;
	   }
	   
	   this.classA = buf.getInt();
	   this.classB = buf.getInt();
	   this.classC = buf.getInt();
	   this.classD = buf.getInt();
	   this.pageNum = buf.getShort();
	   this.resultCount = buf.getShort();
      
      // The array is reused below for the 40-byte keyword by assigning a new array.
      byte[] bytes = new byte[10];
      buf.get(bytes);
      this.areaCode = TextUtil.trim(new String(bytes));
      
      bytes = new byte[40];
      buf.get(bytes);
      try {
    	  this.keyword = new String(bytes, "euc-kr");
    	  this.keyword = TextUtil.trim(this.keyword);
      } catch (UnsupportedEncodingException e) {
         log.error("Unsupported encoding..." + e);
         // Fails before the trailing ints are read, so the geometry fields keep their defaults.
         return false;
      }      

      // Offset 70: the condition type comes right after the keyword.
      this.conditionType = buf.getInt();
      
      this.xpos = buf.getInt();
      this.ypos = buf.getInt();
      this.radius = buf.getInt();

      // Box corners follow the circle fields, in the order minx, miny, maxx, maxy.
      this.minx = buf.getInt();
      this.miny = buf.getInt();
      this.maxx = buf.getInt();
      this.maxy = buf.getInt();

      return true;
   }

   //////////////////////////////////////////////////
   //           Message only below
   //////////////////////////////////////////////////
   @Override
   public final String toString()
   {
      return "{" + this.classA + "," + this.classB + "," 
    		  	 + this.classC + "," + this.classD + "," 
    		  	 + this.pageNum + "," + this.resultCount + "," 
    		  	 + this.areaCode + "," + this.keyword + ","
    		  	 + this.conditionType + "," 
    		  	 + this.xpos + "," + this.ypos + "," + this.radius + "," 
    		  	 + this.minx + "," + this.miny + "," + this.maxx + "," + this.maxy + "}";
   }
}
