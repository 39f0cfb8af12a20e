/*
 * Frames the inbound byte stream into ReceivedPacket objects. It parses a 16-byte header first and
 * keeps the resulting packet in a session attribute until the whole body length has arrived. Later
 * calls then skip the header and resume at the body check. The attribute is removed once the
 * packet is written out, so the next call starts at a header again.
 */
package wsearch.service.codec;

import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.ByteBuffer;

import org.apache.log4j.Logger;

import wsearch.service.protocol.ReceivedPacket;

public class PacketDecoder extends CumulativeProtocolDecoder {
	private static final String PENDING = PacketDecoder.class.getName() + ".pending";
	private static Logger log = Logger.getLogger(PacketDecoder.class);
	
	@Override
	protected final boolean doDecode(IoSession session, ByteBuffer in, ProtocolDecoderOutput output) {
		
		ReceivedPacket packet = (ReceivedPacket) session.getAttribute(PENDING);
		if ( null == packet ) {
			if ( in.remaining() < 16 ) {
				log.debug("Header readed : " + in.remaining()+" / " + 16);
				return false;
			}
			byte[] header = new byte[16];
			in.get(header);

			packet = ReceivedPacket.parse(header);
			if ( null == packet ) {
				log.debug("header incorrect");
				session.close();
				return false;
			}
			session.setAttribute(PENDING, packet);
		}
		if ( in.remaining() < packet.getBodyLength() ) {
			log.debug("Body readed : " + in.remaining() + " / " + packet.getBodyLength());
			return false;
		}
		if ( ! packet.readBody(in) ) {
			log.error("failed body read");
			session.close();
			return false;
		}
		output.write(packet);
		
		session.removeAttribute(PENDING);
		
		// Returning true makes the cumulative decoder call again while bytes remain, so
		// back-to-back packets in one buffer are all decoded.
		return true;
	}
}
