/*
 * Stand-in for the Android support library's FragmentActivity (the support library can't be had):
 * an Activity whose support fragment manager is the framework one.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on each call, unlike the support library's single manager.
        return new FragmentManager(getFragmentManager());
    }
}
