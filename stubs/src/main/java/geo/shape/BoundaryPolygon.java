/*
 * Stand-in for the outside shape library, which can't be had: a polygon of one or more rings read
 * by BoundaryFile, with an even-odd point-in-polygon test (so holes are outside).
 */
package geo.shape;

public class BoundaryPolygon {
    int[] parts = new int[0];
    double[] xs = new double[0];
    double[] ys = new double[0];

    public boolean contains(double x, double y) {
        boolean inside = false;
        for (int p = 0; p < parts.length; p++) {
            int start = parts[p];
            int end = (p + 1 < parts.length) ? parts[p + 1] : xs.length;
            for (int i = start, j = end - 1; i < end; j = i++) {
                if ((ys[i] > y) != (ys[j] > y)
                        && x < (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i])
                    inside = !inside;
            }
        }
        return inside;
    }
}
