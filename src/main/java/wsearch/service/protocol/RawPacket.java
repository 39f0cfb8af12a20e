/*
 * Frames the bytes that LotRecord.toBytes makes from a lot list as a packet body under the
 * caller's command id.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;
import java.util.List;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.index.LotRecord;

public class RawPacket
    extends BasePacket {
        static {
        Logger.getLogger(RawPacket.class);
    }

    private ByteBuffer packet = null;

    public final void encode(int protocol, List lots) {
        byte[] buf = LotRecord.toBytes(lots);

        // The header's length is exactly the array length, with no count or length prefix in front
        // of the bytes.
        ByteBuffer p2 = ByteBuffer.allocate(16 + buf.length);
        p2.order(ByteOrder.LITTLE_ENDIAN);
        writeHeader(p2, protocol, buf.length);
        p2.put(buf);
        p2.flip();
        this.packet = p2;
    }

    @Override
    public final ByteBuffer getPacket() {
        return this.packet;
    }
}
