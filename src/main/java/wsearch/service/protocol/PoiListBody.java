/*
 * Decodes a fixed 70-byte search body: four int class fields, two shorts for page number and
 * result count, a 10-byte area code, and a 40-byte EUC-KR keyword. The size check at the start
 * allows reading all fixed fields without an in-body length prefix.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;
import common.base.text.util.strings.TextUtil;

public class PoiListBody implements PacketBody
{
   private static Logger log = Logger.getLogger(PoiListBody.class);
   public int classA;
   public int classB;
   public int classC;
   public int classD;
   public short pageNum;
   public short resultCount;
   public String areaCode = "";
   public String keyword = "";

   public  PoiListBody()
   {
   }

   @Override
   public final boolean read(Packet packet, ByteBuffer buf)
   {
      buf.order(ByteOrder.LITTLE_ENDIAN);

      // 70 = 4 ints (16) + 2 shorts (4) + area code (10) + keyword (40). The check uses the
      // buffer's limit, not its remaining bytes.
      if( buf.limit() < 70 ){
    	  log.warn("Message body size incorrect. " + buf.limit());
    	  return false;
      }
      
      this.classA = buf.getInt();
      this.classB = buf.getInt();
      this.classC = buf.getInt();
      this.classD = buf.getInt();
      this.pageNum = buf.getShort();
      this.resultCount = buf.getShort();
      
      byte[] codeName = new byte[10];
      buf.get(codeName);
      // The area code is decoded with the platform default charset and trimmed. Only the keyword
      // uses EUC-KR.
      this.areaCode = TextUtil.trim(new String(codeName));
      
      byte[] bytes = new byte[40];
      buf.get(bytes);
      try {
    	  // Fixed-width field: the trim runs after decoding all 40 bytes.
    	  this.keyword = new String(bytes, "euc-kr");
    	  this.keyword = TextUtil.trim(this.keyword);
         return true;
      } catch (UnsupportedEncodingException e) {
         log.error("Unsupported encoding..." + e);
      }
      
      // Reached only when EUC-KR is unsupported; the numeric fields and area code are already set.
      return false;
   }

   //////////////////////////////////////////////////
   //           Message only below
   //////////////////////////////////////////////////
   @Override
   public final String toString()
   {
      return "{" + classA + "," + classB + "," + classC + "," + classD + "," + pageNum + "," 
    		  + resultCount + "," + areaCode + "," + keyword + "}";
   }
}
