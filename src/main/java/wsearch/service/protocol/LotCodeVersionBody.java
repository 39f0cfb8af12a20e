/*
 * Reads a fixed 14-byte body: a 10-byte code field and then two little-endian shorts, major and
 * minor. read has no length check and returns true whenever it returns.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;
import common.base.text.util.strings.TextUtil;

public class LotCodeVersionBody implements PacketBody
{
   private static Logger log = Logger.getLogger(LotCodeVersionBody.class);
   public String code;
   public short major;
   public short minor;

   public LotCodeVersionBody()
   {
   }

   @Override
   public final boolean read(Packet packet, ByteBuffer buf)
   {
      buf.order(ByteOrder.LITTLE_ENDIAN);
      

      byte[] codeName = new byte[10];
      buf.get(codeName);
      // Decodes with the platform default charset, not EUC-KR, and then passes the text through
      // TextUtil.trim.
      this.code = TextUtil.trim(new String(codeName));
      
      // The shorts start at offset 10, right after the fixed code field.
      this.major = buf.getShort();
      this.minor = buf.getShort();

      return true;
   }

   //////////////////////////////////////////////////
   //           Message only below
   //////////////////////////////////////////////////
   @Override
   public final String toString()
   {
      return "{" + this.code + "," + this.major  + "," + this.minor +"}";
   }
}
