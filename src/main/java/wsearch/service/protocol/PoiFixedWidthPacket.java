/*
 * Encodes region items as fixed-width binary records: a little-endian item count, then 44 bytes
 * per item, framed with command 1001.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;
import java.util.List;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.region.RegionItem;

public class PoiFixedWidthPacket
    extends BasePacket
{
  /**
   * All zeros, and longer than the widest gap it must fill (30 bytes), so it can pad both text
   * fields.
   */
  private static byte[] padding = new byte[50];

  static
  {
        Logger.getLogger(PoiFixedWidthPacket.class);
  }

  private ByteBuffer packet = null;

  @Override
  public final ByteBuffer getPacket()
  {
    return this.packet;
  }

  public final void encode(List items)
  {
    int size = 0;
    if (items != null)
    {
      size = items.size();
    }

    // Each record holds 10 bytes of code, 30 of name, one flag byte and three zero bytes; a null
    // list gives a 4-byte body with a count of 0.
    ByteBuffer p2 = ByteBuffer.allocate(4 + size * 44);
    p2.order(ByteOrder.LITTLE_ENDIAN);

    p2.putInt(size);
    for (int i = 0; i < size; i++) {
      RegionItem item = (RegionItem)items.get(i);

      // The code uses the platform's default charset while the name uses euc-kr; each is cut or
      // zero-padded to its width.
      byte[] buf = item.code.getBytes();
      if (buf.length >= 10) {
        p2.put(buf, 0, 10);
      } else {
        p2.put(buf).put(padding, 0, 10 - buf.length);
      }

      buf = item.name.getBytes(java.nio.charset.Charset.forName("euc-kr"));
      if (buf.length >= 30) {
        p2.put(buf, 0, 30);
      } else {
        p2.put(buf).put(padding, 0, 30 - buf.length);
      }

      // Bit 1 marks isHDong, bit 2 isBDong and bit 4 isRi; an item with isBDong and isRi gets 6.
      byte flag = 0;
      if (item.isHDong) {
        flag = (byte)(flag | 0x1);
      }

      if (item.isBDong) {
        flag = (byte)(flag | 0x2);
      }

      if (item.isRi) {
        flag = (byte)(flag | 0x4);
      }

      p2.put(flag);
      p2.put((byte)0);
      p2.put((byte)0);
      p2.put((byte)0);
    }

    p2.flip();

    int size_body = p2.limit();
    ByteBuffer p = ByteBuffer.allocate(16 + size_body);
    p.order(ByteOrder.LITTLE_ENDIAN);
    writeHeader(p, 1001, size_body);
    p.put(p2);
    p.flip();

    this.packet = p;
  }
}
