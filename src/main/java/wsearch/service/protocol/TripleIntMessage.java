/*
 * Decodes a 32-byte little-endian entry: three 4-byte ints followed by 20 skipped bytes, leaving
 * the buffer at the next entry. Always returns true.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class TripleIntMessage implements PacketBody {
    private static Logger logger = Logger.getLogger(TripleIntMessage.class);

    public int firstValue = 0;
    public int secondValue = 0;
    public int thirdValue = 0;

    @Override
    public final boolean read(final Packet packet, final ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.firstValue = buffer.getInt();
        this.secondValue = buffer.getInt();
        this.thirdValue = buffer.getInt();
        // The skip keeps the entry at 32 bytes (12 read + 20 skipped).
        buffer.skip(20);

        return true;
    }

    public final String toString() {
        return "{" + firstValue + "," + secondValue + "," + thirdValue + "}"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

}
