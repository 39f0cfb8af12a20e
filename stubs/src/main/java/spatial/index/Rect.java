/*
 * Stand-in for the outside spatial-index library's rectangle, which can't be had.
 */
package spatial.index;

public class Rect {
    public double minX;
    public double minY;
    public double maxX;
    public double maxY;

    public Rect() {
    }

    public Rect(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    @Override
    public String toString() {
        return "Rect[" + minX + "," + minY + "," + maxX + "," + maxY + "]";
    }
}
