/*
 * Tests the main screen after sign-in: the car list and map markers, opening a car's detail from a
 * row or a marker, the side-menu entries, route results drawn as point markers, and the FinishSelf
 * intent. setUp builds MainActivity and waits until both the list adapter and at least one marker
 * exist. The controller, activity, list and map are kept in fields, since the tests read them and
 * newIntent needs the controller.
 */
package kr.dratatix.mcomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

import kr.dratatix.mcomaster.util.Common;
import kr.dratatix.mcomaster.util.MyItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private ActivityController<MainActivity> controller;
    private MainActivity a;
    private ListView cars;
    private GoogleMap map;

    /** Opens the main screen as company C001's admin, after login, and waits for its cars. */
    @Before
    public void setUp() throws Exception {
        StandIns.startAsAdmin();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        cars = a.findViewById(R.id.lv_car);
        // The map comes from the SupportMapFragment found through getFragmentManager. The tests
        // read its markers and camera directly.
        map = ((SupportMapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap();
        // Cars and markers load asynchronously, so both are waited on before any test asserts.
        StandIns.waitFor(() -> cars.getAdapter() != null && map.getMarkers().size() > 0);
    }

    /**
     * Checks a row's status text, its icon's resource id and its car number.
     */
    private void assertRow(int position, String status, int icon, String carNo) {
        View row = cars.getAdapter().getView(position, null, cars);
        assertEquals(status, ((TextView) row.findViewById(R.id.tv_main_child_status)).getText().toString());
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.iv_main_child_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(carNo, ((TextView) row.findViewById(R.id.tv_main_child_carnumber)).getText().toString());
    }

    private Intent nextForResult(Class<?> screen) {
        // Takes the next startActivityForResult. The detail and history screens are started this
        // way, so their results can be fed back with receiveResult.
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    private static MyItem item(Marker m) {
        // Each marker carries its MyItem as the tag, which gives the tests its receive time.
        return (MyItem) m.getTag();
    }

    @Test
    public void carsAreListedAndMappedAndACarOpensItsDetail() {
        // Four cars are listed. Rows 0, 1 and 3 are checked for status, icon and number.
        assertEquals(4, cars.getAdapter().getCount());
        assertRow(0, "주차", R.drawable.jucha_truck_btn, "서울12가3456");
        assertRow(1, "정차", R.drawable.jungcha_truck_btn, "경기34나5678");
        assertRow(3, "종료", R.drawable.poweroff_truck_btn, "부산78라1234");

        List<Marker> markers = map.getMarkers();
        assertEquals(4, markers.size());
        assertEquals("인천56다7890", markers.get(2).getTitle());
        assertEquals(37.4747, markers.get(2).getPosition().latitude, 1e-6);
        // The camera centres on the latitude that the street-view entry sends for the first car.
        assertEquals(37.4979, map.getCameraPosition().target.latitude, 1e-6);

        // Row 1 opens car 2's detail as live: an empty receive time and HISTORY_FLAG false.
        shadowOf(cars).performItemClick(1);
        Intent detail = nextForResult(CarDetailActivity.class);
        assertEquals("2", detail.getStringExtra("CAR_IDX"));
        assertEquals("", detail.getStringExtra("RECV_DT_STR"));
        assertFalse(detail.getBooleanExtra("HISTORY_FLAG", true));

        // Returning true shows the marker click was handled. Marker 2 opens car 3.
        assertTrue(map.performMarkerClick(markers.get(2)));
        assertEquals("3", nextForResult(CarDetailActivity.class).getStringExtra("CAR_IDX"));
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        ListView menu = a.findViewById(R.id.lv_menu);
        a.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        shadowOf(menu).performItemClick(0);
        nextForResult(DrivingHistoryActivity.class);
        // Picking a menu entry hides the menu again.
        assertEquals(View.GONE, menu.getVisibility());
        shadowOf(menu).performItemClick(1);
        assertEquals(SettingDeviceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(menu).performItemClick(2);
        Intent street = shadowOf(a).getNextStartedActivity();
        assertEquals(StreetViewDialog.class.getName(), street.getComponent().getClassName());
        assertEquals(37.4979, street.getDoubleExtra("LAT", 0), 1e-6);
        assertEquals(12f, street.getFloatExtra("ZOOM", 0), 0);
        assertEquals("서울12가3456", street.getStringExtra("CARNO"));
        // Street view gets the first car's position, zoom 12, number and status.
        assertEquals("P", street.getStringExtra("CARSTATUS"));
        shadowOf(menu).performItemClick(3);
        assertEquals(SettingActivtiy.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRouteResultPutsItsPointsOnTheMapAndAPointOpensItsDetail() throws Exception {
        shadowOf(cars).performItemClick(0);
        Intent route = new Intent().putExtra("CAR_IDX", "1").putExtra("CAR_NO", "서울12가3456")
                .putExtra("FROM_HOUR", "08").putExtra("TO_HOUR", "09");
        // Feeding a route result back to the car-detail request replaces the car markers with
        // route points.
        shadowOf(a).receiveResult(nextForResult(CarDetailActivity.class), Activity.RESULT_OK, route);
        // Car markers carry an empty receive time, so a non-empty one on marker 0 means the points
        // have been drawn.
        StandIns.waitFor(() -> !item(map.getMarkers().get(0)).getmRecvDt().equals(""));
        List<Marker> points = map.getMarkers();
        assertEquals(4, points.size());
        assertEquals(Common.NowDate() + "080000", item(points.get(0)).getmRecvDt());
        // The four points run in time order, from 08:00:00 to 09:30:00 today.
        assertEquals(Common.NowDate() + "093000", item(points.get(3)).getmRecvDt());

        map.performMarkerClick(points.get(1));
        Intent point = nextForResult(CarDetailActivity.class);
        // A point marker opens the detail as history, with its own receive time and the same hour
        // range.
        assertEquals(Common.NowDate() + "083000", point.getStringExtra("RECV_DT_STR"));
        assertTrue(point.getBooleanExtra("HISTORY_FLAG", false));
        assertEquals("08", point.getStringExtra("FROM_HOUR"));
        assertEquals("09", point.getStringExtra("TO_HOUR"));

        shadowOf((ListView) a.findViewById(R.id.lv_menu)).performItemClick(0);
        // Yesterday is taken as now minus 86400000 ms, which is 24 hours, formatted by Common.sdf.
        String yesterday = Common.sdf.format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        shadowOf(a).receiveResult(nextForResult(DrivingHistoryActivity.class), Activity.RESULT_OK,
                new Intent(route).putExtra("SEARCH_DATE", yesterday).putExtra("FROM_HOUR", "14").putExtra("TO_HOUR", "17"));
        // A driving-history result with SEARCH_DATE and 14 to 17 draws that day's two points, the
        // last at 17:00:00.
        StandIns.waitFor(() -> map.getMarkers().size() == 2);
        assertEquals(yesterday + "170000", item(map.getMarkers().get(1)).getmRecvDt());
    }

    @Test
    public void finishSelfGoesBackToLogin() {
        assertTrue(MainActivity.AppOn);
        // A new intent with FinishSelf makes the running screen start login and finish itself.
        controller.newIntent(new Intent(a, MainActivity.class).putExtra("FinishSelf", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
