package wsearch.service.protocol;

import org.apache.mina.common.ByteBuffer;

/**
 * The body of a received packet: reads itself from the bytes after the header.
 */
public interface PacketBody {
	/** Returns false when the bytes don't hold a valid body. */
	boolean read(Packet packet, ByteBuffer buf);
}
