/*
 * Encodes lot records as a little-endian count followed by one binary record per lot, framed with
 * command 2001; getPacket returns null until encode runs.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;
import java.util.List;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import wsearch.service.index.LotRecord;

public class PoiListRequest
        extends BasePacket {
    static {
        Logger.getLogger(PoiListRequest.class);
    }

    private ByteBuffer packet = null;

    public final void encode(int protocol, List lots) {
        int size = 0;
        if (lots != null) {
            size = lots.size();
        }
        // Room for 24 bytes per record is reserved, but the header's length is taken from the
        // flipped limit, so it matches what was written.
        ByteBuffer p2 = ByteBuffer.allocate(4 + size * 24);
        p2.order(ByteOrder.LITTLE_ENDIAN);

        p2.putInt(size);
        for (int i = 0; i < size; i++) {
            LotRecord record = (LotRecord) lots.get(i);
            p2.put(record.kind);
            p2.put(record.subKind);
            p2.put(record.flag);
            p2.put(record.level);
            // x and y follow the four leading fields as little-endian ints.
            p2.putInt(record.x);
            p2.putInt(record.y);

            // The id uses the platform's default charset and always occupies 10 bytes, truncated
            // or zero-padded.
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
        writeHeader(p, 2001, size_body);
        p.put(p2);
        p.flip();
        this.packet = p;
    }

    @Override
    public final ByteBuffer getPacket() {
        return this.packet;
    }
}
