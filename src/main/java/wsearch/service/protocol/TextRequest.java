/*
 * Builds an outgoing packet under service code 1005 whose body is the raw EUC-KR bytes of a text,
 * with no in-body length prefix. The header's body length is the only size marker. The built
 * buffer is kept in lastPacket for getPacket.
 */
package wsearch.service.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;

public class TextRequest extends BasePacket {
    private static Logger log = Logger.getLogger(TextRequest.class);
    private ByteBuffer lastPacket = null;
    
    public TextRequest(){
    }

    @Override
    public final ByteBuffer getPacket()
    {
    	return lastPacket;
    }
    
    public final void writeText(String txt) {
    	byte[] bodyBytes = null;

    	// A null text is sent as an empty body.
    	if( txt == null ){
    		txt = "";
    	}
		
		try {
			bodyBytes = txt.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
	         log.error("encoding failed", e);
	         // On an encoding failure, an empty body is sent instead of throwing.
	         bodyBytes = new byte[] {};
		}
    	
		int bodyLength = bodyBytes.length;

		final int headerLength = 16;
		// For example, "abc" encodes to 3 bytes, so the buffer is 16 + 3 = 19 bytes and the header
		// records 3.
		ByteBuffer buffer = ByteBuffer.allocate(headerLength + bodyLength);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		super.writeHeader(buffer, 1005, bodyLength);
		buffer.put(bodyBytes);
		// Flipping puts position at 0 and limit at the byte count, ready for the caller to read.
		buffer.flip(); // buffer switches to read mode.

		lastPacket = buffer;
    }
}
