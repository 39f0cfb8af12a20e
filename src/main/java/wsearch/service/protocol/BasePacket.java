/*
 * Shared base for the outgoing packets below; each subclass reserves 16 bytes ahead of its body
 * for the header that writeHeader fills.
 */
package wsearch.service.protocol;

import org.apache.mina.common.ByteBuffer;

public abstract class BasePacket
    implements Packet
{
  // header: signature, 20090616, command id, body length
  public static void writeHeader(ByteBuffer p, int cmd, int len)
  {
    p.put(signature);
    p.putInt(20090616);
    p.putInt(cmd);
    p.putInt(len);
  }

  public abstract ByteBuffer getPacket();
}
