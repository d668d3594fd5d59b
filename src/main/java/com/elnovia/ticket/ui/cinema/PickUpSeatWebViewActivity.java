/*
 * Hosts a seat-picking web page in a WebView and turns the page's seat choice into an order that
 * is passed to the order confirmation screen. startActivity packs the OrderInfo and its seat URL
 * into the intent. initView configures the WebView, registers a JavaScript bridge named
 * pickupseat, then calls initData to load the URL and bindListener to install the download, chrome
 * and page clients. When the page calls markSeat, the JSON string is posted to the main-thread
 * handler, which parses it, fills orderInfo and opens OrderConfirmActivity, or else shows an
 * error. Order-callback URLs are remembered in urlAfterLogin so that onLoginSuccess can reload
 * them with the API host's cookies copied in.
 */
package com.elnovia.ticket.ui.cinema;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.google.gson.Gson;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.cinema.OrderInfo;
import com.elnovia.ticket.model.cinema.SeatOrderResponse;
import com.elnovia.ticket.model.cinema.WanDaOrderInfo;
import com.elnovia.ticket.net.NetManager;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.order.OrderConfirmActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.LayouResizeRetiveLayout;
import com.elnovia.ticket.widget.ObservableWebView;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class PickUpSeatWebViewActivity extends BaseActivity {
    /**
     * Extra key for the serialized OrderInfo; written by startActivity and read back by initData.
     */
    private static final String STR_PICKUP_SEAT_MODEL = "pickup_seat_model";
    private String url = "";
    private ProgressBar progress;
    private ObservableWebView webView;
    RelativeLayout webViewRoot;
    /**
     * Title from the intent; when it is non-empty, onReceivedTitle leaves the title bar alone,
     * otherwise the page's own title replaces the default.
     */
    String titleContent = "";
    /**
     * Order being built; it is read from the intent in initData and must be non-null by the time
     * markSeat fires, because the handler writes ticket details into it.
     */
    private OrderInfo orderInfo;
    DownloadListener downloadListener;
    /**
     * Page client assigned in bindListener and reused by every popup WebView created in
     * onCreateWindow, so popups get the same login and callback URL handling.
     */
    WebViewClient client;
    /**
     * Path fragment that marks an order-callback URL; isOrderCallbackUrl also requires the host to
     * match ApiEndpoints.bareHost.
     */
    private final String wandaUrl = "/api/v1/user/seatOrder/createOrderCallBackv2.api?orderid=";
    /**
     * Last order-callback URL seen in shouldOverrideUrlLoading; while it is empty, onLoginSuccess
     * reloads the seat page instead.
     */
    private String urlAfterLogin = "";
    private final int HANDLER_CODE_HANDLE_RESPONSE = 1;

    /**
     * Builds the launch intent: url comes from getSelectSeatUrl, the title is fixed, and the whole
     * OrderInfo travels as an extra that initData reads with getSerializableExtra.
     */
    public static void startActivity(Context context, OrderInfo orderInfo) {
        Intent intent = new Intent();
        intent.setClass(context, PickUpSeatWebViewActivity.class);
        intent.putExtra("url", orderInfo.getSelectSeatUrl());
        intent.putExtra("title", "选择座位");
        intent.putExtra(STR_PICKUP_SEAT_MODEL, orderInfo);
        context.startActivity(intent);
    }

    /**
     * Created during construction on the main thread, so bridge calls that arrive on a WebView
     * thread are moved here before they touch views or start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE_HANDLE_RESPONSE:
                    Logger.getInstance().d("show", String.valueOf(msg.obj));
                    // A null or empty payload from the page is ignored without any message to the
                    // user.
                    if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
                        return;
                    }
                    JSONObject oj = null;
                    try {
                        oj = new JSONObject(msg.obj.toString());

                        // Missing keys fall back to failure, code 0 and an empty message.
                        boolean success = oj.optBoolean("success", false);
                        int responseCode = oj.optInt("responseCode", 0);
                        String errorMsg = oj.optString("errorMsg", "");

                        if (success) {
                            // getJSONObject throws when data is missing or is not an object; every
                            // JSONException ends in the catch below, which only prints the trace
                            // and leaves the page unchanged.
                            JSONObject js = oj.getJSONObject("data");
                            if (js == null) {
                                throw new JSONException("");
                            }
                            String data = js.toString();
                            // Empty data such as {} is handled like malformed JSON and lands in
                            // the same catch.
                            if (!("".equals(data) || "{}".equals(data)
                                    || "[]".equals(data))) {
                                WanDaOrderInfo wo = new Gson()
                                        .fromJson(data, WanDaOrderInfo.class);
                                orderInfo.setTicketDes(wo.getSeatDes());
                                // buyNum comes from getTicketNum, which also drives the total
                                // below: 2 tickets at a price of 35 give a totalPrice of 70.
                                orderInfo.setBuyNum(wo.getTicketNum());
                                orderInfo.setBusinessType(wo.getBusinessType());
                                SeatOrderResponse response = new SeatOrderResponse();
                                response.setBalance(wo.getBalance());
                                response.setDisaplyPoundage(wo.getDisaplyPoundage());
                                response.setIsTradeSet(wo.getIsTradeSet());
                                response.setLastTime(wo.getLastTime());
                                response.setOrderId(wo.getOrderId());
                                response.setDisaplyPoundage(wo.getDisaplyPoundage());

                                // 万达订单总价 = 座位数*单价
                                orderInfo.setTotalPrice(wo.getTicketNum() * orderInfo.getPrice());
                                // The response built above, carrying orderId, balance and
                                // lastTime, travels inside orderInfo to the confirmation screen.
                                orderInfo.setSeatOrderResponse(response);
                                orderInfo.setTicketType(1);
                                // 跳转到订单确认页面
                                OrderConfirmActivity.start(PickUpSeatWebViewActivity.this, orderInfo);
                                // Finishing removes the seat page, so going back from confirmation
                                // does not return here.
                                finish();
                            } else {
                                throw new JSONException("");
                            }
                        } else {
                            // Code 5001 shows the alert and keeps the current page; any other
                            // failure toasts errorMsg and reloads the seat page through loadUrl,
                            // which also clears all cookies.
                            if (responseCode == 5001) {
                                ViewInitHelper.showOrderConflictAlert(PickUpSeatWebViewActivity.this, errorMsg);
                            } else {
                                CommonUtils.showToast(errorMsg);
                                loadUrl(url);
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Installs the download, chrome and page clients on the main WebView; it needs webView,
     * webViewRoot and titleBarLayout to have been found by initView first.
     */
    public void bindListener() {
        downloadListener = new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not handled in the WebView; the URL is handed to whichever app
                // takes ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        };

        webView.setDownloadListener(downloadListener);
        webView.setWebChromeClient(new WebChromeClient() {

            // Closing a popup delegates to ViewInitHelper.closePopupWindow with the container, the
            // main view and the popup.
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                ViewInitHelper.closePopupWindow(webViewRoot, webView, window);
            }

            // Dialog requests go to the default handling; other popups get a new ObservableWebView
            // configured like the main one, with the same bridge, page client, chrome client and
            // download listener.
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                if (isDialog) {
                    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
                }
                titleBarLayout.setDefaultRightMainContent(R.drawable.sign_info, TitleBarLayout.ContentType.IMAGE);
                ObservableWebView newWebView = new ObservableWebView(
                        PickUpSeatWebViewActivity.this);
                newWebView.getSettings().setSupportMultipleWindows(true);
                newWebView.getSettings().setBuiltInZoomControls(true);
                newWebView.getSettings().setSupportZoom(true);
                newWebView.getSettings().setUseWideViewPort(true);
                newWebView.getSettings().setLoadWithOverviewMode(true);
                newWebView.getSettings().setJavaScriptEnabled(true);
                // 选座页面的jsBridge名称
                newWebView.addJavascriptInterface(new JavaScriptInterface(), "pickupseat");
                newWebView.setWebViewClient(client);
                newWebView.setWebChromeClient(this);
                newWebView.setDownloadListener(downloadListener);
                // setWebView must come before sendToTarget, because the message is what hands the
                // new view back to the WebView engine to load the popup into.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);

                newWebView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                newWebView.clearCache(true);
                // The current first child is hidden and the popup goes in at index 0, so each new
                // popup covers whatever was shown before.
                if (webViewRoot.getChildCount() > 0) {
                    webViewRoot.getChildAt(0).setVisibility(View.GONE);
                }
                webViewRoot.addView(newWebView, 0);
                resultMsg.sendToTarget();

                return true;
            }

            // At 100 the bar hides; any lower value shows it again, so it reappears when a later
            // load starts.
            public void onProgressChanged(WebView view, int newProgress) {
                if (progress != null) {
                    progress.setProgress(newProgress);
                    if (newProgress == 100) {
                        progress.setVisibility(View.INVISIBLE);
                    } else {
                        progress.setVisibility(View.VISIBLE);
                    }
                }
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is shown only when the intent gave no title.
                if (TextUtils.isEmpty(titleContent) && titleBarLayout != null) {
                    titleBarLayout.setDefaultMiddResources(title);
                }

            }
        });
        // Assigned to the client field in the same expression so that onCreateWindow can reuse it
        // for popups.
        webView.setWebViewClient(client = new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Load errors dismiss the waiting dialog and show a generic connection toast.
                hideWaitingDialog();
                CommonUtils.showToast(getString(R.string.connect_default_error));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideWaitingDialog();
                if (progress != null) {
                    progress.setVisibility(View.INVISIBLE);
                    progress.setProgress(0);
                }
            }

            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend,
                                           Message resend) {
                // Form reposts are always resent on reload without asking the user.
                resend.sendToTarget();
            }

            // URLs containing either login path are not loaded; instead QBaoService is started
            // with action "2". Order-callback URLs are remembered and get the API host's cookies
            // before the load continues normally.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.contains("passport.walletsite.example/cas/walletLogin")
                        || url.contains("passport.ticketsite.example/cas/login")) {
                    Intent intent = new Intent(QBaoApplication.getInstance(), QBaoService.class);
                    intent.setAction("2");
                    QBaoApplication.getInstance()
                            .startService(intent);
                    return true;
                }
                if (isOrderCallbackUrl(url)) {
                    urlAfterLogin = url;
                    syncCookie(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.pickup_seat_web_view;
    }

    public void initData() {
        orderInfo = (OrderInfo) getIntent().getSerializableExtra(
                STR_PICKUP_SEAT_MODEL);
        url = getIntent().getStringExtra("url");
        titleContent = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleContent)) {
            titleBarLayout
                    .setDefaultMiddResources(titleContent);
        } else {
            titleBarLayout.setDefaultMiddResources("示例票务");
        }
        if (url != null && !TextUtils.isEmpty(url)) {
            if (!isPageSaveOnLocal(url) && !url.startsWith("http")) {
                url = "http://" + url;
            }
            if (isPageSaveOnLocal(url) || isNetValid()) {
                loadUrl(url);
            }

        }

    }

    /**
     * Replaces WebView's private mZoomButtonsController with one whose zoom controls are hidden;
     * it is used only below Honeycomb, where setDisplayZoomControls is not available. Any failure
     * is only printed and leaves the controls as they were.
     */
    public void setZoomControlGone(WebView view) {
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
                    view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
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

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View view) {

        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1108);

        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        webView = (ObservableWebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);
        webViewRoot = (RelativeLayout) findViewById(R.id.webview_root);

        LayouResizeRetiveLayout mainView = (LayouResizeRetiveLayout) findViewById(R.id.rootview);
        mainView.setListener(new LayouResizeRetiveLayout.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardShown(boolean isShowing) {

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(webView);
        }
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The user agent keeps the system string and appends AppConfig.userAgentSuffix after a
        // space.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + AppConfig.userAgentSuffix);
        // No cache is used, so each load fetches fresh seat data.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 选座页面的jsBridge名称
        webView.addJavascriptInterface(new JavaScriptInterface(), "pickupseat");
        // initData issues the first load before bindListener installs the clients.
        initData();
        bindListener();
    }

    /**
     * True only when the URL contains the callback path and its host equals bareHost or ends with
     * a dot plus bareHost, compared case-insensitively. With a bareHost of api.host, API.HOST and
     * m.api.host pass, while xapi.host fails because the dot is required.
     */
    private boolean isOrderCallbackUrl(String url) {
        if (url == null || !url.contains(wandaUrl) || ApiEndpoints.bareHost == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        String apiHost = ApiEndpoints.bareHost.toLowerCase();
        host = host.toLowerCase();
        return host.equals(apiHost) || host.endsWith("." + apiHost);
    }

    private boolean isPageSaveOnLocal(String url) {
        if (url.startsWith("file://")) {
            return true;
        }
        return false;
    }


    private boolean isNetValid() {
        if (!CommonUtils.isNetworkAvailable()) {
            CommonUtils.showToast(getString(R.string.no_active_network));
            return false;
        }
        return true;
    }

    /**
     * Clears every WebView cookie before loading with CommonUtils headers, so each fresh load of
     * the seat page starts without the cookies set by syncCookie.
     */
    private void loadUrl(String url) {
        CookieManager.getInstance().removeAllCookie();
        webView.loadUrl(url, CommonUtils.getHeaders());
    }

    /**
     * Replaces every WebView cookie with the ones NetManager holds for bareHost, each set against
     * the given URL; when NetManager has none, the store is simply emptied. The final sync flushes
     * the change through CookieSyncManager.
     */
    public void syncCookie(String domain) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (NetManager.getInstance().getCookies(ApiEndpoints.bareHost) != null) {
            cookieManager.removeAllCookie();
            for (String item : NetManager.getInstance().getCookies(ApiEndpoints.bareHost)) {
                cookieManager.setCookie(domain, item);
            }
        } else {
            cookieManager.removeAllCookie();
        }
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Exposed to page scripts as pickupseat; its methods run on a WebView thread, which is why
     * markSeat only posts its string to handler.
     */
    final class JavaScriptInterface {
        @JavascriptInterface
        public void loadWebViewFinish() {
            Toast.makeText(PickUpSeatWebViewActivity.this, "加载网页完成",
                    Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void markSeat(final String seat) {
            handler.sendMessage(handler.obtainMessage(HANDLER_CODE_HANDLE_RESPONSE, seat));
        }

        @JavascriptInterface
        public void showErrorMsg(String msg) {
            Toast.makeText(PickUpSeatWebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * After login, reloads the remembered callback URL with freshly synced cookies, or the seat
     * page when no callback URL has been seen.
     */
    @Override
    public void onLoginSuccess(boolean flag) {
        if (isPageSaveOnLocal(urlAfterLogin) || isNetValid()) {
            if (TextUtils.isEmpty(urlAfterLogin)) {
                loadUrl(url);
                return;
            }
            syncCookie(urlAfterLogin);
            webView.loadUrl(urlAfterLogin, CommonUtils.getHeaders());
        }
    }

    @Override
    public void onLoginFail(boolean flag) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
