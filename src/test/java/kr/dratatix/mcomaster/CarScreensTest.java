/*
 * Tests the car detail, event list, route-point list, hour picker and driving-history screens
 * under Robolectric, opening each with the intent extras its caller would send. setUp calls
 * StandIns.startAsAdmin before every test. Each test then uses StandIns.waitFor until the screen's
 * load has filled a view or an adapter, and only then asserts. The helpers build the caller
 * intents (detail, list, points), read image resource ids (icon), and drive the hour-picker round
 * trip (pickHours) and the date picker (pickDate). One test switches COMP_CD to C002 through
 * Common.Shared to reach car 5.
 */
package kr.dratatix.mcomaster;

import static kr.dratatix.mcomaster.StandIns.alert;
import static kr.dratatix.mcomaster.StandIns.open;
import static kr.dratatix.mcomaster.StandIns.press;
import static kr.dratatix.mcomaster.StandIns.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Calendar;

import kr.dratatix.mcomaster.util.Common;
import kr.dratatix.mcomaster.util.ProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The car screens, each opened with the intent its caller gives, as company C001's admin. */
@RunWith(RobolectricTestRunner.class)
public class CarScreensTest {

    /**
     * Runs before every test, so each test starts from the same signed-in state rather than from
     * what an earlier test left behind.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.startAsAdmin();
    }

    /** As MainActivity opens a car: live with an empty receive time, else a route point. */
    private static CarDetailActivity detail(String car, String recvDt) throws Exception {
        // HISTORY_FLAG is derived from recvDt. For example, detail("1", "") sends false with no
        // hours, while a date plus "083000" sends true.
        Intent i = new Intent().putExtra("CAR_IDX", car).putExtra("RECV_DT_STR", recvDt).putExtra("HISTORY_FLAG", !recvDt.isEmpty());
        // Only a route point carries an hour range, fixed at 08 to 09. A live car sends no
        // FROM_HOUR or TO_HOUR at all.
        if (!recvDt.isEmpty()) i.putExtra("FROM_HOUR", "08").putExtra("TO_HOUR", "09");
        CarDetailActivity d = open(CarDetailActivity.class, i);
        // The car number in tv_03 is set only when the load finishes, so waiting on it keeps the
        // asserts from reading a half-filled screen.
        StandIns.waitFor(() -> text(d, R.id.tv_03).length() > 0);
        return d;
    }

    /** As CarDetailActivity opens the event and route-point lists. */
    private static Intent list(String car, String carNo, String driver, boolean history) {
        // The hour extras are "09" and "10" for a history list and empty strings for a live one.
        // The event-list test narrows this by overriding TO_HOUR with "09".
        return new Intent().putExtra("CAR_IDX", car).putExtra("CAR_NO", carNo).putExtra("DRIVER_NM", driver)
                .putExtra("HISTORY_FLAG", history).putExtra("FROM_HOUR", history ? "09" : "").putExtra("TO_HOUR", history ? "10" : "");
    }

    private static int icon(Activity a, int id) {
        // Returns the resource id the drawable was created from, so a test can compare it against
        // an R.drawable constant.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the hour picker that the screen opens, picks its whole range and hands the result back. */
    private static Intent pickHours(Activity from, String hours) throws Exception {
        // peekNextStartedActivity leaves the started intent queued, so the getNextStartedActivity
        // that follows still takes the picker's intent.
        StandIns.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent pick = shadowOf(from).getNextStartedActivity();
        assertEquals(TimeSelectDialog.class.getName(), pick.getComponent().getClassName());
        // HOURS lists the selectable hours joined by "@@", for example "8@@9@@10".
        assertEquals(hours, pick.getStringExtra("HOURS"));
        assertEquals("D", pick.getStringExtra("TYPE"));
        TimeSelectDialog t = open(TimeSelectDialog.class, pick);
        // OK is pressed with the spinners untouched, which picks the whole range. With "8@@9@@10"
        // the caller's result holds FROM_HOUR "08" and TO_HOUR "10".
        t.findViewById(R.id.btn_ok).performClick();
        // Hands the picker's result code and intent to the calling screen as its activity result.
        // The caller must then finish itself with RESULT_OK and its own result intent, which the
        // next lines check.
        shadowOf(from).receiveResult(pick, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertTrue(from.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        return shadowOf(from).getResultIntent();
    }

    /**
     * A live car's detail: the shown fields, the driver-call flow, both list buttons and the route
     * button with its hour picker.
     */
    @Test
    public void liveDetailCallsTheDriverOpensItsListsAndReturnsTheChosenHours() throws Exception {
        CarDetailActivity d = detail("1", "");
        assertEquals("서울12가3456", text(d, R.id.tv_03));
        assertEquals("서울특별시 강남구 역삼동 858", text(d, R.id.tv_01));
        assertEquals("OFF", text(d, R.id.tv_09));
        assertEquals("152,321", text(d, R.id.tv_13));
        assertEquals("12.3", text(d, R.id.tv_17));
        assertEquals(R.drawable.gps4, icon(d, R.id.iv_15));
        assertEquals(R.drawable.battery2, icon(d, R.id.iv_dev_volt_low));

        // Tapping tv_04 first asks for CALL_PHONE and then shows a confirm dialog.
        d.findViewById(R.id.tv_04).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(d).getLastRequestedPermission().requestedPermissions);
        // The permission request is queued as a started activity. It has to be drained here, or
        // the dial intent checked below would not be the next one.
        shadowOf(d).getNextStartedActivity(); // the permission request
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("홍길동님에게 전화를 거시겠습니까?", shadowOf(call).getTitle().toString());
        // Only the positive button starts ACTION_CALL, dialling the driver's number.
        press(call, DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:010-1234-5678", dial.getDataString());

        // Both list buttons send the same car extras and differ only in the target class.
        for (int button : new int[] {R.id.btn_event_list, R.id.btn_poly_list}) {
            d.findViewById(button).performClick();
            Intent next = shadowOf(d).getNextStartedActivity();
            assertEquals(button == R.id.btn_poly_list ? PolyDetailActivity.class.getName() : EventListActivity.class.getName(),
                    next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra("CAR_IDX"));
            assertEquals("서울12가3456", next.getStringExtra("CAR_NO"));
            assertEquals("홍길동", next.getStringExtra("DRIVER_NM"));
            // The default of true means this assert also fails when HISTORY_FLAG is missing, not
            // only when it is true.
            assertFalse(next.getBooleanExtra("HISTORY_FLAG", true));
        }

        d.findViewById(R.id.btn_poly).performClick();
        // The live route button goes through the picker with the car's hours. The result also
        // carries the key status shown in tv_09.
        Intent route = pickHours(d, "8@@9@@10");
        assertEquals("1", route.getStringExtra("CAR_IDX"));
        assertEquals("서울12가3456", route.getStringExtra("CAR_NO"));
        assertEquals("OFF", route.getCharSequenceExtra("KEYSTATUS").toString());
        assertEquals("08", route.getStringExtra("FROM_HOUR"));
        assertEquals("10", route.getStringExtra("TO_HOUR"));
    }

    @Test
    public void pointDetailHidesTheKeyRowsAndACarWithoutHoursSaysSo() throws Exception {
        // Today's date plus "083000" makes this a route point at 08:30, which shows a different
        // address from the live car.
        CarDetailActivity p = detail("1", Common.NowDate() + "083000");
        assertEquals("서울특별시 중구 봉래동2가 122", text(p, R.id.tv_01));
        // A route point hides both key rows.
        assertEquals(View.GONE, p.findViewById(R.id.ll_05).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.ll_06_07).getVisibility());
        assertEquals("8개", text(p, R.id.tv_15));
        p.findViewById(R.id.btn_poly).performClick();
        // From a route point, the route button finishes the screen at once without opening the
        // picker.
        assertTrue(p.isFinishing());

        CarDetailActivity mpr = detail("2", "");
        // Car 2 labels its voltage row as the device's, not the car's, and shows the device state
        // text.
        assertEquals("단말전압상태", text(mpr, R.id.tv_lbl_16));
        assertEquals("충전필요", text(mpr, R.id.tv_16));

        // Car 3 has no route hours, so its route button shows the no-record alert instead of the
        // picker.
        CarDetailActivity none = detail("3", "");
        none.findViewById(R.id.btn_poly).performClick();
        alert("운행기록이 없습니다.", 0);
    }

    @Test
    public void aCarWhoseDetailFailsStillOpensItsLists() throws Exception {
        // Car 9's detail load fails. This intent also carries no HISTORY_FLAG or hours.
        CarDetailActivity d = open(CarDetailActivity.class, new Intent().putExtra("CAR_IDX", "9").putExtra("RECV_DT_STR", ""));
        // The first shown dialog is the progress dialog. Its closing marks the end of the failed
        // load, since no view gets filled to wait on.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        StandIns.waitFor(() -> !progress.isShowing());
        for (int button : new int[] {R.id.btn_event_list, R.id.btn_poly_list}) {
            d.findViewById(button).performClick();
            Intent next = shadowOf(d).getNextStartedActivity();
            assertEquals("9", next.getStringExtra("CAR_IDX"));
            // The car number is passed as an empty string, not null, when the detail never loaded.
            assertEquals("", next.getStringExtra("CAR_NO"));
        }
    }

    @Test
    public void aProgressDialogCancelledWithBackLetsTheNextOneShow() {
        Activity a = open(EventListActivity.class, new Intent());
        // Shows a cancelable progress dialog, then cancels it with back.
        ProgressDialog.showDialog(a, "", "", true);
        Dialog first = ShadowDialog.getLatestDialog();
        first.onBackPressed();
        // Called after the back-cancel. The next showDialog must still create and show a new
        // dialog, as the assert below requires.
        Common.dismissDialog();
        ProgressDialog.showDialog(a, "", "", true);
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        Common.dismissDialog();
    }

    @Test
    public void eventListShowsTheMonthOrTheRouteHoursEvents() throws Exception {
        // The live list shows the month's events, newest first as row 0 reads.
        EventListActivity e = open(EventListActivity.class, list("1", "서울12가3456", "홍길동", false));
        ListView lv = e.findViewById(R.id.lv_list);
        StandIns.waitFor(() -> lv.getAdapter() != null);
        // The header joins car number and driver as "number(driver)". With driver "-" it shows the
        // number alone, as the last check of this test shows.
        assertEquals("서울12가3456(홍길동)", text(e, R.id.tv_car_info));
        assertEquals("시동 OFF", text(lv.getAdapter().getView(0, null, lv), R.id.tv_event_nm));

        EventListActivity route = open(EventListActivity.class, list("1", "서울12가3456", "홍길동", true));
        ListView rl = route.findViewById(R.id.lv_list);
        StandIns.waitFor(() -> rl.getAdapter() != null);
        // The 09 to 10 hours hold two events. With TO_HOUR "09" only one remains.
        assertEquals(2, rl.getAdapter().getCount());
        assertEquals("과속", text(rl.getAdapter().getView(0, null, rl), R.id.tv_event_nm));
        EventListActivity hour = open(EventListActivity.class, list("1", "서울12가3456", "홍길동", true).putExtra("TO_HOUR", "09"));
        ListView hl = hour.findViewById(R.id.lv_list);
        StandIns.waitFor(() -> hl.getAdapter() != null);
        assertEquals(1, hl.getAdapter().getCount());

        // Car 3 has no events, so the list alerts but still fills its header.
        EventListActivity none = open(EventListActivity.class, list("3", "인천56다7890", "-", true));
        alert("데이터가 없습니다.", 0);
        assertEquals("인천56다7890", text(none, R.id.tv_car_info));
    }

    @Test
    public void routePointsListEveryPointAndMprDevicesHideTheirGpsAndCarVoltage() throws Exception {
        // Car 1's live points: six rows, with row 0 the latest, prefixed by its index as
        // "[1]10:30:00".
        PolyDetailActivity p = open(PolyDetailActivity.class, list("1", "서울12가3456", "홍길동", false));
        ListView lv = p.findViewById(R.id.lv_list);
        StandIns.waitFor(() -> lv.getAdapter() != null);
        assertEquals(6, lv.getAdapter().getCount());
        View latest = lv.getAdapter().getView(0, null, lv);
        assertEquals("[1]10:30:00", text(latest, R.id.tv_time));
        assertEquals("12.3", text(latest, R.id.tv_car_volt));
        assertEquals(View.VISIBLE, latest.findViewById(R.id.tv_wall_04).getVisibility());
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_gps_02).getVisibility());

        // Car 2's history points: three rows, with the GPS and car-voltage headers hidden and the
        // voltage label switched to the device's.
        PolyDetailActivity mpr = open(PolyDetailActivity.class, list("2", "경기34나5678", "이영희", true));
        ListView ml = mpr.findViewById(R.id.lv_list);
        StandIns.waitFor(() -> ml.getAdapter() != null);
        assertEquals(3, ml.getAdapter().getCount());
        assertEquals(View.GONE, mpr.findViewById(R.id.ll_gps_02).getVisibility());
        assertEquals(View.GONE, mpr.findViewById(R.id.ll_volt_02).getVisibility());
        assertEquals("단말전압상태", text(mpr, R.id.tv_volt_01));
    }

    /** The route-point list of a car's day. */
    private static ListAdapter points(String car) throws Exception {
        // A live list with no car number and driver "-", enough to load the car's points.
        ListView lv = open(PolyDetailActivity.class, list(car, "", "-", false)).findViewById(R.id.lv_list);
        StandIns.waitFor(() -> lv.getAdapter() != null);
        return lv.getAdapter();
    }

    @Test
    public void aRecycledPointRowShowsOnlyItsOwnVoltageAndGpsMarks() throws Exception {
        // Adapters for two different cars share one row view, to check that a recycled row drops
        // the marks of the row it last showed.
        ListAdapter mpr = points("2"), mtr = points("1");
        View row = mpr.getView(0, null, null); // 11:00, device voltage low
        assertEquals(" 저전압", text(row, R.id.tv_dev_volt));
        // Reusing the row for position 1 must clear the low-voltage text set by position 0.
        mpr.getView(1, row, null);
        assertEquals("", text(row, R.id.tv_dev_volt));
        mpr.getView(0, row, null);
        // Car 1's row, drawn into a view that last showed car 2's row, must clear the device text
        // and show the GPS icon and wall column again.
        mtr.getView(0, row, null); // a device that reports the car voltage
        assertEquals("", text(row, R.id.tv_dev_volt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_gps_cnt).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_wall_01).getVisibility());

        // Switches the saved company to C002 so that car 5 loads. Later points() calls in this
        // test use that company.
        Common.Shared(RuntimeEnvironment.getApplication(), "COMP_CD", "C002");
        ListAdapter car5 = points("5");
        car5.getView(0, row, null); // 11:00, car voltage low
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_car_volt_low).getVisibility());
        // Position 1 has no low car voltage, so the recycled row must hide the icon that position
        // 0 showed.
        car5.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.iv_car_volt_low).getVisibility());
    }

    @Test
    public void timeSelectRefusesFromAfterTo() throws Exception {
        // Three hours give three spinner entries, and the to-spinner starts on the last one, "10".
        TimeSelectDialog t = open(TimeSelectDialog.class, new Intent().putExtra("HOURS", "8@@9@@10").putExtra("TYPE", "D"));
        Spinner from = t.findViewById(R.id.sp_from), to = t.findViewById(R.id.sp_to);
        assertEquals(3, from.getCount());
        assertEquals("10", to.getSelectedItem());
        from.setSelection(2);
        // This picks from "10" and to "9". OK must then refuse with an alert and keep the dialog
        // open.
        to.setSelection(1);
        t.findViewById(R.id.btn_ok).performClick();
        alert("시간을 다시 선택해 주세요.", 0);
        assertFalse(t.isFinishing());
    }

    @Test
    public void drivingHistoryListsADayAndReturnsTheChosenCarsRoute() throws Exception {
        // Opens on today's list of two cars, with the first row's mileage in Km.
        DrivingHistoryActivity h = open(DrivingHistoryActivity.class, new Intent());
        assertEquals("운행기록", h.getActionBar().getTitle());
        ListView lv = h.findViewById(R.id.lv_list);
        StandIns.waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("21Km", text(lv.getAdapter().getView(0, null, lv), R.id.tv_drv_mileage));

        String today = text(h, R.id.btn_date);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -92); // 91 days back can count as 90 in Common.term
        pickDate(h, day);
        // The too-old date is refused through the neutral button, and the date button keeps
        // today's text.
        alert("3개월 이전은 선택 하실 수 없습니다.", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(today, text(h, R.id.btn_date));

        Calendar none = Calendar.getInstance();
        none.add(Calendar.DAY_OF_MONTH, -2); // no car drove that day
        // as the picker's OK does, but with no looper run while the search is under way
        h.date_from.onDateSet(null, none.get(Calendar.YEAR), none.get(Calendar.MONTH), none.get(Calendar.DAY_OF_MONTH));
        while (lv.getAdapter().getCount() > 0) Thread.sleep(5);
        lv.layout(0, 0, 480, 800); // the list lays out its rows while the search runs

        // Picking yesterday must bring back two cars.
        day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(h, day);
        // Waiting for the second row's car number, not just the count, makes sure the rows come
        // from the new search and not from an earlier one.
        StandIns.waitFor(() -> lv.getAdapter().getCount() == 2 && text(lv.getAdapter().getView(1, null, lv), R.id.tv_car_no).equals("인천56다7890"));
        assertEquals("서울12가3456(홍길동)", text(lv.getAdapter().getView(0, null, lv), R.id.tv_car_no));

        // Each row's own route button opens the picker with that car's hours. The result adds
        // SEARCH_DATE formatted by Common.sdf.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_poly).performClick();
        Intent route = pickHours(h, "14@@15");
        assertEquals("3", route.getStringExtra("CAR_IDX"));
        assertEquals("인천56다7890", route.getStringExtra("CAR_NO"));
        assertEquals(Common.sdf.format(day.getTime()), route.getStringExtra("SEARCH_DATE"));
        assertEquals("14", route.getStringExtra("FROM_HOUR"));
        assertEquals("15", route.getStringExtra("TO_HOUR"));
    }

    /** Opens the date picker (or takes the one shown again) and sets the day. */
    private static void pickDate(DrivingHistoryActivity h, Calendar day) {
        // A picker is opened only when no DatePickerDialog is showing. After a refused date the
        // picker may still be up, and it is reused.
        if (!(ShadowDialog.getLatestDialog() instanceof DatePickerDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            h.findViewById(R.id.btn_date).performClick();
        }
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button passes the date set by updateDate to the screen's onDateSet.
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }
}
