/*
 * Reads two little-endian 32-bit integers, first and then second, from an 8-byte body. It has the
 * same layout and code as IntPairBody but is a separate type.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class IntPairReplyBody implements PacketBody
{
   private static Logger log = Logger.getLogger(IntPairReplyBody.class);
   public int first;
   public int second;

   @Override
   public final boolean read(Packet packet, ByteBuffer buf)
   {
      // There is no size check, and every return from read is true.
      buf.order(ByteOrder.LITTLE_ENDIAN);

      this.first = buf.getInt();
      this.second = buf.getInt();

      return true;
   }

   //////////////////////////////////////////////////
   //           Message only below
   //////////////////////////////////////////////////
   @Override
   public final String toString()
   {
      return "{" + this.first + "," + this.second + "}";
   }
}
