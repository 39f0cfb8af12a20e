/*
 * Reads a fixed 18-byte body: a 10-byte code field, the major and minor shorts, and a
 * little-endian int type. It is the LotCodeVersionBody layout with one trailing int.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;
import common.base.text.util.strings.TextUtil;

public class LotCodeVersionTypeBody implements PacketBody
{
   private static Logger log = Logger.getLogger(LotCodeVersionTypeBody.class);
   public String code;
   public short major;
   public short minor;
   public int type;

   public LotCodeVersionTypeBody()
   {
   }

   @Override
   public final boolean read(Packet packet, ByteBuffer buf)
   {
      buf.order(ByteOrder.LITTLE_ENDIAN);
      

      byte[] codeName = new byte[10];
      buf.get(codeName);
      // Uses the platform default charset, then TextUtil.trim.
      this.code = TextUtil.trim(new String(codeName));
      
      this.major = buf.getShort();
      this.minor = buf.getShort();
      // The type sits at offset 14, after the two shorts.
      this.type = buf.getInt();

      return true;
   }

   //////////////////////////////////////////////////
   //           Message only below
   //////////////////////////////////////////////////
   @Override
   public final String toString()
   {
      return "{" + this.code + "," + this.major  + "," + this.minor + "," + this.type +"}";
   }
}
