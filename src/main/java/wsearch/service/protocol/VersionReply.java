package wsearch.service.protocol;

import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class VersionReply implements PacketBody {
    static {
        Logger.getLogger(VersionReply.class);
    }

    public int typeA = 0;
    public int typeB = 0;
    public int typeC = 0;

    @Override
    public final boolean read(Packet packet, ByteBuffer buf) {
        // The request is little-endian and holds four ints (16 bytes); all four are consumed so the
        // buffer position ends past the whole request.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        this.typeA = buf.getInt();
        this.typeB = buf.getInt();
        this.typeC = buf.getInt();
        // the fourth value is read and discarded
        buf.getInt();
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints as "{typeA,typeB,typeC}", for example "{1,2,3}".
        builder.append("{").append(this.typeA).append(",").append(this.typeB).append(",").append(this.typeC).append("}");
        return builder.toString();
    }
}
