/*
 * Stand-in for the outside coordinate library's result of CoordConverter.tmToWgs, which can't be
 * had: x = longitude, y = latitude.
 */
package geo.coord;

public class CoordResult {
    public double x;
    public double y;
}
