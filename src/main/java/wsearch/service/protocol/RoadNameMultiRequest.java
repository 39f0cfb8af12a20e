/*
 * Parses the same road-name body as RoadNameRequest into its inherited fields, but logs and labels
 * itself separately and cannot be overridden further.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;

public class RoadNameMultiRequest extends RoadNameRequest {
    private static Logger logger = Logger.getLogger(RoadNameMultiRequest.class);

    @Override
    public final boolean read(final Packet packet, final ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The packet must be a ReceivedPacket. A length of zero leaves every field as an empty
        // string.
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

            // Inner empty fields survive split but trailing ones do not: "R;;3" sets bonNumber to
            // an empty string, while "R;12;" leaves buNumber at its default.
            String bodies[] = body.split(";");
            if (bodies.length > 0)
                roadCode = bodies[0];

            if (bodies.length > 1)
                bonNumber = bodies[1];

            if (bodies.length > 2)
                buNumber = bodies[2];

        }
        return true;
    }

    @Override
    public final String toString() {
        return "RequestRoadNameMulti [_rncode=" + roadCode + ", _bon=" + bonNumber + ", _bu=" + buNumber
                + "]";
    }
}
