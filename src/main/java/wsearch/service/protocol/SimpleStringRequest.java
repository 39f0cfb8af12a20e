package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;

/**
 * Builds a packet with the caller's service code and a length-prefixed euc-kr string body.
 */
public class SimpleStringRequest extends BasePacket {
    private static Logger log = Logger.getLogger(SimpleStringRequest.class);
    private ByteBuffer lastPacket = null;
    
    public SimpleStringRequest(){
    }

    public final void buildCodedPacket(int code, String text) {
    	byte[] bodyBytes;
		
		try {
			// A null text throws here, since this class does not replace null with an empty
			// string.
			bodyBytes = text.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
	         log.error("Encoding failed.", e);
	         bodyBytes = new byte[] {};
		}
    	
		// Only the 2-byte prefix wraps for texts over 32767 bytes; the size, the header and the text
		// use the full length.
		short bytesLength = (short)bodyBytes.length;
		final int totalLength = 18 + bodyBytes.length; // header(16) + length(2) + bodyBytes(len)

		ByteBuffer buffer = ByteBuffer.allocate(totalLength);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// The header's body length counts the 2-byte prefix as well as the text bytes.
		super.writeHeader(buffer, code, bodyBytes.length + 2);

		// body
		buffer.putShort(bytesLength);
		buffer.put(bodyBytes);

		buffer.flip(); // buffer switches to read mode.
		
		lastPacket = buffer;
    }
    
    @Override
    public final ByteBuffer getPacket()
    {
    	return lastPacket;
    }
}
