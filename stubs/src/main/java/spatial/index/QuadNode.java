/*
 * Stand-in for the outside spatial-index library, which can't be had: one node of the quadtree
 * file described in IndexFile (52 bytes, little-endian), read from the file's current position.
 */
package spatial.index;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class QuadNode {
    public Rect rect;
    public int count;
    public int[] children = new int[4];

    public void read(RandomAccessFile f) throws IOException {
        byte[] data = new byte[52];
        f.readFully(data);
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        rect = new Rect(b.getDouble(), b.getDouble(), b.getDouble(), b.getDouble());
        count = b.getInt();
        for (int i = 0; i < 4; i++)
            children[i] = b.getInt();
    }
}
