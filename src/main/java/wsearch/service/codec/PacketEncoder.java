package wsearch.service.codec;

import netlib.core.transport.filter.codec.EncoderAdapter;
import netlib.core.transport.filter.codec.EncoderOutput;

import org.apache.log4j.Logger;

import wsearch.service.protocol.ResponsePacket;

/**
 * Writes out the prebuilt bytes of a ResponsePacket; any other input type fails the cast.
 */
public class PacketEncoder extends EncoderAdapter {
	private static Logger log = Logger.getLogger(PacketEncoder.class);
	@Override
	public final void encode(Object input, EncoderOutput output) {
		log.debug("enter encode...");
		ResponsePacket obj = (ResponsePacket)input;
		output.write(obj.getPacket());
	}
}
