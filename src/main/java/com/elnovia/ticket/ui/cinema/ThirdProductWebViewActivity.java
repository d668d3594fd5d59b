/*
 * Hosts a web page described by an HtmlViewConfig from the launching intent, in a WebView with
 * JavaScript, DOM storage, geolocation and popup windows enabled. initView reads the config, sets
 * up the title bar and WebView, then calls initData, which normalizes the URL, copies the app's
 * cookies for the API host into the WebView when asked, and loads the page; bindListener attaches
 * the shared clients after that. CustomWebViewClient turns some navigations into native screens
 * instead of loading them. A page can call thirdProduct.jumpToPay; the JSON string goes through
 * the main-thread handler and becomes a NormalOrderInfo for PayConfirmActivity. File inputs open a
 * camera/gallery chooser, and onActivityResult hands the picked file back to whichever upload
 * callback was stored.
 */
package com.elnovia.ticket.ui.cinema;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.google.gson.Gson;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.eventbus.DynamicReflushEvent;
import com.elnovia.ticket.model.o2o.scanpay.CommitOrder;
import com.elnovia.ticket.net.NetManager;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.goods.GoodsDetailActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.o2o.coupon.MineCouponActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.StorageUtils;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.widget.ObservableWebView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested client and bridge classes are inner classes and share this activity's fields; popup
 * windows reuse the same client instances, so every window is routed the same way.
 */
@SuppressLint("JavascriptInterface")
public class ThirdProductWebViewActivity extends BaseActivity {
    private HtmlViewConfig htmlViewConfig;
    private ObservableWebView webView;
    private ProgressBar progress;
    RelativeLayout webViewRoot;
    private RelativeLayout resize;
    /**
     * When true, onPageFinished clears it and reloads the finished page once.
     */
    private boolean isGoBackOrForward = false;
    /**
     * Upload callback for WebViews below API 21; only one of the two callbacks is used per
     * request, chosen by API level, and onActivityResult clears both.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * File Uri the camera was told to write to; used when a successful chooser result carries no
     * data Uri.
     */
    private Uri cameraUri;
    /**
     * Request code shared by both file chooser paths, checked in onActivityResult.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private CustomWebChromeClient customWebChromeClient;
    private CustomWebViewClient customWebViewClient;
    private DownloadListener downloadListener;
    private final int HANDLER_CODE_HANDLE_RESPONSE = 1;
    /**
     * A navigation whose URL contains this string closes the activity instead of loading.
     */
    private final String URL_FINISH_ACTIVITY = "http://www.ticketapp.example/backHomePage";
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so bridge calls arriving on a JavaScript thread are parsed and acted on here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE_HANDLE_RESPONSE:
                    Logger.getInstance().log("show", String.valueOf(msg.obj));
                    // A null or empty payload is ignored without any toast.
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        try {
                            JSONObject response = new JSONObject(msg.obj.toString());
                            // Missing fields fall back to defaults, so an object without "success"
                            // counts as a failure and shows errorMsg, which is an empty string if
                            // absent.
                            boolean success = response.optBoolean("success", false);
                            int responseCode = response.optInt("responseCode", 0);
                            String errorMsg = response.optString("errorMsg", "");
                            if (success) {
                                // getJSONObject throws JSONException when "data" is missing or not
                                // an object; the catch below only prints it, so the user sees
                                // nothing.
                                JSONObject parseData = response.getJSONObject("data");
                                if (parseData == null) {
                                    throw new JSONException("");
                                }
                                String dataResult = parseData.toString();
                                // An empty object or array is also sent to the catch, so such a
                                // response shows nothing.
                                if (!"".equals(dataResult) && !"{}".equals(dataResult) && !"[]".equals(dataResult)) {
                                    // Only jumpSuccess true opens payment; otherwise the server's
                                    // "tip" text is shown.
                                    boolean jumpSuccess = parseData.optBoolean("jumpSuccess", false);
                                    if (jumpSuccess) {
                                        Gson gson = new Gson();
                                        // Gson maps the fields of "data" onto CommitOrder by name;
                                        // only the fields copied below reach the payment screen.
                                        CommitOrder commitOrder = gson.fromJson(parseData.toString(),
                                                CommitOrder.class);
                                        NormalOrderInfo normalOrderInfo = new NormalOrderInfo();
                                        // Fixed ticket type and promotion type for every order
                                        // started from this page.
                                        normalOrderInfo.setTicketType(9);
                                        normalOrderInfo.setOrderPromotionType(0);
                                        normalOrderInfo.setLastTime(commitOrder.getLastTime());
                                        normalOrderInfo.setOrderId(commitOrder.getOrderId());
                                        normalOrderInfo.setBusinessType(commitOrder.getBizName());
                                        normalOrderInfo.setAppId(commitOrder.getAppId());
                                        try {
                                            // The balance arrives as a string; "1500" gives 1500L,
                                            // while "12.5", a blank or null value throws inside
                                            // parseLong and the balance becomes 0.
                                            normalOrderInfo.setBalance(Long.parseLong(commitOrder
                                                    .getBalance()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            normalOrderInfo.setBalance(0L);
                                        }
                                        normalOrderInfo.setPayPrice(commitOrder.getQbaoAmount());
                                        // The boolean trade flag is stored as 1 or 0.
                                        if (commitOrder.isTradeSet()) {
                                            normalOrderInfo.setIsTradeSet(1);
                                        } else {
                                            normalOrderInfo.setIsTradeSet(0);
                                        }
                                        normalOrderInfo.setJumpUrl(commitOrder.getJumpUrl());
                                        // A statistics event is logged before the payment
                                        // confirmation screen opens.
                                        StatisticsUtil
                                                .trackEventById(R.string.string_talkingdata_0x1393);
                                        PayConfirmActivity.start(ThirdProductWebViewActivity.this,
                                                normalOrderInfo);
                                    } else {
                                        String tip = parseData.optString("tip", "");
                                        CommonUtils.showToast(tip);
                                    }
                                } else {
                                    throw new JSONException("");
                                }
                            } else {
                                CommonUtils.showToast(errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }

    };

    /**
     * 创建系统选择器intent
     */
    private Intent createChooserIntent() {
        // Chooser without initial intents; the caller must still add EXTRA_INTENT for it to list
        // anything.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
        return chooser;
    }

    /**
     * 创建系统选择器intent
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // EXTRA_INITIAL_INTENTS adds the camera capture option next to the content picker.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
        return chooser;
    }

    /**
     * 创建默认的图片选择intent
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera where available.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // OPENABLE limits results to content that can be opened as a stream; the type limits it to
        // images.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser;
        // When a camera exists, createCameraIntent runs twice; the call in the else branch runs
        // last, so its file Uri is both the one in the chooser and the one left in cameraUri.
        if (createCameraIntent() == null) {
            chooser = createChooserIntent();
        } else {
            chooser = createChooserIntent(createCameraIntent());
        }
        // EXTRA_INTENT is the main picker the chooser lists.
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * 创建照相机intent
     */
    private Intent createCameraIntent() {
        // Returns null with no camera; with a camera but no mounted external storage it returns a
        // capture intent without EXTRA_OUTPUT, shows a toast and leaves cameraUri unchanged.
        Intent i = null;
        if (CommonUtils.isCameraAvailable(mContext)) {
            i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (StorageUtils.isExternalStorageMounted()) {
                // Photos go to a folder under the external storage root; mkdir's result is not
                // checked.
                File mediaStorageDir = new File(Environment
                .getExternalStorageDirectory()
                + "/sCamera/");
                // 如果目录不存在
                if (!mediaStorageDir.exists()) {
                    // 创建目录
                    mediaStorageDir.mkdir();
                }
                Date nowDate = new java.util.Date();
                // The file name comes from the current time; "hh" is the 12-hour hour, so 14:05:09
                // contributes "02-05-09" before ".jpg".
                Uri f = Uri.fromFile(new File(mediaStorageDir,
                        DateFormat.format("yyyy-MM-dd-hh-mm-ss", nowDate) + ".jpg"));
                // Stored so onActivityResult can find the photo, since a capture with EXTRA_OUTPUT
                // may return no data Uri.
                cameraUri = f;
                i.putExtra(MediaStore.EXTRA_OUTPUT, f);
            } else {
                Toast toast = Toast.makeText(mContext, "sdcard不存在,相机功能暂时无法使用", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        return i;
    }

    /**
     * Returns false and shows a no-network toast when there is no connection; callers skip loading
     * in that case.
     */
    private boolean isNetValid() {
        boolean isNetValid = true;
        if (!CommonUtils.isNetworkConnected()) {
            isNetValid = false;
            CommonUtils.showToast(getString(R.string.no_active_network));
        }
        return isNetValid;
    }

    private boolean isPageSaveOnLocal(String url) {
        return url.startsWith("file://");
    }

    /**
     * Static entry point; initView reads the extra back with getSerializableExtra under the same
     * key, so both sides must keep "html_view_config" in step.
     */
    public static void startActivity(Context context, HtmlViewConfig htmlViewConfig) {
        Intent intent = new Intent(context, ThirdProductWebViewActivity.class);
        intent.putExtra("html_view_config", htmlViewConfig);
        context.startActivity(intent);
    }

    /**
     * Runs at the end of initView after initData, so the first loadUrl is issued before these
     * clients are set; the fields must exist before any popup is created, since onCreateWindow
     * reuses them.
     */
    public void bindListener() {
        customWebViewClient = new CustomWebViewClient();
        customWebChromeClient = new CustomWebChromeClient();
        downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // Downloads are not handled in-app; the URL is passed to whatever app can view it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };
        webView.setDownloadListener(downloadListener);
        webView.setWebChromeClient(customWebChromeClient);
        webView.setWebViewClient(customWebViewClient);
        titleBarLayout.setOnViceLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The secondary left button closes the activity at once, skipping the WebView
                // history that the back key walks.
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.html_viewer;
    }

    private void loadUrl(String url) {
        // Cookies are copied only when the config asks; syncCookie also filters by host.
        if (htmlViewConfig.isSyncCookie()) {// 同步cookies
            syncCookie(url);
        }
        // Every load sends the extra headers from CommonUtils.
        webView.loadUrl(url, CommonUtils.getExtraHeaders());
    }

    public void syncCookie(String fixUrl) {
        String host = Uri.parse(fixUrl).getHost();
        if ((TextUtils.isEmpty(host) || !host.equalsIgnoreCase(ApiEndpoints.bareHost))) {
            return;
        }
        // CookieSyncManager.createInstance must run before CookieSyncManager.getInstance below,
        // which otherwise throws IllegalStateException.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (NetManager.getInstance().getCookies(ApiEndpoints.bareHost) != null) {
            for (String cookie : NetManager.getInstance().getCookies(ApiEndpoints.bareHost)) {
                Logger.getInstance().log("show", "cookie--" + cookie);
                // Each stored cookie string is set against the page URL, so the WebView sends it
                // on requests to that host.
                cookieManager.setCookie(fixUrl, cookie);
            }
        }
        // sync pushes the new cookies to persistent storage on the older WebView cookie store.
        CookieSyncManager.getInstance().sync();
    }

    public void initData() {
        // The statistics label joins the event name, page title and URL with colons.
        StatisticsUtil.trackEvent(CommonUtils.getString(R.string.string_talkingdata_0x1517) + ":"
                + htmlViewConfig.getTitle() + ":" + htmlViewConfig.getUrl());
        // A shown title uses the config's title, else the fixed default; a hidden title sets empty
        // text.
        if (htmlViewConfig.isShowTitle()) {
            if (!TextUtils.isEmpty(htmlViewConfig.getTitle())) {
                titleBarLayout.setDefaultMiddResources(htmlViewConfig.getTitle());
            } else {
                titleBarLayout.setDefaultMiddResources("星光影城");
            }
        } else {
            titleBarLayout.setDefaultMiddResources("");
        }
        if (!TextUtils.isEmpty(htmlViewConfig.getUrl())) {
            if (!isPageSaveOnLocal(htmlViewConfig.getUrl())) {
                if (!htmlViewConfig.getUrl().startsWith("http")) {
                    htmlViewConfig.setUrl("http://" + htmlViewConfig.getUrl());
                }
            }
            // Local pages load without a network check; a remote page with no network shows a
            // toast and loads nothing until onLoginSuccess or a new intent.
            if (isPageSaveOnLocal(htmlViewConfig.getUrl()) || isNetValid()) {
                loadUrl(htmlViewConfig.getUrl());
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void initView(View contentView) {
        // The config must be present, as startActivity puts it; a missing extra makes the
        // getWebType call below throw.
        htmlViewConfig = (HtmlViewConfig) getIntent().getSerializableExtra(
                "html_view_config");
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultLeftViceContent(R.drawable.web_close,
                TitleBarLayout.ContentType.IMAGE);
        webView = (ObservableWebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);
        webViewRoot = (RelativeLayout) findViewById(R.id.webview_root);
        resize = (RelativeLayout) findViewById(R.id.rootview);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);

        // Web type 2 moves the WebView container down; setMargins takes pixels, so the 35 is not
        // scaled by screen density.
        if (htmlViewConfig.getWebType() == 2) {
            RelativeLayout.LayoutParams rLayoutParams2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rLayoutParams2.setMargins(0, 35, 0, 0);
            webViewRoot.setLayoutParams(rLayoutParams2);
        }

        // Zoom stays on for gestures, but the on-screen buttons are hidden: by setting on API 11
        // and above, by reflection below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);// >3.0
        } else {// < 3.0
            setZoomControlGone(webView);
        }
        webView.getSettings().setAllowFileAccess(true);
        // 打开多窗口
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The suffix appended to the default user agent lets pages tell they run in this app.
        webView.getSettings().setUserAgentString(
                webView.getSettings().getUserAgentString() + " " + AppConfig.userAgentSuffix);
        // Pages always load from the network, never from the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Exposes the bridge to page scripts as window.thirdProduct; on API 17 and above only
        // methods marked @JavascriptInterface can be called.
        webView.addJavascriptInterface(new CustomJavaScriptInterface(), "thirdProduct");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);// >3.0
        } else {// < 3.0
            setZoomControlGone(webView);
        }

        // Web type 1 adds a share button; the share URL is taken from the current page at click
        // time, not from the config.
        if (htmlViewConfig.getWebType() == 1) {
            titleBarLayout.setDefaultRightMainContent(R.drawable.share,
                    TitleBarLayout.ContentType.IMAGE);
            titleBarLayout.setOnMainRightClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        htmlViewConfig.getShareContentInfo().setUrl(webView.getUrl());
                    }
                    new SharePopup(ThirdProductWebViewActivity.this, htmlViewConfig
                    .getShareContentInfo()).show(resize);
                }
            });
        }

        // initData needs the title bar and configured WebView set above, so it must follow them.
        initData();
        bindListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are first forwarded to the share helper's SSO handler when one exists, whatever
        // the request code.
        if (WeiboShare.ssoHandler != null) {
            WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }

        // The callback checked matches the API-level path that stored it, so a result with no
        // pending callback is ignored and cannot trigger a null call.
        if (requestCode == FILECHOOSER_RESULTCODE && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? mFilePathCallback!=null : mUploadMessage!=null)) {
            // Cancelled or failed results give null; a successful result with no data Uri is taken
            // as a camera capture and uses cameraUri.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result == null && resultCode == RESULT_OK) result = cameraUri;
            if (result != null) result = Uri.fromFile(new File(CommonUtils.getFilePath(this, result)));
            Log.d("UPFILE", "onActivityResult after parser uri:" + result);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above a cancel delivers an empty array instead of null.
                mFilePathCallback.onReceiveValue(result == null ? new Uri[0] : new Uri[]{result});
            } else {
                mUploadMessage.onReceiveValue(result);
            }
            // Both callbacks and the camera Uri are cleared so the next chooser request starts
            // fresh.
            mUploadMessage = null;
            mFilePathCallback = null;
            cameraUri = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; only when it is empty is the page replaced with
        // about:blank and the activity allowed to go back.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl("about:blank");
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoginFail(boolean isContinue) {

    }

    @Override
    public void onLoginSuccess(boolean isContinue) {
        // After a login the config URL is loaded again; loadUrl re-copies cookies when the config
        // asks, so the new session reaches the page.
        if (!TextUtils.isEmpty(htmlViewConfig.getUrl())) {
            loadUrl(htmlViewConfig.getUrl());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);//must store the new intent unless getIntent() will return the old one
        htmlViewConfig = (HtmlViewConfig) getIntent().getSerializableExtra(
                "html_view_config");
        // Mirrors initData's title and URL handling, but copies cookies whatever isSyncCookie says
        // and does not log the statistics event.
        if (htmlViewConfig.isShowTitle()) {
            if (!TextUtils.isEmpty(htmlViewConfig.getTitle())) {
                titleBarLayout.setDefaultMiddResources(htmlViewConfig.getTitle());
            } else {
                titleBarLayout.setDefaultMiddResources("星光影城");
            }
        } else {
            titleBarLayout.setDefaultMiddResources("");
        }
        if (!TextUtils.isEmpty(htmlViewConfig.getUrl())) {
            if (!isPageSaveOnLocal(htmlViewConfig.getUrl())) {
                if (!htmlViewConfig.getUrl().startsWith("http")) {
                    htmlViewConfig.setUrl("http://" + htmlViewConfig.getUrl());
                }
            }
            if (isPageSaveOnLocal(htmlViewConfig.getUrl()) || isNetValid()) {
                syncCookie(htmlViewConfig.getUrl());
                webView.loadUrl(htmlViewConfig.getUrl(), CommonUtils.getExtraHeaders());
                // One second after the new load starts, history is cleared so back does not return
                // to pages from the previous config.
                webView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        webView.clearHistory();
                    }
                }, 1000);
            }
        }
    }

    /**
     * 如果目标SDK为11或者更高时,可通过配置webview隐藏zoom缩放工具的api来设置
     */
    public void setZoomControlGone(WebView webView) {
        // Below API 11 the WebView's private mZoomButtonsController is replaced by reflection with
        // one whose controls are hidden; if the field is missing or not writable, the error is
        // only printed and zoom buttons stay.
        Class<?> classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);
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
     * Handles popups, titles, progress, geolocation prompts and file choosers for the main WebView
     * and every popup.
     */
    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                Message resultMsg) {
            // Dialog windows go to the default handling; other window.open calls create a popup
            // view and return true.
            boolean result = true;
            if (isDialog) {
                result = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            } else {
                // A popup copies the main WebView's settings, clients, download listener and
                // bridge, so navigation and payment work the same inside it.
                ObservableWebView newWebView = new ObservableWebView(ThirdProductWebViewActivity.this);
                newWebView.getSettings().setAllowFileAccess(true);
                newWebView.getSettings().setSupportMultipleWindows(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setUseWideViewPort(true);
                newWebView.getSettings().setLoadWithOverviewMode(true);
                newWebView.getSettings().setGeolocationEnabled(true);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setUserAgentString(
                        newWebView.getSettings().getUserAgentString() + " " + AppConfig.userAgentSuffix);
                newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                newWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                newWebView.getSettings().setBlockNetworkImage(false);
                newWebView.getSettings().setDomStorageEnabled(true);
                newWebView.getSettings().setAppCacheEnabled(true);
                newWebView.getSettings().setDatabaseEnabled(true);
                newWebView.addJavascriptInterface(new CustomJavaScriptInterface(), "thirdProduct");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    newWebView.getSettings().setDisplayZoomControls(false);// >3.0
                } else {// < 3.0
                    setZoomControlGone(newWebView);
                }
                newWebView.setWebViewClient(customWebViewClient);
                newWebView.setWebChromeClient(this);
                newWebView.setDownloadListener(downloadListener);
                newWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                newWebView.clearCache(true);
                // The new popup goes in at index 0 and the view that was there is hidden;
                // onCloseWindow relies on this to show the previous window again.
                if (webViewRoot.getChildCount() > 0) {
                    webViewRoot.getChildAt(0).setVisibility(View.GONE);
                }
                webViewRoot.addView(newWebView, 0);
                Message callbackMsg = resultMsg;
                // The transport from the requesting WebView carries the new view back;
                // sendToTarget completes the window.open call.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) callbackMsg.obj;
                transport.setWebView(newWebView);
                callbackMsg.sendToTarget();
                result = true;
            }
            return result;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {
            // The activity helper asks the user and answers the callback before the default
            // handling runs.
            ViewInitHelper.askGeolocation(ThirdProductWebViewActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's own title is used only when titles are shown and the config supplies
            // none.
            if (!htmlViewConfig.isShowTitle()) {
                return;
            }
            if (TextUtils.isEmpty(htmlViewConfig.getTitle()) && titleBarLayout != null) {
                titleBarLayout.setDefaultMiddResources(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (null != progress) {
                progress.setProgress(newProgress);

                // The bar hides at 100 and shows again for any lower value, as on a new load.
                if (newProgress == 100) {
                    progress.setVisibility(View.INVISIBLE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Only popups that are direct children of the container are removed and destroyed; the
            // main webView never is, and the view now at index 0 is shown again.
            if (window != webView && window.getParent() == webViewRoot) {
                webViewRoot.removeView(window);
                if (webViewRoot.getChildCount() > 0) {
                    webViewRoot.getChildAt(0).setVisibility(View.VISIBLE);
                }
                window.destroy();
            }
        }

        // 旧版WebView调用的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // WebViews below API 21 call these unannotated overloads by signature; all three end
            // in the two-argument one.
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // acceptType is ignored, so the chooser always offers images and the camera.
            mUploadMessage = uploadMsg;
            startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true means this app owns the callback and must answer it exactly once,
            // which onActivityResult does.
            mFilePathCallback = filePathCallback;
            startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
            return true;
        }
    }

    /**
     * Intercepts navigations: some URLs open native screens or close the activity, and any other
     * URL gets its cookies before normal loading.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every handled branch leaves true, so the WebView does not load those URLs even when
            // nothing opens, as with an empty filmid.
            boolean result = true;
            if ((url != null && url.contains("passport.paywallet.example/cas/walletLogin"))
                    || url.contains("passport.ticketapp.example/cas/login")) {
                // Login page URLs are not loaded; the app's service is started with action "2"
                // instead.
                Intent intent = new Intent(QBaoApplication.getInstance(), QBaoService.class);
                intent.setAction("2");
                QBaoApplication.getInstance().startService(intent);
            } else {
                if (url != null && url.contains("action=moviedetails")) {// 进入影片详情
                    Uri uri = Uri.parse(url);
                    // The film id comes from the "filmid" query parameter; the other movie fields
                    // are blank or zero placeholders.
                    String filmId = uri.getQueryParameter("filmid");
                    if (!TextUtils.isEmpty(filmId)) {
                        MovieItem item = new MovieItem();
                        item.setFilmId(filmId);
                        item.setFilmName("");
                        item.setFilmImg("");
                        item.setFilmStatus(0);
                        MovieDetailActivity.start(ThirdProductWebViewActivity.this, item,
                                ThirdProductWebViewActivity.class.getSimpleName());
                    }
                } else if (url != null && url.contains("action=hotDynamic")) {// 进入影片动态
                    Intent intent = new Intent(mContext, MainTabActivity.class);
                    // Opens tab 3 of the main screen, clearing activities above it, and posts a
                    // refresh event for that screen.
                    intent.putExtra("tab_change", 3);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    EventBus.getDefault().post(new DynamicReflushEvent(true, 1));
                } else if (url != null && url.contains("action=myCoupon")) {// 进入我的优惠卷
                    Intent intent = new Intent(mContext, MineCouponActivity.class);
                    startActivity(intent);
                }else if (url != null && url.contains(URL_FINISH_ACTIVITY)) {// 返回上个界面
                    finish();
                }else if (url != null && url.contains("goods/promotionsDetail/")) {
                    // The goods id is the last path segment: "/goods/promotionsDetail/123" gives
                    // "123".
                    String path = Uri.parse(url).getPath();
                    int index = path == null ? -1 : path.lastIndexOf("/");
                    if (index != -1) {
                        String id = path.substring(index + 1);
                        GoodsDetailActivity.start(mContext, id);
                    }
                }else {
                    // Cookies are copied before the default, which returns false, lets the WebView
                    // load the URL itself.
                    syncCookie(url);
                    result = super.shouldOverrideUrlLoading(webView, url);
                }
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Clears any waiting dialog from BaseActivity once a page finishes, as onReceivedError
            // does on failure.
            hideWaitingDialog();
            if (isGoBackOrForward) {
                // The flag is cleared before reloading, so the reload's own finish does not reload
                // again.
                isGoBackOrForward = false;
                webView.reload();
            }
            if (null != progress) {
                progress.setVisibility(View.INVISIBLE);
                // Progress is reset so the next load starts the bar from zero.
                progress.setProgress(0);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Form data is always resent without asking the user.
            resend.sendToTarget();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideWaitingDialog();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Methods here are callable from page JavaScript through the "thirdProduct" name.
     */
    final class CustomJavaScriptInterface {

        public CustomJavaScriptInterface() {
        }

        @JavascriptInterface
        public void jumpToPay(String jsonResultStr) {
            // Bridge calls run off the main thread, so the raw string is only logged and posted;
            // parsing and navigation happen in handler.
            Logger.getInstance().log("show", "content=" + jsonResultStr);
            Message msg = handler.obtainMessage(HANDLER_CODE_HANDLE_RESPONSE, jsonResultStr);
            handler.sendMessage(msg);
        }
    }
}
