/*
 * Hosts an offer-wall web page in a WebView and connects it to native screens, file pickers and
 * login. initView reads the url and title extras, builds the title bar from the title, sets up the
 * WebView and loads homeUrl through loadUrl, which first syncs stored cookies into the WebView.
 * The nested chrome client opens popup windows as extra WebViews inside webViewRoot and starts
 * file pickers whose results return through onActivityResult with request code 1. Request code 2
 * returns a search keyword that search appends to homeUrl, and onLoginSuccess reloads homeUrl.
 */
package com.elnovia.ticket.ui.offerwall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.js.OfferWallInterface;
import com.elnovia.ticket.net.CookieHelper;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StorageUtils;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.widget.ObservableWebView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.sellevo.dr.sdk.a_2;
import com.sellevo.dr.sdk.b_2;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Locale;

@Deprecated
public class OfferWallHomeActivity extends BaseActivity implements a_2
{
	/** 网页内容的父 容器 */
	RelativeLayout webViewRoot;
	/** 网页容器 */
	private ObservableWebView webView;
	private ProgressBar progressBar;
	private RelativeLayout rootView;
	
	private OfferWallChromeClient chromeClient;
	private OfferWallWebViewClient webViewClient;
	private DownloadListener downloadListener;
	/**
	 * Base address for every load; search appends query text to it, and onLoginSuccess reloads it.
	 */
	private String homeUrl = "";

	/**
	 * Decides which title bar layout initView builds; it comes from the "title" extra.
	 */
	String title = "";

	/**
	 * Read and cleared in onPageFinished, where it triggers a single reload of the finished page.
	 */
	private boolean reloadPending = false;

	/**
	 * Upload callback from the openFileChooser overloads, used below Lollipop; it is answered and
	 * cleared in onActivityResult case 1.
	 */
	private ValueCallback<Uri> filePathCallback;
	
	/**
	 * Upload callback from onShowFileChooser, used on Lollipop and later; it is answered and
	 * cleared in onActivityResult case 1.
	 */
	private ValueCallback<Uri[]> filePathCallbackLollipop;
	
	/**
	 * Output file for a camera capture, set by createCameraIntent; it is used as the picked file
	 * when the result intent carries no data.
	 */
	private Uri cameraImageUri;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	private Intent createChooserIntent(Intent... intents) {
		
		// The given intents go in EXTRA_INITIAL_INTENTS, so the chooser lists them as extra
		// options next to the targets of its EXTRA_INTENT.
		final Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		
		chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
		
		return chooser;
	}

	// 启动类
	public static void start(Context context, String url, String title)
	{
		// initView reads these two extras under the same keys, "title" and "url".
		Intent intent = new Intent();
		intent.setClass(context, OfferWallHomeActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
	
	private Intent createFileChooserIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		Intent chooser;
		// createCameraIntent runs twice here, and each call sets cameraImageUri, so the URI from
		// the second call is the one kept for onActivityResult.
		if (createCameraIntent() == null) {
			// If cannot create CameraIntent, just go with "standard default"
			// type of chooser
			chooser = createDefaultChooserIntent();
		} else {
			chooser = createChooserIntent(createCameraIntent());
		}

		// The GET_CONTENT image intent becomes the chooser's main target in both branches.
		chooser.putExtra(Intent.EXTRA_INTENT, intent);

		return chooser;
	}
	
	private Intent createDefaultChooserIntent() {
		final Intent defaultChooserIntent = new Intent(Intent.ACTION_CHOOSER);
		defaultChooserIntent.putExtra(Intent.EXTRA_TITLE, "选择文件");
		return defaultChooserIntent;
	}
	
	private void loadUrl(String url) {
		// Cookies must be in the WebView store before the request goes out, so syncing comes
		// first.
		syncCookies(url);
		webView.loadUrl(url,CommonUtils.getWebHeaders());
	}

	private Intent createCameraIntent()
	{
		Intent cameraIntent = null;
		// Returns null when no camera is available, and callers then drop the camera option.
		if(CommonUtils.isCameraAvailable(mContext)){
			cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			// Without mounted storage the intent is still returned but has no EXTRA_OUTPUT, so
			// cameraImageUri keeps its earlier value.
			if(StorageUtils.isExternalStorageMounted()){
				File externalDataDir = new File(Environment.getExternalStorageDirectory() + "/sCamera/");
		        if(!externalDataDir.exists()){
		            // mkdir creates only the last directory level under external storage.
		            externalDataDir.mkdir();
		        }
		        CharSequence ch = DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date());
		        cameraImageUri = Uri.fromFile(new File(externalDataDir, ch + ".jpg"));
			    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
			}else{
				Toast.makeText(mContext, "sdcard不存在,相机功能暂时无法使用", Toast.LENGTH_SHORT).show();
			}
		}
		return cameraIntent;
	}
	
	public void setupWebView() {

		webViewClient = new OfferWallWebViewClient();
		chromeClient = new OfferWallChromeClient();
		// Downloads are passed to whatever app handles ACTION_VIEW for the URL; the listener is
		// kept in a field so popup WebViews can share it.
		webView.setDownloadListener(downloadListener = new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
				// 下载
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(webViewClient);

	}

	@Override
	public void a(int p)
	{
		// Shows a short toast with the point count p.
		Toast.makeText(this, "获取" + p + "积分", Toast.LENGTH_SHORT).show();
	}

	public class OfferWallChromeClient extends WebChromeClient
	{
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// Lets the helper remove the closing popup from webViewRoot.
			ViewInitHelper.closePopupWindow(webViewRoot, webView, window);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			
			// Dialog windows go to the default handling; only non-dialog windows become new
			// WebViews here.
			if(isDialog) return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

			// 重点！在每次 webView 新建窗口的时候，都去把新建的 webView 放到我们新建的 webView 父 容器里。
			ObservableWebView newWebView = new ObservableWebView(OfferWallHomeActivity.this);
			// Popups copy most of the main WebView settings, but file access is turned on here,
			// while initView turns it off for the main view.
			newWebView.getSettings().setAllowFileAccess(true);
			newWebView.getSettings().setSupportMultipleWindows(true);
			newWebView.getSettings().setBuiltInZoomControls(true);
			newWebView.getSettings().setSupportZoom(true);
			newWebView.getSettings().setUseWideViewPort(true);
			newWebView.getSettings().setLoadWithOverviewMode(true);
			newWebView.getSettings().setJavaScriptEnabled(true);
			newWebView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + AppConfig.userAgentSuffix);
			newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			newWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			newWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			newWebView.getSettings().setBlockNetworkImage(false);
			if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
				newWebView.getSettings().setDisplayZoomControls(false);
			} else {
				hideZoomControls(newWebView);
			}
			// Popups share the activity's clients and download listener, so login checks, progress
			// and file choosing work the same in them.
			newWebView.setWebViewClient(webViewClient);
			newWebView.setWebChromeClient(this);
			newWebView.setDownloadListener(downloadListener);
			newWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			newWebView.clearCache(true);
			
			// The view at index 0 (the main WebView or the previous popup) is hidden and the new
			// one takes index 0.
			if(webViewRoot.getChildCount() > 0){
				webViewRoot.getChildAt(0).setVisibility(View.GONE);
			}
			webViewRoot.addView(newWebView, 0);

			// Handing the new WebView back through the transport and sending resultMsg lets the
			// WebView load the window's content into it; returning true reports that a window was
			// made.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

			transport.setWebView(newWebView);
			resultMsg.sendToTarget();

			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (progressBar != null) {
				progressBar.setProgress(newProgress);
				// At 100 the bar hides; any lower value shows it again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		@SuppressLint("NewApi")
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {

			// Request code 1 sends the picked file to onActivityResult case 1. Returning true
			// means this activity takes charge of calling the callback.
			OfferWallHomeActivity.this.filePathCallbackLollipop = filePathCallback;
			startActivityForResult(createFileChooserIntent(), 1);
			return true;
		}

		/**
		 * The three openFileChooser overloads are not in the public WebChromeClient API; older
		 * WebViews call them by name, so their signatures must stay as they are. Each ends up
		 * here.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			OfferWallHomeActivity.this.filePathCallback = uploadMsg;
			startActivityForResult(createFileChooserIntent(), 1);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooser(uploadMsg, acceptType, null);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "", null);
		}
		
	}

	public class OfferWallWebViewClient extends WebViewClient
	{
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend)
		{
			// Form resubmission always goes ahead, with no prompt to the user.
			resend.sendToTarget();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);

			// A pending reload runs once here and clears its flag first, so the reload's own
			// finish does not start another reload.
			hideWaitingDialog();
			if (reloadPending) {
				reloadPending = false;
				view.reload();
			}
			
			// Progress resets to 0 so the next load starts the bar from empty.
			if (progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
				progressBar.setProgress(0);
			}
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon)
		{
			super.onPageStarted(webView, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// The waiting dialog is also hidden on errors, because onPageFinished may not be the
			// only signal the user waits on.
			hideWaitingDialog();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			// A navigation to either login path starts the service with action "2", and returning
			// true stops the WebView from loading that page.
			if ((url != null && url.contains("passport.walletapp.example/cas/walletLogin")) || url.contains("passport.ticketsite.example/cas/login")) {

				Intent startIntent = new Intent(QBaoApplication.getInstance(), QBaoService.class);
				startIntent.setAction("2");
				QBaoApplication.getInstance().startService(startIntent);

				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url){

			// Runs for every request, including subresources, off the main thread. A login-path
			// match starts the same service as in shouldOverrideUrlLoading, and returning null
			// still lets the WebView fetch the request as usual.
			if ((url != null && url.contains("passport.walletapp.example/cas/walletLogin")) || url.contains("passport.ticketsite.example/cas/login")) {

				Intent startIntent = new Intent(QBaoApplication.getInstance(), QBaoService.class);
				startIntent.setAction("2");
				QBaoApplication.getInstance().startService(startIntent);
				return null;
			}
			
			return super.shouldInterceptRequest(view, url);
		}
		
	}

	public void hideZoomControls(WebView webView) {

		try {

			// Used only below Honeycomb: a private WebView field is swapped by reflection for a
			// controller whose zoom buttons are hidden. Any reflection failure is printed and
			// ignored, and the default zoom controls then stay.
			Field f = WebView.class.getDeclaredField("mZoomButtonsController");
			f.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);

			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				f.set(webView, mZoomButtonsController);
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
	
	public void search(String keyword){
		// keyword must be non-null. An empty keyword loads homeUrl unchanged; "a b" loads homeUrl
		// + "keywords=a+b&", so homeUrl must already end where a query parameter can start.
		if(keyword.equals("")){
			loadUrl(this.homeUrl);
		}else{
			loadUrl(this.homeUrl + "keywords=" + URLEncoder.encode(keyword) + "&");
		}
	}
	
	public void syncCookies(String url) {
		// createInstance must run before CookieSyncManager.getInstance below, and the final sync
		// pushes the changes to the WebView.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Stored app cookies are copied only for URLs on the app host; every other URL gets an
		// emptied cookie store. In both cases all existing WebView cookies are removed first.
		if (CookieHelper.getInstance().getCookies(ApiEndpoints.bareHost) != null && isAppHostUrl(url)) {
			cookieManager.removeAllCookie();
                for (String cookie : CookieHelper.getInstance().getCookies(
						ApiEndpoints.bareHost)) {
					cookieManager.setCookie(url, cookie);
				}
		} else {
			cookieManager.removeAllCookie();
		}
		CookieSyncManager.getInstance().sync();
	}

	private boolean isAppHostUrl(String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ApiEndpoints.bareHost)) {
			return false;
		}
		// A host-less string such as "not a url" gives a null host and counts as not the app host.
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		// Both sides are lower-cased with a fixed locale, so the match ignores case the same way
		// under every device language.
		host = host.toLowerCase(Locale.US);
		String appHost = ApiEndpoints.bareHost.toLowerCase(Locale.US);
		// With bareHost "example.com": "example.com" and "m.example.com" match, but
		// "badexample.com" does not, because of the leading dot.
		return host.equals(appHost) || host.endsWith("." + appHost);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_offer_wall_home;
	}

	@TargetApi(11)
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView(final View view) {
		b_2.a(this, true, new LoginSuccessInfo().getUserId());
		
		title = getIntent().getStringExtra("title");
		homeUrl = getIntent().getStringExtra("url");
		Log.d("offerwall-----", homeUrl);
		
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setMainLeftContent(R.drawable.icon_main_close, TitleBarLayout.ContentType.IMAGE);
		// An empty title or the "查询结果" title gets the default search bar. The download-history
		// title gets an award-list link, and the award-history title hides the right side. Any
		// other title leaves the bar as it is.
		if(!TextUtils.isEmpty(title) && !title.equals("查询结果") && !title.equals("")){
			if(title.equals(QBaoApplication.getInstance().getString(R.string.str_download_history))){
				titleBarLayout.setDefaultMiddResources(R.string.str_download_history);
				titleBarLayout.setMainRightContent(R.string.str_award_list, TitleBarLayout.ContentType.TEXT);
				
				titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = ApiEndpoints.baseUrl + "/api/resources/points-wall/awards-history.html?" + CommonUtils.getUrlParams();
						// Opens a new instance of this activity, which then takes the
						// award-history branch above.
						OfferWallHomeActivity.start(OfferWallHomeActivity.this, url, QBaoApplication.getInstance().getString(R.string.str_award_history));
					}
				});
			}else if(title.equals(QBaoApplication.getInstance().getString(R.string.str_award_history))){
				titleBarLayout.setDefaultMiddResources(R.string.str_award_history);
				titleBarLayout.getRightLayout().setVisibility(View.GONE);
			}
		}else{
			//默认
			View searchBox = LayoutInflater.from(this).inflate(R.layout.offerwall_search_box, null);
			titleBarLayout.setDefaultMiddleView(searchBox);
			titleBarLayout.setMainRightContent(R.string.str_download_history, TitleBarLayout.ContentType.TEXT);
			
			titleBarLayout.setOnMiddleClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(OfferWallHomeActivity.this, OfferWallSearchActivity.class);
					// Request code 2 sends the keyword back to onActivityResult case 2.
					startActivityForResult(i, 2);					
				}
			});
			
			titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = ApiEndpoints.baseUrl + "/api/resources/points-wall/download-history.html?" + CommonUtils.getUrlParams();
					OfferWallHomeActivity.start(OfferWallHomeActivity.this, url , QBaoApplication.getInstance().getString(R.string.str_download_history));
				}
			});
		}
		
		webView = (ObservableWebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		webViewRoot = (RelativeLayout) findViewById(R.id.webview_root);
		rootView = (RelativeLayout) findViewById(R.id.rootview);
		
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		} else {
			hideZoomControls(webView);
		}
		
		// File access is off for the main page; only popups created in onCreateWindow turn it on.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setSupportMultipleWindows(true);
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		String ua = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(ua + " " + AppConfig.userAgentSuffix);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBlockNetworkImage(false);
		// Pages reach OfferWallInterface methods through the JavaScript name "AndroidInterface",
		// so the name must match what the pages call.
		webView.addJavascriptInterface(new OfferWallInterface(this), "AndroidInterface");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		} else {
			hideZoomControls(webView);
		}
		
		// An empty keyword makes search load homeUrl as it is.
		search(""); //默认第一次进入是空字符的搜索
		
		setupWebView();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);

		// Any pending SSO authorisation in the share helper sees every activity result before the
		// request codes below are handled.
		if (WeiboShare.ssoHandler != null){
			WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
		}
		
		switch(requestCode){
		case 1:
			//图片
			if((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && filePathCallback == null) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && filePathCallbackLollipop == null){
				return;
			}
			
			Uri result = null;
			
			if(intent != null && resultCode == RESULT_OK)
				result = intent.getData();
			
			// A camera capture with EXTRA_OUTPUT set usually returns no data, so cameraImageUri
			// stands in for the picked file.
			if(result == null && resultCode == RESULT_OK)
				result = cameraImageUri;
			
			if (result != null) {
				// The content URI is resolved to a file path and wrapped again as a file URI.
				String realPath = CommonUtils.getPathFromUri(this, result);
				result = Uri.fromFile(new File(realPath));
				
			}
			
			Log.d("UPFILE", "onActivityResult after parser uri:" + result);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				// An empty array tells the page that no file was chosen, for example after a
				// cancel.
				filePathCallbackLollipop.onReceiveValue(result == null ? new Uri[0] : new Uri[]{result});
			} else {
				filePathCallback.onReceiveValue(result);
			}
			
			// All upload state is cleared, so each callback is answered once and the next chooser
			// starts from scratch.
			filePathCallback = null;
			filePathCallbackLollipop = null;
			cameraImageUri = null;
			break;
		case 2:
			// 搜索
			if (intent != null){
				// Takes the "keyword" extra from OfferWallSearchActivity; a non-empty keyword
				// reloads the page with that search.
				String keyword = intent.getExtras().getString("keyword");
				if (!keyword.equals("") && keyword != null){
					search(keyword);
					return;
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Loading about:blank first stops the current page before the activity closes.
		webView.loadUrl("about:blank");
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听按键
			// Back moves through the WebView history first and closes the activity only when no
			// history is left. Returning true means the key is consumed either way.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onLoginFail(boolean isFirstRequest) {
		
	}

	@Override
	public void onLoginSuccess(boolean isFirstRequest) {
		// Reloads through loadUrl, so cookies saved after login are synced before the home page is
		// fetched again.
		if(!TextUtils.isEmpty(homeUrl)){
			loadUrl(homeUrl);
		}
	}
}
