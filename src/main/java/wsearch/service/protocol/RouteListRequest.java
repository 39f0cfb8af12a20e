/*
 * Frames the bytes that LotRecord.toBytes makes from a lot list with command 2012, placing their
 * length in front of them.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;
import java.util.List;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.index.LotRecord;

public class RouteListRequest
    extends BasePacket {
        static {
        Logger.getLogger(RouteListRequest.class);
    }

    private ByteBuffer packet = null;

    public final void encode(int protocol, List lots) {
        byte[] array = LotRecord.toBytes(lots);

        ByteBuffer p2 = ByteBuffer.allocate(20 + array.length);
        p2.order(ByteOrder.LITTLE_ENDIAN);

        // The stated body length includes the 4-byte length prefix: a 100-byte array gives 104
        // here and a 120-byte packet.
        writeHeader(p2, 2012, 4 + array.length);

        p2.putInt(array.length);
        p2.put(array);

        p2.flip();

        this.packet = p2;
    }

    @Override
    public final ByteBuffer getPacket() {
        return this.packet;
    }
}
