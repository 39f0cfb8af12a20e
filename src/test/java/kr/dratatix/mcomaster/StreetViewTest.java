/*
 * Opens StreetViewDialog and checks that the WebView loads a map page whose query is built from
 * the position and car extras. Links are loaded inside the WebView, the back key walks its history
 * instead of closing the dialog, and the close button finishes it.
 */
package kr.dratatix.mcomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StreetViewTest {

    @Test
    public void loadsTheMapPageOfItsExtrasAndBackWalksTheHistory() {
        // ZOOM goes in as a float and shows as "12.0" in the URL, and CARNO appears
        // percent-encoded as UTF-8.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StreetViewDialog.class)
                .putExtra("LAT", 37.4979).putExtra("LNG", 127.0276).putExtra("ZOOM", 12f).putExtra("MAPTYPE", "1")
                .putExtra("CARNO", "서울12가3456").putExtra("CARSTATUS", "P")
                .putExtra("CARLAT", "37.5").putExtra("CARLNG", "127.03");
        StreetViewDialog d = Robolectric.buildActivity(StreetViewDialog.class, i).setup().get();
        WebView web = d.findViewById(R.id.webview);
        String page = "http://www.mapservice.example/TYPE2/Map.html?lat=37.4979&lon=127.0276&zoom=12.0&mapType=1"
                + "&carNo=%EC%84%9C%EC%9A%B812%EA%B0%803456&carStatus=P&carLat=37.5&carLng=127.03";
        assertEquals(page, web.getUrl());

        // A link stays in the WebView; Robolectric's WebView keeps the history the engine would.
        String link = "http://www.mapservice.example/TYPE2/Road.html";
        // Loading a page does not record it in the shadow's history, so the starting page is
        // pushed by hand for back to return to.
        shadowOf(web).pushEntryToHistory(page);
        // True means the client handled the link itself, and the URL shows it loaded the link in
        // the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, web.getUrl());
        shadowOf(web).pushEntryToHistory(link);
        // With a previous entry in history, back navigates there and leaves the dialog open.
        d.onBackPressed();
        assertEquals(page, web.getUrl());
        assertFalse(d.isFinishing());
        d.findViewById(R.id.btn_close).performClick();
        assertTrue(d.isFinishing());
    }
}
