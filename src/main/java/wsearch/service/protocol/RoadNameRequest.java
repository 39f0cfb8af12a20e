/*
 * Reads a request body of EUC-KR text whose fields are separated by ';' into roadCode, bonNumber
 * and buNumber, in that order, as text without numeric checks. RoadNameMultiRequest overrides read
 * and toString with the same parsing.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class RoadNameRequest implements PacketBody {
    private static Logger logger = Logger.getLogger(RoadNameRequest.class);

    public String roadCode = "";
    public String bonNumber = "";
    public String buNumber = "";

    @Override
    public boolean read(final Packet packet, final ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The body length comes from the packet, which must be a ReceivedPacket. The whole body is
        // consumed from the buffer before splitting.
        int bodyLength = ((ReceivedPacket) packet).getBodyLength();
        if (bodyLength > 0) {
            byte[] _byBuf = new byte[bodyLength];
            buffer.get(_byBuf);

            String body;
            try {
                body = new String(_byBuf, "euc-kr");
            } catch (UnsupportedEncodingException e) {
                logger.error("Encoding error", e);
                return false;
            }

            // For example, "R;12;3" gives roadCode R, bonNumber 12 and buNumber 3. Missing
            // trailing fields keep their previous values, and fields after the third are ignored.
            String bodies[] = body.split(";");
            if (bodies.length > 0)
                roadCode = bodies[0];

            if (bodies.length > 1)
                bonNumber = bodies[1];

            if (bodies.length > 2)
                buNumber = bodies[2];

        }

        // Returns false only when EUC-KR is unsupported.
        return true;
    }

    @Override
    public String toString() {
        return "RequestRoadName [_rncode=" + roadCode + ", _bon=" + bonNumber + ", _bu=" + buNumber + "]";
    }

}
