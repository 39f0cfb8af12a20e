package wsearch.service.protocol;

import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class TypeListRequest implements PacketBody {
    static {
        Logger.getLogger(TypeListRequest.class);
    }

    public int major = 0;
    public int minor = 0;
    public int revision = 0;

    @Override
    public final boolean read(Packet packet, ByteBuffer buf) {
        // The reply is little-endian and holds four ints (16 bytes); all four are consumed so the
        // buffer position ends past the whole reply.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        this.major = buf.getInt();
        this.minor = buf.getInt();
        this.revision = buf.getInt();
        // the fourth value is read and discarded
        buf.getInt();
        return true;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints as "{major,minor,revision}", for example "{1,2,3}".
        builder.append("{").append(this.major).append(",").append(this.minor).append(",").append(this.revision).append("}");
        return builder.toString();
    }
}
