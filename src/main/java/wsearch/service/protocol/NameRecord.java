/*
 * Decodes one 44-byte little-endian entry: a 4-byte code, a 30-byte EUC-KR label with padding
 * trimmed, then 10 skipped bytes. This leaves the buffer at the next entry.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;
import common.base.text.util.strings.TextUtil;

public class NameRecord implements PacketBody {
    private static Logger logger = Logger.getLogger(NameRecord.class);

    public int recordCode = 0;
    public String label = "";

    public final String toString() {
        return "{" + recordCode + "," + label + "}"; //$NON-NLS-1$
    }

    @Override
    public final boolean read(final Packet packet, final ByteBuffer buffer) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        this.recordCode = buffer.getInt();

        byte[] _byBuf = new byte[30];
        // The label always takes exactly 30 bytes, whatever text length trimPadding leaves.
        buffer.get(_byBuf);
        try {
            this.label = TextUtil.trimPadding(new String(_byBuf, "euc-kr")); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            NameRecord.logger.error("Unsupported encoding..." + e); //$NON-NLS-1$
            return false;
        }

        // Skipping the tail keeps every entry 44 bytes long (4 + 30 + 10).
        buffer.skip(10);
        return true;
    }
}
