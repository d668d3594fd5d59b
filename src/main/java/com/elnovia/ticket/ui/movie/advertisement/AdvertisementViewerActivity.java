/*
 * Shows a web page whose URL comes from the "advUrl" intent extra, in a WebView with JavaScript
 * and DOM storage enabled and file access disabled. The title bar's back button closes the
 * activity. Links open inside the WebView because its client never overrides loading. A chrome
 * client drives a progress bar that hides once loading reaches 100.
 */
package com.elnovia.ticket.ui.movie.advertisement;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elnovia.ticket.R;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.widget.TitleBarLayout;

public class AdvertisementViewerActivity extends BaseActivity {

    private ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.map_route_layout;
    }

    @Override
    public void initView(View view) {
        String mapUrl = getIntent().getStringExtra("advUrl");
        TitleBarLayout titleBarLayout = (TitleBarLayout) this
                .findViewById(R.id.map_title);
        titleBarLayout.setDefaultLeftMainContentWithText(
                R.drawable.arrow_back_black, "",
                TitleBarLayout.ContentType.ALL);
        titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) this.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // File access is switched off while JavaScript stays on for the loaded page.
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);

        Logger.getInstance().log("map_url", mapUrl);
        webView.loadUrl(mapUrl);
    }

    /**
     * Returning false lets the WebView load every followed link itself instead of handing it to
     * another app.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

    };

    /**
     * Uses progressBar, which initView assigns before calling loadUrl, so it is already set when
     * progress callbacks arrive.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.getInstance().log("progress", "" + newProgress);
            progressBar.setProgress(newProgress);
            // At 40 the bar stays visible showing 40; at 100 it is hidden; a later load reporting
            // less than 100 shows it again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };
}
