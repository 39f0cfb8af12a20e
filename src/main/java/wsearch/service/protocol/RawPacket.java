package wsearch.service.protocol;

import java.nio.ByteOrder;
import java.util.List;

import org.apache.log4j.Logger;

import common.net.io.packet.PacketBuffer;
import wsearch.service.index.LotRecord;

public class RawPacket
    extends BasePacket {
        static {
        Logger.getLogger(RawPacket.class);
    }

    private PacketBuffer packet = null;

    public final void encode(int protocol, List lots) {
        byte[] buf = LotRecord.toBytes(lots);

        // Header plus the raw serialized lots, with no count or length prefix in the body.
        PacketBuffer p2 = PacketBuffer.allocate(16 + buf.length);
        p2.order(ByteOrder.LITTLE_ENDIAN);
        // The caller supplies the command id; the header length is the array size.
        writeHeader(p2, protocol, buf.length);
        p2.put(buf);
        p2.flip();
        this.packet = p2;
    }

    @Override
    public final PacketBuffer getPacket() {
        return this.packet;
    }
}
