/*
 * Stand-in for the Android support library's FragmentManager (the support library can't be had):
 * looks fragments up in the framework fragment manager.
 */
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public Fragment findFragmentById(int id) {
        // Throws ClassCastException for a fragment not derived from this Fragment.
        return (Fragment) fm.findFragmentById(id);
    }
}
