/*
 * Encodes a search result as one framed packet. buildResult turns the result into a little-endian
 * body holding two counts, a byte length and the euc-kr text. encode puts the header, carrying the
 * caller's command id, in front of that body. getPacket returns null until encode has run.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.index2.PoiResult;

public class ExtendedResultPacket extends BasePacket {
    private static Logger logger = Logger.getLogger(ExtendedResultPacket.class);

    private ByteBuffer packet = null;

    private static ByteBuffer buildResult(PoiResult result) {
        byte[] buf;
        int totalCount = 0;
        int currentCount = 0;

        // A null result or null text still yields a 12-byte body, with both counts and the length
        // at zero.
        if ((result == null) || (result.resultString == null)) {
            buf = new byte[0];
        } else {
            try {
                buf = result.resultString.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                logger.error("error result string translate.", e);
                // Returning null makes encode send the header alone, with a body length of zero.
                return null;
            }
            totalCount = result.totalCount;
            currentCount = result.currentCount;
        }
        logger.debug("Result buf.length = " + buf.length);

        // 12 bytes for the three ints plus the text; a 3-byte text gives a 15-byte body and, after
        // encode, a 31-byte packet.
        ByteBuffer buffer = ByteBuffer.allocate(12 + buf.length);
        buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(totalCount);
        buffer.putInt(currentCount);

        buffer.putInt(buf.length);
        buffer.put(buf);
        buffer.flip();
        return buffer;
    }

    public final void encode(int protocol, PoiResult result) {
        ByteBuffer buf = buildResult(result);

        int size = 0;
        if (buf != null) {
            size = buf.limit();
        }
        ByteBuffer p2 = ByteBuffer.allocate(16 + size);
        p2.order(java.nio.ByteOrder.LITTLE_ENDIAN);

        writeHeader(p2, protocol, size);
        if (size > 0) {
            p2.put(buf);
        }
        p2.flip();
        this.packet = p2;
    }

    @Override
    public final ByteBuffer getPacket() {
        return this.packet;
    }
}
