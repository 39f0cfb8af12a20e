/*
 * Decodes a body that is one length-prefixed EUC-KR string into paramStr. It uses the same layout
 * and checks as AddressSearchBody. read returns false when the 2-byte count is negative or exceeds
 * the remaining bytes, or when decoding fails.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class ObStringBody implements PacketBody
{
   private static Logger log = Logger.getLogger(ObStringBody.class);
   public String paramStr;

   public ObStringBody()
   {
   }

   @Override
   public final boolean read(Packet packet, ByteBuffer buf)
   {
      // The byte order is set on the caller's buffer and stays set after return.
      buf.order(ByteOrder.LITTLE_ENDIAN);
      
      short length = buf.getShort();
      // A negative length or one beyond the bytes left is rejected before allocating the array.
      if( length < 0 || length > buf.remaining() ){
         log.warn("Message body size incorrect. " + length);
         return false;
      }
      // A zero count is valid and gives an empty paramStr.
      byte[] strName = new byte[length];

      buf.get(strName);
      try {
         this.paramStr = new String(strName, "euc-kr");
         return true;
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      // Reached only after the encoding exception has been printed.
      return false;
   }

   //////////////////////////////////////////////////
   //           Message only below
   //////////////////////////////////////////////////
   @Override
   public final String toString()
   {
      return "CustomOBRequest [_paramStr=" + this.paramStr + "]";
   }
}
