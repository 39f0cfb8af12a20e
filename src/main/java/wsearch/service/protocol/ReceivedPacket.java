/*
 * Parses the fixed 16-byte header of an incoming packet and then builds its body. parse checks the
 * four signature bytes, reads version, service code, and body length as little-endian ints, and
 * accepts only the single supported version. readBody must come after parse: it uses the stored
 * service code to get a reader from PacketFactory and keeps the body only when the reader
 * succeeds.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;

import org.apache.log4j.Logger;

import wsearch.service.protocol.PacketBody;
import org.apache.mina.common.ByteBuffer;

public class ReceivedPacket implements Packet {
    private static Logger log = Logger.getLogger(ReceivedPacket.class);
    private ByteBuffer buffer = null;
    
    private int version = 0;
    private int serviceCode = 0;
    private int bodyLength = 0;
    
    private PacketBody body = null;
    
    /**
     * Private, so instances come only from parse, with the header fields already read.
     */
    private ReceivedPacket(){
    }
    
    public static ReceivedPacket parse(byte[] data){
       boolean valid = true;

       // Byte-by-byte comparison against Packet.signature. A mismatch leads to the final return
       // null.
       if(signature[0] != data[0] || signature[1] != data[1] || signature[2] != data[2] || signature[3] != data[3]) {
           log.debug("invalid header signature");
           valid = false;
       }
       else {
           ReceivedPacket packet = new ReceivedPacket();
           packet.buffer = ByteBuffer.wrap(data);
           packet.buffer.order(ByteOrder.LITTLE_ENDIAN);
           // Skips past the signature to offset 4. Version, service code, and body length follow
           // at offsets 4, 8, and 12.
           packet.buffer.skip(4);
           packet.version = packet.buffer.getInt();
           packet.serviceCode = packet.buffer.getInt();
           packet.bodyLength = packet.buffer.getInt();
           // Rewinds to the start, so the wrapped buffer still covers the whole data, header
           // included.
           packet.buffer.position(0);
           log.debug("Request VER=" + packet.version + ", SVC=" + packet.serviceCode
				+", Body=" + packet.bodyLength);

            // Any version other than the one supported constant makes parse return null.
            if( 20090616 != packet.version ){
               log.error("Invalid packet version. supported version = 20090616");
               valid = false;
            }
            
            if( valid )
            	return packet;
            else {
	            log.debug("invalid header");
            	return null;
            }
       }        
       
       return null;
    }
    
    /**
     * The length comes from the header, not from the data length; FindJusoTextBody relies on it.
     */
    public final int getBodyLength(){ return this.bodyLength; }
    public final PacketBody getBody(){ return this.body; }
    public final int getServiceCode(){
    	return this.serviceCode;
    }

    /**
     * buf is the body data passed in by the caller; it is separate from the header buffer held by
     * this packet.
     */
    public final boolean readBody(ByteBuffer buf){
    	PacketBody body = PacketFactory.createBody(this.serviceCode);
    	
    	if( body == null ) {
    		log.error("Body create failed.");
    		return false;
    	}
    	
    	// On failure, body keeps its earlier value, which is null when nothing has been read yet.
    	if( body.read(this, buf) == false ) {
    		return false;
    	} else {
    		this.body = body;
    		return true;
    	}
    }
}
