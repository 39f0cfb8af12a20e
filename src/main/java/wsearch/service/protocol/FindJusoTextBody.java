/*
 * Decodes a body that is nothing but EUC-KR text, taking its size from the received header instead
 * of from an in-body prefix. The decoded text goes into juso, which starts as an empty string.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class FindJusoTextBody implements PacketBody {
    private static Logger log = Logger.getLogger(FindJusoTextBody.class);
    public String juso = "";

	public FindJusoTextBody(){
    }
    
   @Override
   public final boolean read(Packet packet, ByteBuffer buf)
   {
      buf.order(ByteOrder.LITTLE_ENDIAN);

      // The cast needs the packet to be a ReceivedPacket, because only that type exposes the
      // header body length.
      ReceivedPacket p = (ReceivedPacket)packet;
      int strLen = p.getBodyLength();
      
      // Compares against the buffer's limit, not its remaining bytes.
      if( strLen > buf.limit() ){
    	  log.warn("Message body size incorrect. " + strLen);
    	  return false;
      }

      // A length of zero or below skips decoding, so juso keeps its empty default and read still
      // returns true.
      if( strLen > 0 ){
	      byte[] bytes = new byte[strLen];
	      buf.get(bytes);
	      
		  try {
			juso = new String(bytes, "euc-kr");
	      } catch (UnsupportedEncodingException e) {
	         log.error("Encoding error", e);
	         return false;
	      }
      }

      return true;
   }

   //////////////////////////////////////////////////
   //           Message only below
   //////////////////////////////////////////////////
   @Override
   public final String toString()
   {
      return "RequestFindJusoText [_juso=" + juso + "]";
   }
}
