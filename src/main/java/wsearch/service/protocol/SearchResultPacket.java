package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import common.net.io.packet.PacketBuffer;
import wsearch.service.index2.PoiResult;

public class SearchResultPacket
    extends BasePacket {
        private static Logger logger = Logger.getLogger(SearchResultPacket.class);

    private PacketBuffer packet = null;

    /**
     * Body layout: total count, current count, byte length, then euc-kr text; 12 bytes before the
     * text. Returns null only on encoding failure.
     */
    private static PacketBuffer buildResult(PoiResult result) {
        byte[] buf;
        int totalCount = 0;
        int currentCount = 0;

        // A null result or text still yields a 12-byte body of zeros.
        if ((result == null) || (result.resultString == null)) {
            buf = new byte[0];
        } else {
            try {
                buf = result.resultString.getBytes("euc-kr");
            } catch (UnsupportedEncodingException e) {
                logger.error("error result string translate.", e);
                return null;
            }
            totalCount = result.totalCount;
            currentCount = result.currentCount;
        }
        logger.debug("Result buf.length = " + buf.length);

        PacketBuffer buffer = PacketBuffer.allocate(12 + buf.length);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(totalCount);
        buffer.putInt(currentCount);

        buffer.putInt(buf.length);
        buffer.put(buf);
        buffer.flip();
        return buffer;
    }

    public final void encode(int protocol, PoiResult result) {
        PacketBuffer buf = buildResult(result);

        int size = 0;
        if (buf != null) {
            size = buf.limit();
        }
        // If the body could not be built, only the header is sent, with length 0.
        PacketBuffer p2 = PacketBuffer.allocate(16 + size);
        p2.order(ByteOrder.LITTLE_ENDIAN);

        // The command id comes from the caller rather than a fixed value.
        writeHeader(p2, protocol, size);
        if (size > 0) {
            p2.put(buf);
        }
        p2.flip();
        this.packet = p2;
    }

    @Override
    public final PacketBuffer getPacket() {
        return this.packet;
    }
}
