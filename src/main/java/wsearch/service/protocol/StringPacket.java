/*
 * Encodes one string as an euc-kr packet body under command 1006, with no count or length inside
 * the body.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;

public class StringPacket
    extends BasePacket
{
  private static Logger logger = Logger.getLogger(StringPacket.class);

  private ByteBuffer packet = null;

  @Override
  public final ByteBuffer getPacket()
  {
    return this.packet;
  }

  public final void encode(String s)
  {
    // Null becomes the empty string, giving a 16-byte packet that holds only the header.
    if (s == null) {
      s = "";
    }
    byte[] buf = null;
    try {
      buf = s.getBytes("euc-kr");
    } catch (UnsupportedEncodingException ee) {
      logger.error("encoding failed", ee);
      // An encoding failure also falls back to an empty body.
      buf = new byte[0];
    }
    ByteBuffer p2 = ByteBuffer.allocate(16 + buf.length);
    p2.order(ByteOrder.LITTLE_ENDIAN);
    writeHeader(p2, 1006, buf.length);
    p2.put(buf);
    p2.flip();
    this.packet = p2;
  }
}
