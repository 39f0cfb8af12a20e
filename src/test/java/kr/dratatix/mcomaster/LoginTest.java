/*
 * Tests the login screen: the required fields checked in turn, a failed and then a successful
 * login, the values saved to shared preferences, and how the id-save and auto-login toggles change
 * the next launch. setUp calls StandIns.start and grants the storage and phone-state permissions
 * before each test. Each successful login is awaited with StandIns.waitFor until the screen
 * finishes, because the server reply arrives asynchronously.
 */
package kr.dratatix.mcomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.time.Duration;

import kr.dratatix.mcomaster.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
    }

    private static LoginActivity open() {
        // setup() drives the activity through create, start and resume, so its views and saved
        // values are in place.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Taps login and returns the latest alert's message. This works only when the tap shows an
     * alert right away.
     */
    private static String alertAfterClick(LoginActivity a) {
        a.findViewById(R.id.btn_login).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void emptyFieldsAreRefusedOneByOne() {
        LoginActivity a = open();
        // The checks run in a fixed order: id, then company, then password. Filling each field
        // moves the refusal on to the next one.
        assertEquals("아이디를 입력해주세요.", alertAfterClick(a));
        type(a, R.id.et_id, "admin");
        assertEquals("회사 코드를 입력해주세요.", alertAfterClick(a));
        type(a, R.id.et_company, "C001");
        assertEquals("비밀번호를 입력해주세요.", alertAfterClick(a));
    }

    @Test
    public void wrongPasswordShowsServerMessageThenRightOneOpensMainSavingTheId() throws Exception {
        LoginActivity a = open();
        ((ToggleButton) a.findViewById(R.id.tb_id)).setChecked(true);
        type(a, R.id.et_company, "C001");
        type(a, R.id.et_id, "admin");
        type(a, R.id.et_pw, "wrong");
        a.findViewById(R.id.btn_login).performClick();
        StandIns.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong password shows the server's message as a toast and starts no screen.
        assertEquals("비밀번호가 올바르지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.et_pw, "admin123");
        a.findViewById(R.id.btn_login).performClick();
        // The right password finishes the login screen and starts MainActivity.
        StandIns.waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The signed-in member's company, phone, grade, branch and control type are saved for the
        // other screens.
        assertEquals("C001", Common.getShared(a, "COMP_CD"));
        assertEquals("admin", Common.getShared(a, "MEMBER_ID"));
        assertEquals("010-1111-2222", Common.getShared(a, "HANDPHONE"));
        assertEquals("A", Common.getShared(a, "GRADE"));
        assertEquals("B01", Common.getShared(a, "BRANCH_CD"));
        assertEquals("일반관제", Common.getShared(a, "CONTROL_TYPE"));
        assertEquals("admin", Common.getShared(a, "ID"));
        // With only id-save on, the id is kept but the password is saved empty.
        assertEquals("", Common.getShared(a, "PW"));

        LoginActivity again = open();
        assertEquals("admin", ((EditText) again.findViewById(R.id.et_id)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.et_pw)).getText().toString());
        // After a second of idling no screen starts, so without auto-login the saved id alone does
        // not log in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void autoLoginKeepsIdSaveOnAndLogsInNextTime() throws Exception {
        LoginActivity a = open();
        ToggleButton tbId = a.findViewById(R.id.tb_id);
        ((ToggleButton) a.findViewById(R.id.tb_auto)).setChecked(true);
        // Turning auto-login on also turns id-save on.
        assertTrue(tbId.isChecked());
        tbId.setChecked(false);
        // While auto-login is on, unchecking id-save is refused with a toast and the box is
        // checked again.
        assertEquals("자동로그인이 설정되어 있습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(tbId.isChecked());

        type(a, R.id.et_company, "C001");
        type(a, R.id.et_id, "kim");
        type(a, R.id.et_pw, "kim123");
        a.findViewById(R.id.btn_login).performClick();
        StandIns.waitFor(a::isFinishing);
        assertEquals("kim", Common.getShared(a, "ID"));
        // With auto-login on, the password is saved as well as the id.
        assertEquals("kim123", Common.getShared(a, "PW"));

        LoginActivity again = open();
        assertEquals("kim", ((EditText) again.findViewById(R.id.et_id)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // On the next launch the saved id and password log in with no tap, finishing the screen
        // and starting MainActivity.
        StandIns.waitFor(again::isFinishing);
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
