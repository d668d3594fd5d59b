/*
 * Card payment page that posts form parameters to a gateway inside a WebView and closes itself
 * when the flow ends. initView configures the WebView and its client. loadPayPage then reads the
 * payGateway and paramsString extras, URL-encodes each value and posts the result. The waiting
 * dialog stays up until the page finishes, fails or hits an SSL error. The client passes keyboard
 * URLs to CMBKeyboardFunc and compares other URLs with fixed path fragments to set a result code
 * and finish. After the user backs out, exitRequested makes later URLs load normally with none of
 * these checks.
 */
package com.elnovia.ticket.ui.communal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ZSPayHtmlActivity extends BaseActivity {
    WebView webView;
    TitleBarLayout titleBar;

    /**
     * Every way a load can end, whether it succeeds or fails, dismisses the waiting dialog that
     * postToGateway showed.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            // Resubmits the form POST without asking the user.
            resend.sendToTarget();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideWaitingDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideWaitingDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // cancel() stops the load on any certificate error.
            handler.cancel();
            hideWaitingDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself, skipping keyboard and result
            // handling.
            if (exitRequested)// 用户点返回时，特殊处理
                return false;

            // A new CMBKeyboardFunc is created for every URL.
            CMBKeyboardFunc mControlFunc = new CMBKeyboardFunc(
                    ZSPayHtmlActivity.this);

            // 将键盘的URL接口拦截，转为控件的点击事件
            if (mControlFunc.HandleUrlCall(webView, url)) {
                return true;// 是属于键盘事件，直接消费掉
            }

            if (url != null && url.contains("") || url.contains("passport.ticket.example/cas/login")) {
                Intent mIntent = new Intent(QBaoApplication.getInstance(),
                        QBaoService.class);
                mIntent.setAction("2");
                QBaoApplication.getInstance().startService(mIntent);
                return true;
            } else if (url != null
                    && url.contains("api/resources/wap_normal/paysuccess.html")) {
                // 支付成功
                StatisticsUtil.trackEvent(R.string.string_talkingdata_0x1365);
                // RESULT_OK goes back to the activity that started this one for a result.
                setResult(RESULT_OK);
                finish();
                return true;
            } else if (url != null
                    && url.contains("wallet/wangyin/pay failed.html")) {
                // 支付失败
                StatisticsUtil.trackEvent(R.string.string_talkingdata_0x1366);
                // The result code 402 is used instead of RESULT_OK for this outcome.
                setResult(402);
                finish();
                return true;
            }
            // Any other URL gets the default WebViewClient decision.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    /**
     * Set by the title back button and by onBackPressed, and read only in
     * shouldOverrideUrlLoading.
     */
    private boolean exitRequested = false;

    private String encodeParams(String paramsStr) {
        // Only strings containing '&' are encoded; any other input finishes the activity and
        // returns null, which loadPayPage checks for.
        if (paramsStr.contains("&")) {
            StringBuilder bulider = new StringBuilder();
            for (String item : paramsStr.split("&")) {
                // The name is everything before the first '=' and the value everything after it,
                // and only the value is URL-encoded; for example, "id=7&memo=a b" becomes
                // "id=7&memo=a+b".
                String name = item.substring(0, item.indexOf("="));
                String value = item.substring(item.indexOf("=") + 1,
                        item.length());
                try {
                    bulider.append(name).append("=")
                            .append(URLEncoder.encode(value, "UTF-8"))
                            .append("&");
                } catch (UnsupportedEncodingException e) {
                    // On an encoding failure, the page also finishes and null is returned.
                    finish();
                    return null;
                }
            }
            // Removes the '&' appended after the last pair.
            return bulider.deleteCharAt(bulider.length() - 1).toString();
        }

        finish();
        return null;
    }

    private void postToGateway(String gateway, String formParam) {
        showWaiting();
        // postUrl sends these bytes as the POST body; the dialog stays until one of the
        // load-ending callbacks hides it.
        webView.postUrl(gateway, formParam.getBytes());
    }

    public void loadPayPage() {
        String gatewayUrl = getIntent().getStringExtra("payGateway");
        String formParam = getIntent().getStringExtra("paramsString");
        titleBar.setDefaultMiddResources("一网通银行卡支付");

        // A missing or empty gateway or parameter string closes the page without loading anything.
        if (TextUtils.isEmpty(formParam) || TextUtils.isEmpty(gatewayUrl)) {
            finish();
        } else {
            String encodedParam = encodeParams(formParam);
            // 参数无法编码时页面已关闭，不再提交
            if (encodedParam != null) {
                postToGateway(gatewayUrl, encodedParam);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_webview;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(View contentView) {
        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBar.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        webView = (WebView) findViewById(R.id.webview);

        // Zoom is turned off, and the wide viewport with overview mode fits the page to the screen
        // width.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The app's user agent suffix is appended to the WebView default, separated by a space.
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString() + " "
                        + AppConfig.userAgentSuffix);
        // LOAD_NO_CACHE fetches every page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client is set before loadPayPage posts, so the first load already goes through it.
        webView.setWebViewClient(webViewClient);

        loadPayPage();
        // 为View绑定事件
        titleBar.setOnMainLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before finish so that URL loads during closing skip interception.
                exitRequested = true;
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes the activity first; the flag then stops URL handling
        // during teardown.
        exitRequested = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
