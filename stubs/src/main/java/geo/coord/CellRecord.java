/*
 * Stand-in for the outside coordinate library's output record, which can't be had: a converted
 * point (x, y) and its grid cell (cellX, cellY), filled by CoordConverter.
 */
package geo.coord;

public class CellRecord {
    public double x;
    public double y;
    public int cellX;
    public int cellY;
}
