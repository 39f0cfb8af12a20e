/*
 * Checks push handling end to end. A data message received while the main screen is not open posts
 * a notification and launches MessageDialog. The dialog shows the message text and the downloaded
 * image. Its OK button then starts LoginActivity. The second test sets the static
 * MainActivity.AppOn flag, which both tests share, to true and expects OK only to close the popup;
 * it resets the flag in a finally block so later tests start from false.
 */
package kr.dratatix.mcomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aDataMessagePostsANotificationAndOpensThePopupWithItsTextAndImage() throws Exception {
        // Points Common's URLs, urlPushImage among them, at the local web server before the
        // service handles its first message.
        StandIns.start();
        // AppOn is static and outlives a single test, so it is set explicitly; false is the case
        // where OK leads to login.
        MainActivity.AppOn = false;
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("title", "차량 알림");
        data.put("body", "서울12가3456 정차");
        data.put("IMG_SRC", "sample.png");
        // Calling onMessageReceived directly drives the handler without going through Firebase
        // delivery.
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = service.getSystemService(NotificationManager.class);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("mco_default_channel", n.getChannelId());
        // The channel must exist as well as be named on the notification, so the service has to
        // create it.
        assertNotNull(nm.getNotificationChannel("mco_default_channel"));
        assertEquals("차량 알림", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("서울12가3456 정차", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent; its shadow exposes the wrapped Intent, which must
        // target MainActivity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // The popup is started from the service, not from an activity, which is why NEW_TASK is
        // required below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageDialog.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the dialog from the started intent gives it the same extras the service put
        // there.
        MessageDialog d = Robolectric.buildActivity(MessageDialog.class, started).setup().get();
        assertEquals("서울12가3456 정차", ((TextView) d.findViewById(R.id.tv_msg)).getText().toString());
        ImageView iv = d.findViewById(R.id.iv_img);
        // The image arrives on a background thread, so the main looper is pumped until a drawable
        // is set; the width of 120 pixels proves the fetched bitmap was used.
        StandIns.waitFor(() -> iv.getDrawable() != null);
        assertEquals(120, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    public void okWithTheMainScreenOpenOnlyClosesThePopup() {
        MainActivity.AppOn = true;
        try {
            MessageDialog over = Robolectric.buildActivity(MessageDialog.class, new Intent(RuntimeEnvironment.getApplication(),
                    MessageDialog.class)).setup().get();
            over.findViewById(R.id.btn_ok).performClick();
            // A null next intent means OK started nothing.
            assertNull(shadowOf(over).getNextStartedActivity());
            assertTrue(over.isFinishing());
        } finally {
            MainActivity.AppOn = false;
        }
    }
}
