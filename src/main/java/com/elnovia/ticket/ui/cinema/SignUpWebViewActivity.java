package com.elnovia.ticket.ui.cinema;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.eventbus.SignStatusChangeEvent;
import com.elnovia.ticket.net.NetManager;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.widget.ObservableWebView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * The lint suppression covers the addJavascriptInterface calls made on the main WebView and on
 * every pop-up WebView.
 */
@SuppressLint("JavascriptInterface")
public class SignUpWebViewActivity extends BaseActivity {

    private String url = "";

    private ObservableWebView webView;

    private ProgressBar progress;

    private RelativeLayout resizeView;

    /**
     * Built in initData and handed to SharePopup when the page navigates to the share callback
     * URL.
     */
    private ShareContentInfo shareContentInfo;

    /**
     * Holds the main WebView and any pop-up WebViews. The newest pop-up is always inserted at
     * index 0.
     */
    RelativeLayout webViewRoot;

    /**
     * Assigned in bindListener so that pop-up WebViews reuse the same navigation handling as the
     * main view.
     */
    WebViewClient client;

    DownloadListener downloadListener;

    /**
     * The title taken from the intent. While it is non-empty, page titles reported by
     * onReceivedTitle do not replace it.
     */
    String titleContent = "";

    /**
     * When false, onBackPressed posts a sign-status event and starts the service before leaving.
     */
    private boolean hasSigned=false;

    /**
     * Shows a toast and returns false when no network is available. initData calls it only for
     * URLs that are not local.
     */
    private boolean isNetValid() {

        if (!CommonUtils.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.no_active_network));
            return false;
        }
        return true;
    }

    private boolean isPageSaveOnLocal(String url) {
        return url.startsWith("file://");
    }

    /**
     * Cookies are synced before the load so that the cookie store matches the target host when the
     * request goes out.
     */
    private void loadUrl(String url) {
        syncCookie(url);
        webView.loadUrl(url, CommonUtils.getExtraHeaders());
    }

    /**
     * These extras are the ones initData reads: "url", "title" and "hasSigned".
     */
    public static void startActivity(Context context, String url, String title,boolean hasSigned) {
        Intent intent = new Intent(context, SignUpWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("hasSigned",hasSigned);
        context.startActivity(intent);
    }

    public void bindListener() {
        downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the app. The URL goes to whichever activity handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        };
        webView.setDownloadListener(downloadListener);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // Removes the closed pop-up's WebView from webViewRoot through the helper.
                ViewInitHelper.closePopupWindow(webViewRoot, webView, window);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                // Dialog windows use the default behaviour, which creates no window.
                if (isDialog) {
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }

                titleBarLayout.setDefaultRightMainContent(R.string.str_award_history,TitleBarLayout.ContentType.TEXT);

                // Unlike the main view, pop-ups enable zoom. They still get the same JavaScript
                // bridge and no-cache mode.
                ObservableWebView newWebView = new ObservableWebView(SignUpWebViewActivity.this);
                newWebView.getSettings().setSupportMultipleWindows(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setUseWideViewPort(true);
                newWebView.getSettings().setLoadWithOverviewMode(true);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                newWebView.addJavascriptInterface(new JavaScriptInterface(), "content");

                // Sharing the client, chrome client and download listener makes pop-ups handle
                // callbacks, nested pop-ups and downloads the same way as the main view.
                newWebView.setWebViewClient(client);
                newWebView.setWebChromeClient(this);
                newWebView.setDownloadListener(downloadListener);
                newWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                newWebView.clearCache(true);// 每次使用新的WebView之前，清除缓存
                // Hides the view currently on top (index 0) so only the new pop-up shows. Hidden
                // views stay in the container.
                if (webViewRoot.getChildCount() > 0) {
                    webViewRoot.getChildAt(0).setVisibility(View.GONE);
                }

                webViewRoot.addView(newWebView, 0);

                // The transport in resultMsg returns the new WebView to the requesting page.
                // Sending the message completes the window, and returning true reports that a
                // window was made.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progress != null) {
                    progress.setProgress(newProgress);
                    // The bar shows only while loading is below 100 percent.
                    if (newProgress == 100) {
                        progress.setVisibility(View.INVISIBLE);
                    } else {
                        progress.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (TextUtils.isEmpty(titleContent)) {
                    if (null != titleBarLayout) {
                        titleBarLayout.setDefaultMiddResources(title);
                    }
                }

            }
        });
        webView.setWebViewClient(client = new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form resubmission is always allowed, with no prompt to the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses the waiting dialog whether the page loaded or failed.
                hideWaitingDialog();
                if (progress != null) {
                    progress.setVisibility(View.INVISIBLE);
                    progress.setProgress(0);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideWaitingDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Login page URLs are not loaded. Instead the app service is started with action
                // "2", and true cancels the WebView navigation.
                if (null != url
                        && ((url.contains("passport.walletapp.example/cas/walletLogin"))||(url.contains("passport.ticketapp.example/cas/login")))) {
                    Intent intent = new Intent(QBaoApplication.getInstance(),
                            QBaoService.class);
                    intent.setAction("2");
                    QBaoApplication.getInstance().startService(intent);
                    return true;
                }

                if (url.contains("tickets://tickets.com?targetpage=share&result=1")) {
                    SharePopup sharePopup = new SharePopup(SignUpWebViewActivity.this, shareContentInfo);
                    sharePopup.show(resizeView);
                    return true;
                }

                // Result 1 and result 2 both close the screen through onBackPressed, so the
                // hasSigned check still runs.
                if(url.contains("tickets://tickets.com?targetpage=signup&result=1")){
                    SignUpWebViewActivity.this.onBackPressed();
                    return true;
                }

                if(url.contains("tickets://tickets.com?targetpage=signup&result=2")){
                    SignUpWebViewActivity.this.onBackPressed();
                    return true;
                }

                // Only the title changes here. The navigation continues below.
                if(url.contains("api/v270/myBaoQuan/guide")){
                    titleBarLayout.setDefaultMiddResources(CommonUtils.getStringById(R.string.str_my_qb_coupon));
                }

                // Navigations that pass through here get the cookie set for their own host before
                // the WebView loads them.
                syncCookie(url);

                // The default returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.html_viewer;
    }

    public void initData() {
        url = getIntent().getStringExtra("url");
        titleContent = getIntent().getStringExtra("title");
        hasSigned = getIntent().getBooleanExtra("hasSigned",false);
        shareContentInfo = new ShareContentInfo();
        shareContentInfo.setTitle("示例票务");

        // The account shown in the share text is masked by CommonUtils.maskAccount with arguments
        // 3 and 4.
        LoginSuccessInfo loginInfo = new LoginSuccessInfo();
        String loginAccount = loginInfo.getAccount();
        String phoneEncrypt = CommonUtils.maskAccount(loginAccount, 3, 4);
        shareContentInfo.setContent(phoneEncrypt + " " + "在示例票务APP的\"天天红包\"里获得了红包奖励!" + "邀请你赶快来参加，示例票务客户端下载链接为：http://www.ticketapp.example");
        shareContentInfo.setImg("");
        shareContentInfo.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elnovia.ticket&g_f=991653");
        if (!TextUtils.isEmpty(titleContent)) {
            titleBarLayout.setDefaultMiddResources(titleContent);
        } else {
            titleBarLayout.setDefaultMiddResources("示例票务");
        }

        if (url != null && !TextUtils.isEmpty(url)) {
            if (!isPageSaveOnLocal(url) && !url.startsWith("http")) {
                url = "http://" + url;
            }

            // Local pages always load. Remote pages load only when the network is up; otherwise
            // nothing loads and only the toast appears.
            boolean validUrl = isPageSaveOnLocal(url) || isNetValid();
            if (validUrl) {
                loadUrl(url);
            }
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    // API 11
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        webView = (ObservableWebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);
        webViewRoot = (RelativeLayout) findViewById(R.id.webview_root);
        resizeView = (RelativeLayout) findViewById(R.id.rootview);

        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);

        // The right button opens the award-history page in HTMLViewerActivity.
        titleBarLayout.setDefaultRightMainContent(R.string.str_award_history,TitleBarLayout.ContentType.TEXT);

        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HtmlViewConfig config = new HtmlViewConfig(ApiEndpoints.signupRecordsPageUrl);
                config.setTitle(getString(R.string.str_award_history));
                HTMLViewerActivity.startActivity(SignUpWebViewActivity.this,config);
            }
        });

        // From API 11, the built-in setting hides the zoom buttons. Older versions fall back to
        // the reflection helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(webView);
        }

        // Multiple-window support must be on for onCreateWindow to be called for pop-ups.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Appends the app's suffix to the default user agent of this view only.
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString() + " " + AppConfig.userAgentSuffix);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(new JavaScriptInterface(), "content");

        // initData starts the first load. bindListener then attaches the clients to the main view.
        initData();
        bindListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the Weibo SSO handler so its authorization flow can finish,
        // if one exists.
        if (null != WeiboShare.ssoHandler) {
            WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // When the user had not signed before opening this page, listeners get a
        // SignStatusChangeEvent and the service is started with action "3".
        if(!hasSigned){
            EventBus.getDefault().post(new SignStatusChangeEvent());
            Intent intent = new Intent(SignUpWebViewActivity.this,
                    QBaoService.class);
            intent.setAction("3");
            startService(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoginFail(boolean loginSuccess) {
    }

    @Override
    public void onLoginSuccess(boolean loginSuccess) {
        // After a login completes, the stored URL is reloaded, which resyncs its cookies.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (titleBarLayout != null) {
            // The listener is set in each onResume. The back arrow goes through onBackPressed, so
            // it gets the same sign-status handling.
            titleBarLayout.setOnMainLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignUpWebViewActivity.this.onBackPressed();
                }
            });
        }
    }

    /**
     * Replaces the WebView's private zoom controller field with a controller whose zoom controls
     * are hidden. Any reflection failure is printed and ignored, leaving the default controls.
     */
    public void setZoomControlGone(WebView webView) {
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                    webView);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(webView, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call first clears all WebView cookies. For URLs on the API host, it then copies the
     * cookies NetManager holds for ApiEndpoints.bareHost onto the URL. For any other host, the
     * store is left empty. The sync call writes the changes out.
     */
    public void syncCookie(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        if (isApiHost(url) && NetManager.getInstance().getCookies(ApiEndpoints.bareHost) != null) {
            cookieManager.removeAllCookie();
            for (String cookie : NetManager.getInstance().getCookies(ApiEndpoints.bareHost)) {
                Logger.getInstance().log("show","cookie--set");
                cookieManager.setCookie(url, cookie);
            }
        } else {
            cookieManager.removeAllCookie();
        }

        CookieSyncManager.getInstance().sync();
    }

    /**
     * Matches the URL's host against bareHost, ignoring case and any leading dot. For example,
     * with bareHost ".api.example.com", both "api.example.com" and "m.api.example.com" match.
     * "otherapi.example.com" does not match, because the suffix check requires a dot before the
     * base host.
     */
    private boolean isApiHost(String url) {
        if (url == null || ApiEndpoints.bareHost == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String base = ApiEndpoints.bareHost.toLowerCase(Locale.US);
        if (base.startsWith(".")) {
            base = base.substring(1);
        }
        // A bareHost of just "." would leave an empty base, which would match every host through
        // endsWith("."), so it is rejected here.
        if (base.length() == 0) {
            return false;
        }
        return host.equals(base) || host.endsWith("." + base);
    }

    /**
     * Registered under the name "content" on every WebView. Its share method takes the page's
     * argument but does nothing with it.
     */
    final class JavaScriptInterface {

        @JavascriptInterface
        public void share(String content) {
        }
    }

}
