/*
 * Encodes region items as one text packet. encode joins each item into the record
 * "code,name,state,tmX,tmY,wgsX,wgsY;". buildText converts that text to euc-kr behind the item
 * count and byte length, and encode frames the result with command 1003. getPacket returns null
 * until encode runs.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.region.RegionItem;

public class PoiSummaryPacket extends BasePacket {
    private static Logger logger = Logger.getLogger(PoiSummaryPacket.class);

    private ByteBuffer packet = null;

    /**
     * The body is the count and length as little-endian ints followed by the text; null is
     * returned only if euc-kr is unsupported.
     */
    private static ByteBuffer buildText(int count, String text) {
        byte[] buf;
        if (text == null) {
            buf = new byte[0];
        } else {
            try {
                buf = text.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                logger.error("error result string translate.", e);
                return null;
            }
        }

        ByteBuffer buffer = ByteBuffer.allocate(8 + buf.length);
        buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(count);
        buffer.putInt(buf.length);
        buffer.put(buf);
        buffer.flip();
        return buffer;
    }

    @Override
    public final ByteBuffer getPacket() {
        return this.packet;
    }

    public final void encode(List items) {
        ByteBuffer buf = null;

        // items must be non-null and hold only RegionItem instances.
        int size = items.size();
        StringBuilder sb = new StringBuilder(50 * size);
        for (int i = 0; i < size; i++) {
            RegionItem item = (RegionItem) items.get(i);
            sb.append(item.code).append(',');
            sb.append(item.name).append(',');
            // state packs the flags as bits (isHDong 1, isBDong 2, isRi 4), so an item with
            // isHDong and isRi gets 5.
            int state = 0;
            if (item.isHDong) {
                state |= 1;
            }
            if (item.isBDong) {
                state |= 2;
            }
            if (item.isRi) {
                state |= 4;
            }
            sb.append(state).append(',');
            sb.append(item.tmX).append(',');
            sb.append(item.tmY).append(',');
            sb.append(item.wgsX).append(',');
            // Every record, including the last, ends in ';'.
            sb.append(item.wgsY).append(';');
        }

        buf = buildText(size, sb.toString());

        int len = buf.limit();
        if (buf != null) {
            len = buf.limit();
        }
        ByteBuffer p2 = ByteBuffer.allocate(16 + len);
        p2.order(java.nio.ByteOrder.LITTLE_ENDIAN);

        writeHeader(p2, 1003, len);
        if (len > 0) {
            p2.put(buf);
        }
        p2.flip();
        this.packet = p2;
    }
}
