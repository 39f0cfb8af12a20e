/*
 * Stand-in for the Android support library's Fragment (the support library can't be had): the
 * framework fragment, so that a <fragment> tag in a layout inflates it.
 */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
