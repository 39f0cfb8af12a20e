package wsearch.service.codec;

import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import org.apache.log4j.Logger;

import org.apache.mina.common.IoSession;
import wsearch.service.protocol.BasePacket;

/**
 * Writes out the prebuilt bytes of a BasePacket; any other input type fails the cast.
 */
public class PacketEncoder extends ProtocolEncoderAdapter {
	private static Logger log = Logger.getLogger(PacketEncoder.class);
	@Override
	public final void encode(IoSession session, Object input, ProtocolEncoderOutput output) {
		log.debug("enter encode...");
		output.write(((BasePacket) input).getPacket());
	}
}
