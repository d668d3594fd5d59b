/*
 * Opens Baidu's web route planner in a WebView to show a driving route from the device's last
 * known position to a destination passed in the launching intent. initView takes the origin from
 * the static LocationUtil fields, the destination coordinates and name from intent extras, and the
 * destination region from the "client" preferences. It URL-encodes each piece and fills it into a
 * direction URL. The page loads inside the app, and the WebChromeClient drives the progress bar
 * until loading reaches 100.
 */
package com.elnovia.ticket.ui.map;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

public class MapRouteActivity extends BaseActivity {
    private ProgressBar progressBar;

    /**
     * Extra keys read in initView; QianbaoMapActivity forwards its own intent here with the same
     * key strings, so its latitude, longitude and address reach this screen.
     */
    public static String LATITUDE_EXTRA = "latitude";
    public static String LONGITUDE_EXTRA = "longitude";
    public static String ADDR_EXTRA = "addr";
    @Override
    public int getLayoutId() {
        return R.layout.map_route_layout;
    }

    @Override
    public void initView(View rootView) {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findViewById(R.id.map_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, "",
                TitleBarLayout.ContentType.ALL);

        titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        // Both clients are fields set up when the activity object is constructed, so they already
        // exist by the time initView runs.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        String cityName = PrefsHelper.open("client").getString("city_name", null);
        // If the caller supplied no coordinates, these fixed fallback values are used as the
        // destination.
        double dest_lat = getIntent().getDoubleExtra(LATITUDE_EXTRA,  32.168792724609375);
        double dest_lon = getIntent().getDoubleExtra(LONGITUDE_EXTRA, 118.70343017578125);
        String dest_name = getIntent().getStringExtra(ADDR_EXTRA);
        // Origin and destination use the latlng:lat,lon form and are each encoded whole by
        // encodeParam, so the colon and comma reach the URL as %3A and %2C.
        String origin = "latlng:" + LocationUtil.location.latitude + "," + LocationUtil.location.longitude;
        String origin_name = LocationUtil.location.addStr;
        String origin_region = LocationUtil.city;
        String dest = "latlng:" + dest_lat + "," + dest_lon;
        String destination_region = cityName;
        String src_package_name ="";
        String src_signature = "";
        // Each placeholder {0} to {7} receives an already encoded string, so only the literal |
        // and & written in the pattern act as separators in the final URL.
        String url = MessageFormat.format("https://api.map.baidu.com/direction?origin={0}|name:{1}&destination={2}|name:{3}&mode=driving&origin_region={4}&destination_region={5}&output=html&src={6}|{7}",
                encodeParam(origin),
                encodeParam(origin_name),
                encodeParam(dest),
                encodeParam(dest_name),
                encodeParam(origin_region),
                encodeParam(destination_region),
                encodeParam(src_package_name),
                encodeParam(src_signature));
        Logger.getInstance().log("map_url", url);
        webView.loadUrl(url);
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null argument into the text "null", so a missing address or
            // city is sent as that word; the catch cannot normally run because every Java platform
            // must support UTF-8.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link followed inside this WebView instead of handing it
            // to another app.
            return false;
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            Logger.getInstance().log("progress", "" + progress);
            // Progress runs from 0 to 100; the bar is hidden only at exactly 100 and is shown
            // again for any lower value, such as when a new page starts.
            progressBar.setProgress(progress);
            if(progress == 100) progressBar.setVisibility(View.GONE);
            else  progressBar.setVisibility(View.VISIBLE);
        }
    };
}
