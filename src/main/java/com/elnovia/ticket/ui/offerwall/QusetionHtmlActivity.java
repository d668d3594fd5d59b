/*
 * Shows a questionnaire web page in a WebView, taking its URL and title from the launching intent,
 * and closes itself when the page navigates to a success or failure address. start packs the two
 * extras; initView reads them, configures the WebView, attaches webViewClient and loads the URL.
 * The client checks each navigation for "questionnaire/task/success" or "questionnaire/task/fail",
 * shows a matching toast and finishes. Page completion, SSL errors and load errors all hide the
 * waiting dialog. The back key moves through the page history before leaving.
 */
package com.elnovia.ticket.ui.offerwall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

public class QusetionHtmlActivity extends BaseActivity {

    WebView webView;
    TitleBarLayout titleBar;
    /**
     * Replaced in initView by getStringExtra, which gives null if the extra is missing.
     */
    private String url = "";
    private String title = "";

    public static void start(Context mContext, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(mContext, QusetionHtmlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        mContext.startActivity(intent);
    }


    public void loadUrl() {
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View mContentView) {
        // Both values come from the extras that start puts in.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBar.setDefaultMiddResources(title);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // The server sees the WebView's default user agent followed by a space and the app's
        // suffix.
        webView.getSettings().setUserAgentString(ua + " " + AppConfig.userAgentSuffix);
        // Pages are always fetched from the network and never served from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The client is attached before loadUrl so that the first page's callbacks, such as hiding
        // the dialog, reach it.
        webView.setWebViewClient(webViewClient);
        loadUrl();
        // The title-bar back icon closes the screen at once, unlike the back key, which first
        // steps back through the page history.
        titleBar.setOnMainLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QusetionHtmlActivity.this.finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Steps back through earlier pages first and finishes only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * An anonymous inner class, so it can call the activity's finish and hideWaitingDialog.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            // Resubmits form data without asking the user.
            resend.sendToTarget();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matches the path anywhere in the URL. Returning true stops the WebView from loading
            // it, because the screen is closing.
            if (url != null && url.contains("questionnaire/task/success")) {
                CommonUtils.showToast("任务成功");
                finish();
                return true;
            } else if (url != null && url.contains("questionnaire/task/fail")) {
                CommonUtils.showToast("任务失败，请在我的赚吧查看失败原因");
                finish();
                return true;
            }
            // Any other URL gets the default handling and loads in this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideWaitingDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling refuses the page over the failed certificate, so loading stops and the
            // dialog is hidden here.
            handler.cancel();
            hideWaitingDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the dialog so it does not stay open over a page that failed to load.
            hideWaitingDialog();
        }
    };
}
