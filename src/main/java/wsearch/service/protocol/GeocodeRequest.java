/*
 * Encodes a geocode result as a packet whose body is the euc-kr text that the result appends to a
 * StringBuilder, framed by a header with command 5001.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import geo.coord.CellRecord;
import wsearch.service.geocode.GeocodeResult;

public class GeocodeRequest
        extends BasePacket {
    private static Logger logger = Logger.getLogger(GeocodeRequest.class);

    private ByteBuffer packet = null;

    public final void encode(int protocol, GeocodeResult result) {
        byte[] buf = null;

        StringBuilder sb = new StringBuilder();
        CellRecord cell = new CellRecord();
        // With a null result the body is empty, which leaves a 16-byte packet holding only the
        // header.
        if (result != null) {
            result.appendCsv(sb, cell);
        }
        try {
            buf = sb.toString().getBytes("euc-kr");
        } catch (UnsupportedEncodingException e) {
            logger.error("Encoding error", e);
            // If the encoding fails, the body falls back to zero bytes, so a packet is still
            // built.
            buf = "".getBytes();
        }

        ByteBuffer p2 = ByteBuffer.allocate(16 + buf.length);
        p2.order(ByteOrder.LITTLE_ENDIAN);
        writeHeader(p2, 5001, buf.length);
        p2.put(buf);
        p2.flip();
        this.packet = p2;
    }

    @Override
    public final ByteBuffer getPacket() {
        return this.packet;
    }
}
