/*
 * Decodes a body of two shorts (major, minor) and an int type, followed by a 2-byte length prefix
 * and that many EUC-KR bytes that fill code. The fixed part comes first, so it is read before the
 * length check. read returns false on a bad length or an unsupported charset.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class LotList2Body implements PacketBody
{
   private static Logger log = Logger.getLogger(LotList2Body.class);
   public String code;
   public short major;
   public short minor;
   public int type;

   public LotList2Body()
   {
   }

   @Override
   public final boolean read(Packet packet, ByteBuffer buf)
   {
      buf.order(ByteOrder.LITTLE_ENDIAN);

      this.major = buf.getShort();
      this.minor = buf.getShort();      
      this.type = buf.getInt();
      
      // For example, a prefix of 8 needs at least 8 bytes after it. A negative prefix, which
      // happens when the high bit is set, is rejected.
      short length = buf.getShort();
      if( length < 0 || length > buf.remaining() ){
         log.warn("Message body size incorrect. " + length);
         return false;
      }
      byte[] juso = new byte[length];
      buf.get(juso);
      
      try {
         this.code = new String(juso, "euc-kr");
         return true;
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      // Reached only after the encoding exception; code is then left unset while the numeric
      // fields are already filled.
      return false;
   }

   //////////////////////////////////////////////////
   //           Message only below
   //////////////////////////////////////////////////
   @Override
   public final String toString()
   {
      return "RequestLotList2MC [_code=" + this.code + ", _major=" + this.major + ", _minor=" + this.minor + ", _type=" + this.type + "]";
   }
}
