/*
 * Covers company C001's admin working through the device and zone settings screens. The zone list
 * opens the edit, add, car-link and immediate-report screens, and reloads when a result comes back
 * OK. The car list sends an immediate-report command to the checked cars. Cars are linked to a
 * zone and unlinked. A zone is created from a map click or from the address service, then edited
 * and deleted. Every test changes the shared database and puts the seed rows back afterwards, in
 * finally blocks where it matters, because the tests rely on the same data.
 */
package kr.dratatix.mcomaster;

import static kr.dratatix.mcomaster.StandIns.alert;
import static kr.dratatix.mcomaster.StandIns.open;
import static kr.dratatix.mcomaster.StandIns.query;
import static kr.dratatix.mcomaster.StandIns.text;
import static kr.dratatix.mcomaster.StandIns.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

import kr.dratatix.mcomaster.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Device and zone settings (단말설정) as company C001's admin opens them from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class ZoneSettingsTest {

    @Before
    public void setUp() throws Exception {
        // Stores COMP_CD C001 and MEMBER_ID admin, which every screen here reads to scope its
        // requests.
        StandIns.startAsAdmin();
    }

    /**
     * Builds the row straight from the adapter with no recycled view, so it reflects the current
     * data whether or not the list has laid out its rows.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static GoogleMap map(SettingZoneDialog d) {
        return ((SupportMapFragment) d.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static EditText field(Activity a, int id, String value) {
        EditText e = a.findViewById(id);
        if (value != null) e.setText(value);
        return e;
    }

    /**
     * Presses save, waits for the alert with the given message and dismisses it with its neutral
     * button.
     */
    private static void save(Activity a, String message) throws InterruptedException {
        a.findViewById(R.id.btn_save).performClick();
        alert(message, AlertDialog.BUTTON_NEUTRAL);
    }

    /** Picks an entry of a spinner once the address service has filled it. */
    private static void pick(Spinner s, String entry) throws InterruptedException {
        // A spinner holding one entry or fewer counts as not yet filled by the address service.
        StandIns.waitFor(() -> s.getCount() > 1);
        // Every match is selected in turn, so the last one wins; an entry that is missing leaves
        // the selection as it was, without failing.
        for (int i = 0; i < s.getCount(); i++) if (entry.equals(s.getItemAtPosition(i))) s.setSelection(i);
        // Delivers the selection callback, which starts the next lookup or moves the map.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void zoneListOpensTheZoneScreensAndReloadsAfterAChange() throws Exception {
        SettingDeviceActivity a = open(SettingDeviceActivity.class, new Intent());
        ListView zones = a.findViewById(R.id.lv_list);
        StandIns.waitFor(() -> zones.getAdapter() != null);
        assertEquals("단말설정", a.getActionBar().getTitle());
        // C001 has 54 zones in the seed data.
        assertEquals(54, zones.getAdapter().getCount());
        View first = row(zones, 0);
        assertEquals("본사 [진입/이탈] [2대]", text(first, R.id.tv_zone_nm));
        assertEquals("서울특별시 중구 태평로1가 31", text(first, R.id.tv_zone_addr));
        // Adapter items are row maps, and the distance is kept as a string.
        assertEquals("300", ((Map<?, ?>) zones.getAdapter().getItem(0)).get("ZONE_DISTANCE"));

        // Row position 1 opens zone "2": the click passes the row's ZONE_IDX rather than its
        // position, and it waits for a result.
        shadowOf(zones).performItemClick(1);
        IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SettingZoneDialog.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("2", edit.intent.getStringExtra("ZONE_IDX"));
        a.findViewById(R.id.btn_add).performClick();
        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SettingZoneDialog.class.getName(), add.intent.getComponent().getClassName());
        // No extras at all is how SettingZoneDialog is opened in add mode.
        assertNull(add.intent.getExtras());
        // The set button inside a row opens the car-link dialog for that row's zone, started
        // without waiting for a result.
        first.findViewById(R.id.btn_set).performClick();
        Intent cars = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingZoneCarDialog.class.getName(), cars.getComponent().getClassName());
        assertEquals("1", cars.getStringExtra("ZONE_IDX"));
        assertEquals("본사", cars.getStringExtra("ZONE_NM"));
        a.findViewById(R.id.btn_send).performClick();
        assertEquals(CarListDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Renaming the zone directly in the database shows whether the reload asks the server
        // again.
        update("UPDATE ZONE SET ZONE_NM = ? WHERE ZONE_IDX = ?", "서울 본사", 1);
        try {
            Object before = zones.getAdapter();
            shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
            // The adapter is replaced on reload, so identity is the signal that it happened.
            StandIns.waitFor(() -> zones.getAdapter() != before);
            assertEquals("서울 본사 [진입/이탈] [2대]", text(row(zones, 0), R.id.tv_zone_nm));
        } finally {
            update("UPDATE ZONE SET ZONE_NM = ? WHERE ZONE_IDX = ?", "본사", 1);
        }

        // C002's only zone goes: the reload empties the bound list and its list view.
        Common.Shared(a, "COMP_CD", "C002");
        SettingDeviceActivity b = open(SettingDeviceActivity.class, new Intent());
        ListView one = b.findViewById(R.id.lv_list);
        StandIns.waitFor(() -> one.getAdapter() != null);
        // The add button is pressed only to obtain a for-result request to answer.
        b.findViewById(R.id.btn_add).performClick();
        update("UPDATE ZONE SET COMP_CD = ? WHERE ZONE_IDX = ?", "C001", 4);
        try {
            shadowOf(b).receiveResult(shadowOf(b).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            // Button 0 waits for the alert without pressing anything.
            alert("데이터가 없습니다.", 0);
            assertEquals(0, one.getCount());
        } finally {
            update("UPDATE ZONE SET COMP_CD = ? WHERE ZONE_IDX = ?", "C002", 4);
        }
    }

    @Test
    public void immediateReportGoesToEachCheckedCarAndCountsTheSuccesses() throws Exception {
        CarListDialog d = open(CarListDialog.class, new Intent());
        ListView cars = d.findViewById(R.id.lv_list);
        StandIns.waitFor(() -> cars.getAdapter() != null);
        // C001 has four cars, and the third row is checked against its car number.
        assertEquals(4, cars.getAdapter().getCount());
        assertEquals("인천56다7890", text(row(cars, 2), R.id.tv_car_no));
        d.findViewById(R.id.btn_send).performClick();
        // Sending with nothing checked is refused before any command is written.
        alert("차량을 선택해주세요.", 0);

        ToggleButton all = d.findViewById(R.id.chk_all);
        // The all toggle checks every row; clearing it unchecks them, then row clicks toggle one
        // row each, so 0, 2, 0 leaves only row 2 checked.
        all.setChecked(true);
        for (int i = 0; i < 4; i++) assertTrue(((ToggleButton) row(cars, i).findViewById(R.id.chk_01)).isChecked());
        all.setChecked(false);
        shadowOf(cars).performItemClick(0);
        shadowOf(cars).performItemClick(2);
        shadowOf(cars).performItemClick(0);
        assertFalse(((ToggleButton) row(cars, 0).findViewById(R.id.chk_01)).isChecked());
        assertTrue(((ToggleButton) row(cars, 2).findViewById(R.id.chk_01)).isChecked());
        // Commands are counted before and after, so rows left by earlier runs do not matter;
        // CAR_IDX 3 is the car in row 2.
        String sent = "SELECT COUNT(*) FROM DEVICE_CMD WHERE CMD = ? AND MEMBER_ID = ? AND CAR_IDX = ?";
        String before = query(sent, "(CPO,1,60)", "admin", 3);
        d.findViewById(R.id.btn_send).performClick();
        // The first alert asks for confirmation of SMS charges; only after the positive button is
        // the command sent.
        alert("즉시보고 설정시 SMS요금이 발생할 수 있습니다.\n계속 하시겠습니까?", AlertDialog.BUTTON_POSITIVE);
        alert("즉시보고 설정이 완료되었습니다.", 0);
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(query(sent, "(CPO,1,60)", "admin", 3)));

        // A car moved to another company meanwhile is refused: 2 of the 3 checked are set.
        update("UPDATE CAR SET COMP_CD = ? WHERE CAR_IDX = ?", "C002", 4);
        try {
            // Rows 1 and 3 join row 2, which is still checked, making three cars sent.
            shadowOf(cars).performItemClick(1);
            shadowOf(cars).performItemClick(3);
            d.findViewById(R.id.btn_send).performClick();
            alert("즉시보고 설정시 SMS요금이 발생할 수 있습니다.\n계속 하시겠습니까?", AlertDialog.BUTTON_POSITIVE);
            alert("즉시보고 설정이 3건 중 2건 완료되었습니다.", AlertDialog.BUTTON_NEUTRAL);
        } finally {
            update("UPDATE CAR SET COMP_CD = ? WHERE CAR_IDX = ?", "C001", 4);
        }
        // Dismissing the partial-result alert closes the dialog.
        assertTrue(d.isFinishing());
    }

    @Test
    public void carsAreLinkedToAZoneAndUnlinked() throws Exception {
        SettingZoneCarDialog d = open(SettingZoneCarDialog.class, new Intent().putExtra("ZONE_IDX", "1").putExtra("ZONE_NM", "본사"));
        ListView linked = d.findViewById(R.id.lv_list1), others = d.findViewById(R.id.lv_list2);
        StandIns.waitFor(() -> linked.getAdapter() != null && others.getAdapter() != null);
        assertEquals("(본사)", text(d, R.id.tv_zone_nm));
        // Zone 1 starts with two linked cars.
        assertEquals(2, linked.getAdapter().getCount());
        View busy = row(others, 1);
        assertEquals("부산78라1234", text(busy, R.id.tv_car_no));
        // This car is already linked to 51 zones, above the 50-zone limit.
        assertEquals("51", text(busy, R.id.tv_zon_cnt));

        d.findViewById(R.id.btn_add).performClick();
        // Adding with nothing selected only alerts.
        alert("연결할 차량을 선택해주세요.", AlertDialog.BUTTON_NEUTRAL);
        shadowOf(others).performItemClick(0);
        shadowOf(others).performItemClick(1);
        d.findViewById(R.id.btn_add).performClick();
        // One selected car at the zone limit blocks the whole add, including the other car.
        alert("연결된 지점이 50개인 차량은 선택할 연결 할 수 없습니다.", AlertDialog.BUTTON_NEUTRAL);
        String link = "SELECT COUNT(*) FROM ZONE_CAR WHERE ZONE_IDX = ? AND CAR_IDX = ?";
        try {
            // Clicking row 1 again deselects the busy car, leaving only the first one.
            shadowOf(others).performItemClick(1);
            d.findViewById(R.id.btn_add).performClick();
            alert("설정에 성공했습니다.\n단말기에 적용될 때까지 수분이 걸릴 수 있습니다.", AlertDialog.BUTTON_NEUTRAL);
            // Both lists reload after the change: three linked and one other.
            StandIns.waitFor(() -> linked.getAdapter().getCount() == 3 && others.getAdapter().getCount() == 1);
            assertEquals("1", text(row(linked, 2), R.id.tv_zon_cnt));
            assertEquals("1", query(link, 1, 3));
            // The busy car stayed unlinked.
            assertEquals("0", query(link, 1, 4));

            d.findViewById(R.id.btn_del).performClick();
            alert("해제할 차량을 선택해주세요.", AlertDialog.BUTTON_NEUTRAL);
            // Unlinks car 2 and keeps car 1.
            shadowOf(linked).performItemClick(1);
            d.findViewById(R.id.btn_del).performClick();
            alert("해제에 성공했습니다.\n단말기에 적용될 때까지 수분이 걸릴 수 있습니다.", AlertDialog.BUTTON_NEUTRAL);
            StandIns.waitFor(() -> linked.getAdapter().getCount() == 2 && others.getAdapter().getCount() == 2);
            assertEquals("0", query(link, 1, 2));
            assertEquals("1", query(link, 1, 1));
        } finally {
            update("DELETE FROM ZONE_CAR WHERE ZONE_IDX = ? AND CAR_IDX = ?", 1, 3);
            // MERGE with KEY is H2's upsert, so the link is restored whether or not the test
            // reached the unlink step.
            update("MERGE INTO ZONE_CAR KEY (ZONE_IDX, CAR_IDX) VALUES (?, ?, ?)", 1, 2, "admin");
        }
    }

    @Test
    public void aNewZoneTakesItsPointFromTheMapOrTheAddressService() throws Exception {
        // Without ZONE_IDX the dialog is in add mode: register label, no delete button.
        SettingZoneDialog d = open(SettingZoneDialog.class, new Intent());
        // Lets the map fragment finish its setup before the map is read.
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = map(d);
        assertEquals("등록", text(d, R.id.btn_save));
        assertEquals(View.GONE, d.findViewById(R.id.btn_del).getVisibility());
        assertTrue(map.getUiSettings().isZoomControlsEnabled());
        assertEquals(7f, map.getCameraPosition().zoom, 0);
        // Each save stops at the first gap, in order: name, type, radius, radius range, chosen
        // point.
        save(d, "지역명을 입력해주세요.");
        field(d, R.id.et_zon_nm, "삼성 영업소");
        save(d, "지역구분을 선택해주세요.");
        ((Spinner) d.findViewById(R.id.sp_gubun)).setSelection(1);
        save(d, "반경을 입력해주세요.");
        field(d, R.id.et_zon_range, "100000");
        // 100000 is one past the allowed 99999.
        save(d, "반경은 0 ~ 99999 사이의 숫자만 입력할 수 있습니다.");
        field(d, R.id.et_zon_range, "250");
        save(d, "등록할 주소를 선택 해주세요.");
        field(d, R.id.et_zon_addrN, "서울특별시 중구 세종대로 110");
        // Typing an address is not enough; a point must be chosen on the map or through the
        // lookup.
        save(d, "등록할 주소를 선택 해주세요.");

        map.performMapClick(new LatLng(40.0, 126.0));
        // A click at (40.0, 126.0) places nothing, while the next one places a marker and its
        // radius circle.
        assertTrue(map.getMarkers().isEmpty());
        map.performMapClick(new LatLng(37.5664, 126.9781));
        assertEquals(1, map.getMarkers().size());
        assertEquals(1, map.getCircles().size());
        EditText lot = field(d, R.id.et_zon_addrO, null), road = field(d, R.id.et_zon_addrN, null);
        // The addresses for the clicked point are looked up in the background.
        StandIns.waitFor(() -> lot.length() > 0);
        assertEquals("서울특별시 중구 태평로1가 31번지", lot.getText().toString());
        assertEquals("서울특별시 중구 태평로1가 세종대로 110", road.getText().toString());

        ((RadioButton) d.findViewById(R.id.radio2)).setChecked(true);
        Spinner sido = d.findViewById(R.id.sp_sido), sgg = d.findViewById(R.id.sp_sigungu), emd = d.findViewById(R.id.sp_umd);
        pick(sido, "서울특별시");
        // Choosing a province zooms to 9; choosing a dong centres on it at zoom 14.
        assertEquals(9f, map.getCameraPosition().zoom, 0);
        pick(sgg, "강남구");
        pick(emd, "삼성동");
        assertEquals(37.5142, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(14f, map.getCameraPosition().zoom, 0);
        field(d, R.id.et_bunji_01, "158");
        d.findViewById(R.id.btn_bunji).performClick();
        // Lot 158 is rejected; 159-1 is found and moves the marker to longitude 127.0635.
        alert("번지를 다시 입력해주세요.", AlertDialog.BUTTON_NEUTRAL);
        field(d, R.id.et_bunji_01, "159");
        field(d, R.id.et_bunji_02, "1");
        d.findViewById(R.id.btn_bunji).performClick();
        StandIns.waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().longitude == 127.0635);
        // Confirming copies the lot address at once, and the road address arrives afterwards.
        d.findViewById(R.id.btn_addr_ok).performClick();
        assertEquals("서울특별시 강남구 삼성동 159-1번지", lot.getText().toString());
        StandIns.waitFor(() -> road.length() > 0);
        assertEquals("서울특별시 강남구 삼성동 테헤란로 521", road.getText().toString());

        save(d, "지역설정을 저장하였습니다.");
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
        // The row holds type 1 from spinner position 1, radius 250 and latitude 37.5085 from the
        // lot lookup, not 37.5142 from the dong.
        assertEquals("1,250,37.5085,127.0635,서울특별시 강남구 삼성동 테헤란로 521,서울특별시 강남구 삼성동 159-1번지", query(
                "SELECT ZONE_TYPE || ',' || ZONE_DISTANCE || ',' || LATITUDE || ',' || LONGITUDE || ',' || NEW_ADDR || ',' || OLD_ADDR"
                + " FROM ZONE WHERE ZONE_NM = ?", "삼성 영업소"));
        update("DELETE FROM ZONE WHERE ZONE_NM = ?", "삼성 영업소");
    }

    @Test
    public void aZoneIsEditedAndDeleted() throws Exception {
        // Inserts its own zone of type 2 with radius 700, so editing and deleting never touch seed
        // rows.
        update("INSERT INTO ZONE (COMP_CD, ZONE_NM, ZONE_TYPE, ZONE_DISTANCE, LATITUDE, LONGITUDE, NEW_ADDR, OLD_ADDR, MEMBER_ID)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", "C001", "둔산 지점", "2", 700, 36.3504, 127.3845,
                "대전광역시 서구 둔산동 둔산로 100", "대전광역시 서구 둔산동 1420번지", "kim");
        String idx = query("SELECT ZONE_IDX FROM ZONE WHERE ZONE_NM = ?", "둔산 지점");
        try {
            SettingZoneDialog d = open(SettingZoneDialog.class, new Intent().putExtra("ZONE_IDX", idx));
            EditText name = field(d, R.id.et_zon_nm, null);
            // The form is filled from the server in the background, so the test waits for the
            // name.
            StandIns.waitFor(() -> name.length() > 0);
            GoogleMap map = map(d);
            assertEquals("수정", text(d, R.id.btn_save));
            assertEquals(View.VISIBLE, d.findViewById(R.id.btn_del).getVisibility());
            assertEquals("700", text(d, R.id.et_zon_range));
            assertEquals("대전광역시 서구 둔산동 1420번지", text(d, R.id.et_zon_addrO));
            assertEquals("대전광역시 서구 둔산동 둔산로 100", text(d, R.id.et_zon_addrN));
            // Type "2" selects position 2, matching position 1 being stored as type 1 when adding.
            assertEquals(2, ((Spinner) d.findViewById(R.id.sp_gubun)).getSelectedItemPosition());
            assertEquals(1, map.getMarkers().size());
            assertEquals(127.3845, map.getMarkers().get(0).getPosition().longitude, 1e-9);
            assertEquals(16f, map.getCameraPosition().zoom, 0);
            assertTrue(map.getUiSettings().isZoomControlsEnabled());

            name.setText("둔산 물류센터");
            save(d, "지역설정을 수정하였습니다.");
            assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
            // Saving also records the member who made the edit.
            assertEquals("둔산 물류센터,admin", query("SELECT ZONE_NM || ',' || MEMBER_ID FROM ZONE WHERE ZONE_IDX = ?", idx));

            // A fresh dialog for the same zone is opened to delete it.
            d = open(SettingZoneDialog.class, new Intent().putExtra("ZONE_IDX", idx));
            shadowOf(Looper.getMainLooper()).idle();
            d.findViewById(R.id.btn_del).performClick();
            // Both the confirmation and the completion alert are answered with the neutral button.
            alert("지역을 삭제하시겠습니까?", AlertDialog.BUTTON_NEUTRAL);
            alert("지역을 삭제하였습니다.", AlertDialog.BUTTON_NEUTRAL);
            assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
            assertTrue(d.isFinishing());
            // query returns null when no row matches, so null means the zone is gone.
            assertNull(query("SELECT ZONE_NM FROM ZONE WHERE ZONE_IDX = ?", idx));
        } finally {
            // Removes the zone even when an assertion fails; after a successful delete it affects
            // no row.
            update("DELETE FROM ZONE WHERE ZONE_IDX = ?", idx);
        }
    }
}
