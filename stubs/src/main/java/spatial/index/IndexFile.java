/*
 * Stand-in for the outside spatial-index library, which can't be had: a quadtree file over
 * bounding boxes, with a layout of this stand-in's own (all values little-endian):
 *   header at 0: "QIX1", double minX, minY, maxX, maxY (extent of all items), int rootOffset;
 *   node (QuadNode): double minX, minY, maxX, maxY, int count, int child[4] (file offsets, 0 =
 *   none), then count items of 40 bytes: int recNo, 4 unused bytes, double minX, minY, maxX, maxY.
 */
package spatial.index;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

public class IndexFile {

    protected RandomAccessFile file;
    protected Rect extent;
    protected int rootOffset;

    public IndexFile(String path) throws FileNotFoundException {
        file = new RandomAccessFile(path, "r");
        try {
            byte[] head = new byte[40];
            file.readFully(head);
            ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            if (head[0] != 'Q' || head[1] != 'I' || head[2] != 'X' || head[3] != '1')
                throw new IOException("not a quadtree index");
            b.position(4);
            extent = new Rect(b.getDouble(), b.getDouble(), b.getDouble(), b.getDouble());
            rootOffset = b.getInt();
        } catch (IOException e) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            throw new FileNotFoundException(path + ": " + e.getMessage());
        }
    }

    protected boolean overlaps(Rect a, Rect b) {
        return a.minX <= b.maxX && b.minX <= a.maxX && a.minY <= b.maxY && b.minY <= a.maxY;
    }

    /**
     * Adds the record number (Integer) of each item whose box overlaps query. Returns the count,
     * or -1 without searching when query covers the whole extent.
     */
    public synchronized int select(Rect query, List out) {
        if (query.minX <= extent.minX && extent.maxX <= query.maxX && query.minY <= extent.minY
                && extent.maxY <= query.maxY)
            return -1;
        if (!overlaps(extent, query))
            return 0;
        try {
            selectNode(rootOffset, query, out);
        } catch (IOException e) {
            return 0;
        }
        return out.size();
    }

    private void selectNode(int offset, Rect query, List out) throws IOException {
        if (offset == 0)
            return;
        file.seek(offset);
        QuadNode node = new QuadNode();
        node.read(file);
        if (!overlaps(node.rect, query))
            return;
        byte[] data = new byte[node.count * 40];
        file.readFully(data);
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < node.count; i++) {
            int recNo = b.getInt();
            b.getInt();
            Rect item = new Rect(b.getDouble(), b.getDouble(), b.getDouble(), b.getDouble());
            if (overlaps(item, query))
                out.add(Integer.valueOf(recNo));
        }
        for (int child : node.children)
            selectNode(child, query, out);
    }
}
