/*
 * Reads a request body of EUC-KR text whose fields are separated by ';' and keeps only the first
 * field as sgg5Code.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class RoadNameChoListRequest implements PacketBody {

    private static Logger logger = Logger.getLogger(RoadNameChoListRequest.class);

    public String sgg5Code = "";

	@Override
	public final boolean read(Packet packet, ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The body length comes from the packet, which must be a ReceivedPacket; a zero length
        // leaves sgg5Code as an empty string.
        int bodyLength = ((wsearch.service.protocol.ReceivedPacket) packet).getBodyLength();
        if (bodyLength > 0) {
            byte[] _byBuf = new byte[bodyLength];
            buffer.get(_byBuf);

            String body;
            try {
                body = new String(_byBuf, "euc-kr");
            } catch (UnsupportedEncodingException e) {
                logger.error("String make failed", e);
                return false;
            }

            // split drops trailing empty fields, so a body of just ";" yields no fields, and the
            // guard below keeps the default.
            String bodies[] = body.split(";");
            if (bodies.length > 0)
                sgg5Code = bodies[0];

        }

        return true;
	}

	@Override
	public final String toString() {
		return "RequestRoadNameChoList [_sgg5=" + sgg5Code + "]";
	}
}
