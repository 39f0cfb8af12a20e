/*
 * Stand-in for the outside shape library, which can't be had: reads the polygons of an ESRI
 * shapefile layer, layerName + ".shp" (header: big-endian file code 9994, little-endian shape type
 * at byte 32; records: big-endian number and length in 16-bit words, then a little-endian polygon:
 * type, box, part count, point count, part starts, x/y points). Records are numbered from 1.
 */
package geo.shape;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class BoundaryFile {

    private final String path;
    private RandomAccessFile file;
    private int shapeType;
    private final ArrayList<long[]> records = new ArrayList<long[]>();

    public BoundaryFile(String layerName) {
        this.path = layerName + ".shp";
    }

    public boolean load() {
        try {
            file = new RandomAccessFile(path, "r");
            if (file.readInt() != 9994)
                return false;
            file.seek(32);
            shapeType = Integer.reverseBytes(file.readInt());
            long pos = 100;
            while (pos + 8 <= file.length()) {
                file.seek(pos + 4);
                int words = file.readInt();
                records.add(new long[] { pos + 8, words * 2L });
                pos += 8 + words * 2L;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int getShapeType() {
        return shapeType;
    }

    public synchronized boolean readPolygon(int recNum, BoundaryPolygon out) {
        if (recNum < 1 || recNum > records.size())
            return false;
        long[] rec = records.get(recNum - 1);
        try {
            byte[] data = new byte[(int) rec[1]];
            file.seek(rec[0]);
            file.readFully(data);
            ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            if (b.getInt() != 5)
                return false;
            b.position(36);
            out.parts = new int[b.getInt()];
            int points = b.getInt();
            for (int i = 0; i < out.parts.length; i++)
                out.parts[i] = b.getInt();
            out.xs = new double[points];
            out.ys = new double[points];
            for (int i = 0; i < points; i++) {
                out.xs[i] = b.getDouble();
                out.ys[i] = b.getDouble();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
