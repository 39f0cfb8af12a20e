/*
 * Builds an outgoing item-list packet under service code 3001 from a list of AreaNode. The body is
 * staged in its own buffer, measured, and then copied behind a 16-byte header. The result is kept
 * in lastPacket, which getPacket returns until the next build.
 */
package wsearch.service.protocol;

import java.nio.ByteOrder;
import java.util.List;

import org.apache.log4j.Logger;

import org.apache.mina.common.ByteBuffer;
import lombok.SneakyThrows;
import wsearch.service.index2.AreaNode;

public class ItemListRequest extends BasePacket {
    private static Logger log = Logger.getLogger(ItemListRequest.class);
    private ByteBuffer lastPacket = null;
    /**
     * Shared, read-only source of zero bytes for padding names shorter than 40 bytes.
     */
    private static byte[] padding = new byte[50];
    
    public ItemListRequest(){
    }

    @Override
    public final ByteBuffer getPacket()
    {
    	return lastPacket;
    }
    
	/**
	 * Lets the checked UnsupportedEncodingException from getBytes escape without a throws clause.
	 */
	@SneakyThrows
	public final void buildItemList(List<AreaNode> nodeList){
	        int itemCount = 0;
	        // A null list is treated like an empty one, which gives a 4-byte body holding only a
	        // zero count.
	        if( nodeList != null )
	                itemCount = nodeList.size();
	        
	        // Each item is a 4-byte code plus a 40-byte name. For example, 3 nodes need 4 + 3*44 =
	        // 136 bytes.
	        ByteBuffer itemBuf = ByteBuffer.allocate(4 + itemCount * 44);
	        itemBuf.order(ByteOrder.LITTLE_ENDIAN);
	        
	        itemBuf.putInt(itemCount);
	        
	        for( int i = 0; i < itemCount; i++ ){
	                AreaNode node = nodeList.get(i);
	                itemBuf.putInt(node.code);
	                
	                // each name takes a fixed 40 bytes, zero padded
	                byte[] nameBuf = node.name.getBytes("euc-kr");
	                // Names of 40 bytes or more are cut to their first 40 bytes, so every item
	                // stays exactly 44 bytes.
	                if( nameBuf.length >= 40 )
	                	itemBuf.put(nameBuf, 0, 40);
	                else {
	                	itemBuf.put(nameBuf).put(padding, 0, 40 - nameBuf.length);
	                }
	        }

	    	// Flipping sets limit to the bytes written, so that limit is the body length and put
	    	// copies only the filled part.
	    	itemBuf.flip();

			int bodyLength = itemBuf.limit();

	    	ByteBuffer buffer = ByteBuffer.allocate(16 + bodyLength);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			super.writeHeader(buffer, 3001, bodyLength);

			// The body goes right after the header that writeHeader wrote.
			buffer.put(itemBuf);
			buffer.flip();
			
			lastPacket = buffer;
    }
}
