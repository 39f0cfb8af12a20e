/*
 * Encodes lot records as a little-endian count followed by one binary record per lot, framed with
 * command 2003.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;
import java.util.List;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.index.LotRecord;

public class PoiListAddRequest
    extends BasePacket
{
  static
  {
        Logger.getLogger(PoiListAddRequest.class);
  }

  private ByteBuffer packet = null;

  @Override
  public final ByteBuffer getPacket()
  {
    return this.packet;
  }

  public final void encode(List lots)
  {
    int size = 0;
    if (lots != null)
    {
      size = lots.size();
    }

    // Reserves 24 bytes per record. Because size_body comes from the flipped limit, the header
    // states the bytes actually written rather than the allocation.
    ByteBuffer p2 = ByteBuffer.allocate(4 + size * 24);
    p2.order(ByteOrder.LITTLE_ENDIAN);

    p2.putInt(size);
    for (int i = 0; i < size; i++) {
      LotRecord record = (LotRecord)lots.get(i);

      p2.put(record.kind);
      p2.put(record.subKind);
      p2.put(record.flag);
      p2.put(record.level);

      p2.putInt(record.x);
      p2.putInt(record.y);

      // The id is in the platform's default charset, cut to its first 10 bytes or zero-padded to
      // 10.
      byte[] buf = record.id.getBytes();
      if (buf.length <= 10) {
        p2.put(buf).put(new byte[10 - buf.length]);
      } else {
        p2.put(buf, 0, 10);
      }
    }

    p2.flip();

    int size_body = p2.limit();
    ByteBuffer p = ByteBuffer.allocate(16 + size_body);
    p.order(ByteOrder.LITTLE_ENDIAN);
    writeHeader(p, 2003, size_body);
    p.put(p2);
    p.flip();

    this.packet = p;
  }
}
