/*
 * Holds the four signature bytes that ReceivedPacket.parse requires at the start of every packet.
 */
package wsearch.service.protocol;

public interface Packet {
	public static final byte[] signature = new byte[] { (byte)87, (byte)83, (byte)78, (byte)49 };
}
