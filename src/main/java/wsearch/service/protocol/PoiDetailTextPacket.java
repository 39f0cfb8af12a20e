/*
 * Encodes a list of region items as one text packet. encode joins the items into comma-separated
 * records, each ending in ';'. buildText converts that text to euc-kr and puts the item count and
 * byte length in front of it. encode then frames the result with command 1004, and getPacket
 * returns null until encode runs.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;
import java.util.List;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.region.RegionItem;

public class PoiDetailTextPacket
    extends BasePacket {
    private static Logger logger = Logger.getLogger(PoiDetailTextPacket.class);

    private ByteBuffer packet = null;

    /**
     * Returns null only when euc-kr is unsupported; a null text becomes an 8-byte body whose
     * length field is zero.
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
        buffer.order(ByteOrder.LITTLE_ENDIAN);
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

    /**
     * items must be non-null and hold only RegionItem instances; each item yields 14 fields.
     */
    public final void encode(List items) {
        ByteBuffer buf = null;

        int size = items.size();
        StringBuilder sb = new StringBuilder(50 * size);
        for (int i = 0; i < size; i++) {
            RegionItem item = (RegionItem) items.get(i);
            sb.append(item.doCode).append(',');
            sb.append(item.sggCode).append(',');
            // emdrCode and emdrName appear in the column for each dong flag that is set, so an
            // item with both flags fills both columns. A column whose flag is unset gets 0 or an
            // empty string.
            sb.append(item.isBDong ? item.emdrCode : 0).append(',');
            sb.append(item.isHDong ? item.emdrCode : 0).append(',');
            sb.append(item.doName).append(',');
            sb.append(item.sggName).append(',');
            sb.append(item.isBDong ? item.emdrName : "").append(',');
            sb.append(item.isHDong ? item.emdrName : "").append(',');

            sb.append(item.tmX).append(',');
            sb.append(item.tmY).append(',');
            sb.append(item.wgsX).append(',');
            sb.append(item.wgsY).append(',');

            sb.append(item.roadName).append(',');
            sb.append(item.rnCode).append(';');
        }

        // For two items, the body starts with count 2, followed by the byte length of the joined
        // text and then the text itself.
        buf = buildText(size, sb.toString());

        int len = 0;
        if (buf != null) {
            len = buf.limit();
        }
        ByteBuffer p2 = ByteBuffer.allocate(16 + len);
        p2.order(ByteOrder.LITTLE_ENDIAN);

        writeHeader(p2, 1004, len);
        // When buildText returned null, len is 0 and the packet carries only the header.
        if (len > 0) {
            p2.put(buf);
        }
        p2.flip();
        this.packet = p2;
    }
}
