/*
 * Encodes a search result under the caller's command id. buildResult builds a little-endian body
 * of total count, current count, byte length and euc-kr text. encode frames that body with the
 * header and keeps it for getPacket, which returns null before the first encode.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.index2.PoiResult;

public class SearchResultPacket
    extends BasePacket {
        private static Logger logger = Logger.getLogger(SearchResultPacket.class);

    private ByteBuffer packet = null;

    private static ByteBuffer buildResult(PoiResult result) {
        byte[] buf;
        int totalCount = 0;
        int currentCount = 0;

        // With no result or no text, the body is 12 bytes of zeros and the counts stay 0.
        if ((result == null) || (result.resultString == null)) {
            buf = new byte[0];
        } else {
            try {
                buf = result.resultString.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                logger.error("error result string translate.", e);
                // A null return leaves size at 0, so encode emits a 16-byte packet holding only
                // the header.
                return null;
            }
            totalCount = result.totalCount;
            currentCount = result.currentCount;
        }
        logger.debug("Result buf.length = " + buf.length);

        // Three 4-byte ints precede the text; a 5-byte text yields a 17-byte body and a 33-byte
        // packet.
        ByteBuffer buffer = ByteBuffer.allocate(12 + buf.length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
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
        p2.order(ByteOrder.LITTLE_ENDIAN);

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
