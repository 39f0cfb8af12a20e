/*
 * Stand-in for the outside coordinate library petabyte.Transform, which can't be had: WGS84
 * longitude/latitude to the KATEC grid (TM on the Bessel ellipsoid, lat0 38, lon0 128, k 0.9999,
 * x0 400000, y0 600000, with the Korean datum shift), the math handed to proj4j.
 */
package petabyte.Transform;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class TransCore {

    private static final CRSFactory CRS = new CRSFactory();
    /** Shared with the search server's CoordConverter stand-in. */
    public static final CoordinateReferenceSystem WGS84 =
            CRS.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs");
    public static final CoordinateReferenceSystem KATEC = CRS.createFromParameters("KATEC",
            "+proj=tmerc +lat_0=38 +lon_0=128 +k=0.9999 +x_0=400000 +y_0=600000 +ellps=bessel"
                    + " +units=m +towgs84=-115.80,474.99,674.11,1.16,-2.31,-1.63,6.43 +no_defs");
    private static final CoordinateTransform TO_KATEC =
            new CoordinateTransformFactory().createTransform(WGS84, KATEC);

    public static void WGS84_to_KATECH(double lon, double lat, Coord out) {
        ProjCoordinate p = new ProjCoordinate();
        synchronized (TO_KATEC) {
            TO_KATEC.transform(new ProjCoordinate(lon, lat), p);
        }
        out.xlon = p.x;
        out.ylat = p.y;
    }
}
