package kr.dratatix.mcomaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.FileOutputStream;

import kr.dratatix.mcomaster.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A try of the app, not one of the tests (surefire's default names leave it out): starts it from
 * LoginActivity against the stand-ins already running on 127.0.0.1 (README), logs in with a seed
 * account, opens the main screen and saves both screens as PNGs in target/.
 * Properties: try.middleware (9192), try.web (9194), try.company (C001), try.id (admin), try.pw (admin123).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryApp {

    private static void save(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        // Real pixels need the NATIVE graphics mode set on the class.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the working directory, and FileOutputStream fails if target/
        // does not exist.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/" + name + ".png");
    }

    @Test
    public void loginAndMainScreen() throws Exception {
        // StandIns.start is not called: this run points Common at servers already listening on the
        // property-given ports.
        Common.MwereIp = "127.0.0.1";
        // Integer.getInteger falls back to the default when the property is unset or not a number.
        Common.serverport = Integer.getInteger("try.middleware", 9192);
        String web = "http://127.0.0.1:" + Integer.getInteger("try.web", 9194);
        Common.urlLogin = web + "/html/AppLoginBL.jsp";
        Common.urlPwChange = web + "/html/AppPWChangeBL.jsp";

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_company)).setText(System.getProperty("try.company", "C001"));
        ((EditText) login.findViewById(R.id.et_id)).setText(System.getProperty("try.id", "admin"));
        ((EditText) login.findViewById(R.id.et_pw)).setText(System.getProperty("try.pw", "admin123"));
        // Saved before the click, so the image shows the filled form.
        save(login, "tryapp-login");
        login.findViewById(R.id.btn_login).performClick();
        // Either outcome ends the wait: success finishes the login screen, refusal shows a toast.
        // The assertion message carries that toast.
        StandIns.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        assertTrue("login refused: " + ShadowToast.getTextOfLatestToast(), login.isFinishing());

        // Built from the intent the login screen started, so whatever it put on that intent
        // reaches the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        ListView cars = main.findViewById(R.id.lv_car);
        StandIns.waitFor(() -> cars.getAdapter() != null);
        save(main, "tryapp-main");
    }
}
