/*
 * Opens TestMap and checks that its ten sample items end up as markers on the map, with the first
 * and last at the expected positions and the camera at zoom 10.
 */
package kr.dratatix.mcomaster;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestMapTest {

    @Test
    public void theTenSampleItemsAreClusteredOntoTheMap() throws Exception {
        TestMap t = Robolectric.buildActivity(TestMap.class).setup().get();
        GoogleMap map = ((SupportMapFragment) t.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Markers are added after setup, so the looper is pumped until the first one appears.
        StandIns.waitFor(() -> !map.getMarkers().isEmpty());
        assertEquals(10, map.getMarkers().size());
        LatLng first = map.getMarkers().get(0).getPosition(), last = map.getMarkers().get(9).getPosition();
        assertEquals(36.5, first.latitude, 1e-9);
        assertEquals(37.25, last.latitude, 1e-9);
        assertEquals(127.75, last.longitude, 1e-9);
        assertEquals(10f, map.getCameraPosition().zoom, 0);
    }
}
