/*
 * Shows a map page inside a WebView in a title-less, transparent window. onCreate builds the page
 * address from the intent extras (map coordinates, zoom, map type, car number, status and car
 * coordinates), configures the WebView and loads the page. Links open in the same WebView, and the
 * back key walks that history before closing.
 */
package kr.dratatix.mcomaster;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StreetViewDialog extends Activity implements OnClickListener {

    /**
     * Stays empty when the intent has no extras or the encoding fails, and is then loaded as it
     * is.
     */
    String url = "";

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.street_view_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must run before the settings below, which dereference mWebView.
        setLayout();
        (findViewById(R.id.btn_close)).setOnClickListener(this);


        if (getIntent().getExtras() != null) {

            try {

                // Only the car number and status are URL-encoded as UTF-8; the other extras are
                // appended as they are. Missing numeric extras are read as 0.
                url = "http://www.mapservice.example/TYPE2/Map.html" +
                        "?lat=" + getIntent().getExtras().getDouble("LAT") +
                        "&lon=" + getIntent().getExtras().getDouble("LNG") +
                        "&zoom=" + getIntent().getExtras().getFloat("ZOOM") +
                        "&mapType=" + getIntent().getExtras().getString("MAPTYPE") +
                        "&carNo=" + URLEncoder.encode(getIntent().getExtras().getString("CARNO"), "UTF-8") +
                        "&carStatus=" + URLEncoder.encode(getIntent().getExtras().getString("CARSTATUS"), "UTF-8") +
                        "&carLat=" + getIntent().getExtras().getString("CARLAT") +
                        "&carLng=" + getIntent().getExtras().getString("CARLNG");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setScrollContainer(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setGeolocationEnabled(true);

        mWebView.setWebViewClient(new WebViewClientClass());

        // Loaded last, after the settings and the client are in place, so the first page already
        // runs with JavaScript and in-view link handling.
        mWebView.loadUrl(url);

    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_out_top);
    }

    /**
     * Steps back through pages opened inside the WebView. With no history left, the default
     * handling closes the activity through finish and its slide-out transition.
     */
    public void onBackPressed() {

        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
        }
    }

    private void setLayout() {
        mWebView = (WebView) findViewById(R.id.webview);
    }

    private class WebViewClientClass extends WebViewClient {

        /**
         * Loading every link in this same WebView and returning true keeps navigation inside the
         * dialog, which builds the history that onBackPressed walks.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
