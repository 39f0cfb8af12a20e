/*
 * Stand-in for the Android support library's ActivityCompat (the support library can't be had;
 * Maven Central's support-v4 r7 lacks these members): run-time permissions, handed to the framework.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Framework call only, which needs API 23; the support library also handles older
        // versions.
        activity.requestPermissions(permissions, requestCode);
    }
}
