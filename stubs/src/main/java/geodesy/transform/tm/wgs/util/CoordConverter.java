/*
 * Stand-in for the outside coordinate library, which can't be had: conversions between WGS84
 * longitude/latitude and the KATEC grid that all the search server's data uses, the math handed to
 * proj4j with the CRS set-up of petabyte.Transform.TransCore. The grid cell of toCell is this
 * stand-in's own choice, as nothing defines it: 1000 m squares counted from the KATEC origin,
 * cellX = floor(x / 1000), cellY = floor(y / 1000).
 */
package geodesy.transform.tm.wgs.util;

import geo.coord.CellRecord;
import geo.coord.CoordResult;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

import petabyte.Transform.Coord;
import petabyte.Transform.TransCore;

public class CoordConverter {

    private static final int CELL_SIZE = 1000;
    private static final CoordinateTransform TO_WGS84 =
            new CoordinateTransformFactory().createTransform(TransCore.KATEC, TransCore.WGS84);

    private static ProjCoordinate toWgs(double x, double y) {
        ProjCoordinate p = new ProjCoordinate();
        synchronized (TO_WGS84) {
            TO_WGS84.transform(new ProjCoordinate(x, y), p);
        }
        return p;
    }

    /** KATEC point to WGS84: out.x = longitude, out.y = latitude. */
    public static void tmToWgs(int tmX, int tmY, CoordResult out) {
        ProjCoordinate p = toWgs(tmX, tmY);
        out.x = p.x;
        out.y = p.y;
    }

    /** KATEC point to WGS84 longitude/latitude in out.x/out.y. */
    public static void inverseTransform(int x, int y, CellRecord out) {
        ProjCoordinate p = toWgs(x, y);
        out.x = p.x;
        out.y = p.y;
    }

    /** WGS84 longitude/latitude to KATEC easting/northing in out.x/out.y. */
    public static void transform(double lon, double lat, CellRecord out) {
        Coord c = new Coord();
        TransCore.WGS84_to_KATECH(lon, lat, c);
        out.x = c.xlon;
        out.y = c.ylat;
    }

    /** The grid cell of a KATEC point. */
    public static void toCell(int x, int y, CellRecord out) {
        out.cellX = Math.floorDiv(x, CELL_SIZE);
        out.cellY = Math.floorDiv(y, CELL_SIZE);
    }

    /** Planar distance between two KATEC points, in metres. */
    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }
}
