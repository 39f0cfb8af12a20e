/*
 * Exercises the settings screen and the password change screen. The settings screen opens password
 * change and logs out after a confirmation dialog. Password change reports missing or mismatched
 * fields one at a time by toast, then lets the server verify and change the password. Both flows
 * end by asking MainActivity to finish back to login with auto-login switched off. The member's
 * password is restored afterwards so the seed account stays usable.
 */
package kr.dratatix.mcomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import kr.dratatix.mcomaster.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so Common's addresses point at the local servers before any
        // screen builds its connectors.
        StandIns.start();
    }

    /** Main is asked to send the user back to login, with auto-login off. */
    private static void assertBackToLogin(Activity from) {
        Intent main = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("FinishSelf", false));
        // Exact equality, so any extra flag on the intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
        assertEquals("N", Common.getShared(from, "AUTO"));
    }

    @Test
    public void settingsOpenPasswordChangeAndLogOut() {
        SettingActivtiy s = Robolectric.buildActivity(SettingActivtiy.class).setup().get();
        // AUTO is set to Y first so the N checked after logout proves logout cleared it.
        Common.Shared(s, "AUTO", "Y");
        s.findViewById(R.id.btn_password_change).performClick();
        assertEquals(PasswordChangeActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.btn_logout).performClick();
        // press also idles the main looper, which delivers the click to the dialog's listener.
        StandIns.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertBackToLogin(s);
    }

    @Test
    public void passwordChangeChecksItsFieldsThenTheServerChangesIt() throws Exception {
        PasswordChangeActivity p = Robolectric.buildActivity(PasswordChangeActivity.class).setup().get();
        // Stored the way the login screen stores them; the server checks the current password for
        // this company and member.
        Common.Shared(p, "COMP_CD", "C002");
        Common.Shared(p, "MEMBER_ID", "lee");
        // Each row names a field id, the text typed into it and the toast then expected. Fields
        // stay filled from row to row, so the checks are passed in order: current, new,
        // confirmation, match. The last row fails only at the server, because the current password
        // is still "wrong". The fourth message has a trailing space that must match exactly.
        String[][] steps = {
            {null, null, "현재 비밀번호가 입력되지 않았습니다."},
            {"et_pw", "wrong", "새 비밀번호가 입력되지 않았습니다."},
            {"et_new_pw1", "lee456", "비밀번호 확인이 입력되지 않았습니다."},
            {"et_new_pw2", "lee457", "변경할 비밀번호가 동일하지 않습니다. "},
            {"et_new_pw2", "lee456", "비밀번호가 올바르지 않습니다."},
        };
        for (String[] step : steps) {
            if (step[0] != null) {
                // Resolves the view id from its resource name at run time; the first row types
                // nothing and presses with every field empty.
                int id = p.getResources().getIdentifier(step[0], "id", p.getPackageName());
                ((EditText) p.findViewById(id)).setText(step[1]);
            }
            p.findViewById(R.id.btn_password_change).performClick();
            // The last step needs a server round trip, so the looper is pumped until the toast
            // matches.
            StandIns.waitFor(() -> step[2].equals(ShadowToast.getTextOfLatestToast()));
        }

        ((EditText) p.findViewById(R.id.et_pw)).setText("lee123");
        p.findViewById(R.id.btn_password_change).performClick();
        StandIns.alert("비밀번호 변경이 완료되어 로그인화면으로 이동합니다.", DialogInterface.BUTTON_POSITIVE);
        assertBackToLogin(p);
        // The database now holds the new password.
        assertEquals("lee456", StandIns.query("SELECT MEMBER_PW FROM MEMBER WHERE MEMBER_ID = ?", "lee"));
        // Puts the seed password back so reruns and other tests can log in.
        StandIns.update("UPDATE MEMBER SET MEMBER_PW = ? WHERE MEMBER_ID = ?", "lee123", "lee");
    }
}
