/*
 * Stand-in for the outside coordinate library petabyte.Transform, which can't be had: a point
 * whose public fields hold a transform's output (easting/longitude in xlon, northing/latitude in
 * ylat).
 */
package petabyte.Transform;

public class Coord {

    public double xlon;
    public double ylat;

    /**
     * A degree-range test over Korea (lon 124-132, lat 33-39). KATEC values (about 10^5) never
     * pass it, and neither does (0,0), which callers pass for an unused point.
     */
    public static boolean isWGS84(double x, double y) {
        return x >= 124 && x <= 132 && y >= 33 && y <= 39;
    }
}
