/*
 * Hosts a configurable in-app browser driven by a HtmlViewConfig, which startActivity passes as
 * the "html_view_config" extra. The config sets the title, an optional share button, the layout
 * offset, the URL to load, cookie syncing and the screen to return to. initView reads the config
 * and tunes the WebView, then initData loads the page and bindListener attaches the clients.
 * CustomWebViewClient turns links carrying known action markers into native screens.
 * CustomWebChromeClient handles progress, titles, pop-up windows stacked in webViewRoot,
 * geolocation and file uploads. Uploads pass state between the chrome client and onActivityResult
 * through mUploadMessage, mFilePathCallback and cameraUri, all cleared after each handled result.
 */
package com.elnovia.ticket.ui.cinema;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.eventbus.DynamicReflushEvent;
import com.elnovia.ticket.net.NetManager;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.activities.SharePopup;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.goods.GoodsDetailActivity;
import com.elnovia.ticket.ui.me.ConcertTabActivity;
import com.elnovia.ticket.ui.movie.MovieDetailActivity;
import com.elnovia.ticket.ui.o2o.coupon.MineCouponActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StorageUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.WeiboShare;
import com.elnovia.ticket.widget.ObservableWebView;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class HTMLViewerActivity extends BaseActivity {

	private HtmlViewConfig htmlViewConfig;
	private ObservableWebView webView;
	private ProgressBar progress;
	private DownloadListener downloadListener;
	private CustomWebViewClient customWebViewClient;
	private CustomWebChromeClient customWebChromeClient;
	/**
	 * When true, onPageFinished resets it and reloads the page once; nothing in this class sets it
	 * to true.
	 */
	private boolean isGoBackOrForward=false;
	/**
	 * Request code used by both file chooser paths and matched in onActivityResult to pick out the
	 * upload result.
	 */
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Upload callback for the pre-Lollipop path, which expects a single Uri, or null when the user
	 * cancels.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Upload callback for the Lollipop and later path, which expects an array; onActivityResult
	 * sends an empty array when nothing was picked.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	/**
	 * File the camera app is asked to write to; onActivityResult uses it when an OK result carries
	 * no data Uri.
	 */
	private Uri cameraUri;
	/**
	 * Container where pop-up windows are inserted at index 0, hiding whatever view was first
	 * before.
	 */
	RelativeLayout webViewRoot;
	/**
	 * Anchor view that the share popup is shown against.
	 */
	private RelativeLayout resize;

	@Override
	public int getLayoutId() {
		return R.layout.html_viewer;
	}

	@SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void initView(View convertView) {
		// Every later step dereferences this config, so the activity must be started with the
		// extra, as startActivity does.
		htmlViewConfig = (HtmlViewConfig) getIntent().getSerializableExtra("html_view_config");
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
		// Web type 1 adds a share button. On click, the share info's URL is replaced with the page
		// currently shown, so the shared link follows in-page navigation.
		if(htmlViewConfig.getWebType()==1){
			titleBarLayout.setDefaultRightMainContent(R.drawable.share,
					TitleBarLayout.ContentType.IMAGE);
			titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (webView != null) {
								htmlViewConfig.getShareContentInfo().setUrl(webView.getUrl());
							}
							SharePopup sharePopup = new SharePopup(HTMLViewerActivity.this, htmlViewConfig.getShareContentInfo());
							sharePopup.show(resize);
						}
					});
		}
		// Web type 2 makes the web container fill its parent, aligned to the top, with a 35-pixel
		// top margin (setMargins takes pixels, not dp).
		if(htmlViewConfig.getWebType()==2){
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.setMargins(0, 35,  0, 0);
			webViewRoot.setLayoutParams(layoutParams);
		}
				// Hides the on-screen zoom buttons while keeping pinch zoom: through the setting
				// on Honeycomb and later, and through the reflection helper on older releases.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					webView.getSettings().setDisplayZoomControls(false);
				} else {
					setZoomControlGone(webView);
				}
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// The app suffix is appended after a space to the platform's default user agent; pop-up
		// windows get the same string in onCreateWindow.
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString()+ " "+ AppConfig.userAgentSuffix);
	
		// LOAD_NO_CACHE makes every load go to the network instead of using cached responses.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBlockNetworkImage(false);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(false);
		} else {
			setZoomControlGone(webView);
		}
		// initData runs before bindListener, so the first load is requested before the clients and
		// download listener are attached.
		initData();
		bindListener();
	}
	
	/**
	 * 绑定监听器
	 */
	public  void bindListener(){
		customWebViewClient = new CustomWebViewClient();
		customWebChromeClient = new CustomWebChromeClient();
		// Downloads are handed to whatever app handles an ACTION_VIEW intent for the URL; the MIME
		// type, size and content disposition are not used.
		downloadListener = new DownloadListener() {
			
			@Override
	        public void onDownloadStart(String url, String userAgent,
	        		final String contentDisposition, final String mimetype, long contentLength ) { 
				Uri uri = Uri.parse(url );
				Intent intent = new Intent(Intent.ACTION_VIEW, uri );
				startActivity(intent );
	        }
		};
		
		webView.setDownloadListener(downloadListener);
		webView.setWebChromeClient(customWebChromeClient);
		webView.setWebViewClient(customWebViewClient);
		// The close button opens the configured return screen, if any, with each param entry
		// copied as an extra, and then finishes in every case; onBackPressed repeats this when the
		// history is empty.
		titleBarLayout.setOnViceLeftClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (htmlViewConfig.getClazz() != null) {
					Intent intent = new Intent(HTMLViewerActivity.this, htmlViewConfig.getClazz());
					if (htmlViewConfig.getParam() != null) {
						for (String key : htmlViewConfig.getParam().keySet()) {
							intent.putExtra(key, htmlViewConfig.getParam().get(key));
						}
					}
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				finish();
			}
		});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			
			default:
				break;
			}
		}
	};
	
	/**
	 * 初始化数据
	 */
	public void initData() {
		// The tracked label is a resource string, the title and the URL joined by colons.
		StatisticsUtil.trackEvent(CommonUtils.getResString(R.string.string_talkingdata_0x1517)+":"+htmlViewConfig.getTitle()+":"+htmlViewConfig.getUrl());
		// 显示标题
		if (htmlViewConfig.isShowTitle()) {
			if (!TextUtils.isEmpty(htmlViewConfig.getTitle())) {
				titleBarLayout.setDefaultMiddResources(htmlViewConfig.getTitle());
			} else {
				titleBarLayout.setDefaultMiddResources("示例应用");
			}
		} else {
			titleBarLayout.setDefaultMiddResources("");
		}
		if (!TextUtils.isEmpty(htmlViewConfig.getUrl())) {
			if (!isPageSaveOnLocal(htmlViewConfig.getUrl())) {
				if (!htmlViewConfig.getUrl().startsWith("http")) {
					htmlViewConfig.setUrl("http://"+htmlViewConfig.getUrl());
				}
			}
			// Local file pages load without a network check. Remote pages load only if isNetValid
			// passes; otherwise it shows a toast and nothing is loaded.
			if (isPageSaveOnLocal(htmlViewConfig.getUrl()) || isNetValid()) {
				loadUrl(htmlViewConfig.getUrl());
			}
		}
	}
	
	/**
	 * Cookies are synced before the request, so the first request already carries them; the extra
	 * request headers come from CommonUtils.
	 */
	private void loadUrl(String url) {
		if(htmlViewConfig.isSyncCookie()){
			syncCookie(url);
		}
		
		webView.loadUrl(url, CommonUtils.getRequestHeaders());
	}
	
	private boolean isNetValid() {
		if (!CommonUtils.isNetworkAvailable()) {
			CommonUtils.showToast(getString(R.string.no_active_network));
			return false;
		}
		return true;
	}
	
	private boolean isPageSaveOnLocal(String urlString) {
		if (urlString.startsWith("file://")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 同步cookie到WebView
	 */
	public void syncCookie(String url) {
		CookieSyncManager.createInstance(this);  
		CookieManager cookieManager = CookieManager.getInstance();  
		cookieManager.setAcceptCookie(true);  
		if (NetManager.getInstance().getCookies(ApiEndpoints.bareHost)!= null && isApiHostUrl(url)) {
			cookieManager.removeAllCookie();
			for (String cookie : NetManager.getInstance().getCookies(ApiEndpoints.bareHost) ) {
				Logger.getInstance().log("show", "cookie--set");
				cookieManager.setCookie(url, cookie);
			}
		} else {
			cookieManager.removeAllCookie();
		}
		CookieSyncManager.getInstance().sync(); 
	}

	/**
	 * Matches case-insensitively after stripping leading dots from the API host. With bareHost
	 * ".api.host", both "api.host" and "m.api.host" match, but "xapi.host" does not, because a
	 * subdomain must end in "." plus the host.
	 */
	private boolean isApiHostUrl(String url) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ApiEndpoints.bareHost)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase();
		String apiHost = ApiEndpoints.bareHost.toLowerCase();
		while (apiHost.startsWith(".")) {
			apiHost = apiHost.substring(1);
		}
		return host.equals(apiHost) || host.endsWith("." + apiHost);
	}

	/**
	 * Replaces WebView's private zoom controller field with one whose controls are set to GONE. If
	 * the field is missing or access is refused, the exception is only printed and the zoom
	 * buttons stay as they were.
	 */
	public void setZoomControlGone(WebView view) {
		try {
			Field field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(
					View.GONE);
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
	
	/**
	 * Entry point for other screens; the config travels as a Serializable extra and is read back
	 * in initView.
	 */
	public static void startActivity(Context c, HtmlViewConfig htmlViewConfig) {
		Intent intent = new Intent(c, HTMLViewerActivity.class);
		intent.putExtra("html_view_config", htmlViewConfig);
		c.startActivity(intent);
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, 
	  Intent intent) { 
		 super.onActivityResult(requestCode, resultCode, intent);
	     // SSO 授权回调     
	      if(WeiboShare.ssoHandler!=null){  
              // The share helper's SSO handler sees every result first, whatever the request code.
              WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, intent);  
          } 	
	        if (requestCode == FILECHOOSER_RESULTCODE)
	        {
	        	// The result is handled only if the callback for the current API level is still
	        	// waiting; otherwise the method returns and the fields are left unchanged.
	        	if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mFilePathCallback == null)
	        		||(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && mUploadMessage == null )){
	        		return;
	        	}
	        		
	        	Uri uri = null;
	        	// An OK result with a data Uri means content was picked. An OK result without one
	        	// means the camera wrote to cameraUri. A canceled result leaves uri null.
	        	if(intent != null && resultCode == Activity.RESULT_OK){
	        		uri=intent.getData();
	        	}
	        	if(uri == null && resultCode == Activity.RESULT_OK)
	        		uri=cameraUri;

	        	if(uri != null){
        			// The picked Uri is resolved to a file path and rebuilt as a file Uri before
        			// it is handed to the page.
        			uri = Uri.fromFile(new File(CommonUtils.getPathFromUri(this, uri)));
	        	}
	        	Log.d("UPFILE", "onActivityResult after parser uri:"+uri);		
	        	// A null uri becomes an empty array on the newer path, which still tells WebView
	        	// that the choice has ended.
	        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        		mFilePathCallback.onReceiveValue(uri==null?new Uri[0]:new Uri[]{uri});
	        	}else{
	        		mUploadMessage.onReceiveValue(uri);
	        	}
	        	
	        	// All three are cleared so the next chooser starts with no leftover callback or
	        	// camera file.
	        	mUploadMessage = null;
	        	mFilePathCallback = null;
	        	cameraUri = null;
	        }
	}
	
    @Override
    public void onLoginSuccess(boolean isNewRegster) {
        if (!TextUtils.isEmpty(htmlViewConfig.getUrl())) {
        	loadUrl(htmlViewConfig.getUrl());
        }
    }
    
    @Override
    public void onLoginFail(boolean isNewRegster) {
    }
    
    
    public class CustomWebViewClient extends WebViewClient {
    	
        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
        		boolean isReload) {
        	super.doUpdateVisitedHistory(view, url, isReload);
        }
        
        @Override
        public void onFormResubmission(WebView view, Message dontResend,
        		Message resend) {
        	// Form resubmission always resends the data without asking the user.
        	resend.sendToTarget();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the waiting dialog and then the progress bar, which are also handled in
            // onReceivedError and onProgressChanged.
            hideWaitingDialog();
            if(isGoBackOrForward){
            	isGoBackOrForward=false;
            	view.reload();
            }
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
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideWaitingDialog();
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// The URL markers are checked in order and the first match wins. Every matched URL
        	// returns true, so WebView does not load it, even when the branch opens nothing; other
        	// URLs are left to the default handling.
        	boolean shoudOverrideUrlLoading = true;
        		//接受登录的回调
        		if(url!=null && url.contains("passport.ticketapp.example/cas/partnerLogin")
        				||url.contains("passport.movieapp.example/cas/login")
        			){
        		// Two login page addresses are not loaded; they start the app service with action
        		// "2" instead.
        		Intent intent = new Intent(QBaoApplication.getInstance(), QBaoService.class);
				intent.setAction("2");
				QBaoApplication.getInstance().startService(intent);
        	}else if(url!=null && url.contains("action=moviedetails")){
					// For "...?action=moviedetails&filmid=42", movie detail opens with id "42", an
					// empty name and image, and status 0; an empty filmid opens nothing.
					Uri uri = Uri.parse(url);
					String filmId=uri.getQueryParameter("filmid");
					if(!TextUtils.isEmpty(filmId)){
						MovieItem movieItem = new MovieItem();
						movieItem.setFilmId(filmId);
						movieItem.setFilmName("");
						movieItem.setFilmImg("");
        			    movieItem.setFilmStatus(0);
						MovieDetailActivity.start(HTMLViewerActivity.this, movieItem, HTMLViewerActivity.class.getSimpleName());
					}
				}else if(url!=null && url.contains("action=hotDynamic")){
					// Brings the main tab screen to the front on tab 3, clearing activities above
					// it, and posts a refresh event to the EventBus.
					Intent intent = new Intent(mContext, MainTabActivity.class);
					intent.putExtra("tab_change", 3);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					EventBus.getDefault().post(new DynamicReflushEvent(true, 1));
				}else if(url!=null && url.contains("action=myCoupon")){
						Intent intent = new Intent(mContext, MineCouponActivity.class);
						startActivity(intent);
					}else if(url!=null && url.contains("action=showdetails")){
							Uri uri = Uri.parse(url);
							String showid=uri.getQueryParameter("showid");
							if(!TextUtils.isEmpty(showid)){
								ConcertDetailActivity.start(HTMLViewerActivity.this,showid);
							}
						}
						else if(url!=null && url.contains("action=showOrderList")){
								ConcertTabActivity.startConcertOrders(HTMLViewerActivity.this);
							}else if(url!=null&&url.contains("goods/promotionsDetail/")){
								// The promotion id is the last path segment:
								// "/goods/promotionsDetail/123" gives "123", and a trailing slash
								// gives an empty id.
								String promotionPath = Uri.parse(url).getPath();
								int index = promotionPath == null ? -1 : promotionPath.lastIndexOf("/");
								if(index!=-1){
									String promotionId = promotionPath.substring(index+1);
									GoodsDetailActivity.start(HTMLViewerActivity.this, promotionId);
								}
							}else{
							shoudOverrideUrlLoading=super.shouldOverrideUrlLoading(view, url);
						}
        	return shoudOverrideUrlLoading;
        }
    }
    public class CustomWebChromeClient extends WebChromeClient {
    	
    	
    	@Override
    	public void onCloseWindow(WebView window) {
    		super.onCloseWindow(window);
    		// Closing a pop-up is delegated to ViewInitHelper, together with the container and the
    		// main WebView.
    		ViewInitHelper.closePopupWindow(webViewRoot, webView, window);
    	}
    	
    	@Override
    	public boolean onCreateWindow(WebView view, boolean isDialog,
    			boolean isUserGesture, Message resultMsg) {
    		boolean isCreateWindow = true;
    		// Dialog windows get the default handling. Any other window gets a new WebView set up
    		// like the main one and sharing its clients and download listener, so links, uploads
    		// and downloads inside it are handled the same way.
    		if (isDialog) {
    			isCreateWindow = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    		} else {
	    		ObservableWebView observableWebView = new ObservableWebView(HTMLViewerActivity.this);
					observableWebView.getSettings().setAllowFileAccess(true);
					observableWebView.getSettings().setSupportMultipleWindows(true);
					observableWebView.getSettings().setBuiltInZoomControls(true);
					observableWebView.getSettings().setSupportZoom(true);
					observableWebView.getSettings().setUseWideViewPort(true);
					observableWebView.getSettings().setLoadWithOverviewMode(true);
					observableWebView.getSettings().setGeolocationEnabled(true);
					observableWebView.getSettings().setJavaScriptEnabled(true);
					observableWebView.getSettings().setUserAgentString(
		    				observableWebView.getSettings().getUserAgentString() + " "+ AppConfig.userAgentSuffix);
					observableWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					observableWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
					observableWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
					observableWebView.getSettings().setBlockNetworkImage(false);
					observableWebView.getSettings().setDomStorageEnabled(true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						observableWebView.getSettings().setDisplayZoomControls(false);
					} else {
						setZoomControlGone(observableWebView);
					}
					observableWebView.setWebViewClient(customWebViewClient);
					observableWebView.setWebChromeClient(this);
					observableWebView.setDownloadListener(downloadListener);
					observableWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					observableWebView.clearCache(true);
					// The new window goes in at index 0 and the previous first child is hidden, so
					// only the newest window shows.
					if (webViewRoot.getChildCount() > 0) {
						webViewRoot.getChildAt(0).setVisibility(View.GONE);
					}
					webViewRoot.addView(observableWebView, 0);
					// Handing the new view back through the message's WebViewTransport and sending
					// the message is what completes the window creation.
					WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
					transport.setWebView(observableWebView);
					resultMsg.sendToTarget();
    		}
    		return isCreateWindow;
    	}
    	
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
        		GeolocationPermissions.Callback callback) {
            // ViewInitHelper shows the prompt; the default handling is still called afterwards.
            ViewInitHelper.askGeolocation(HTMLViewerActivity.this, origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progress != null) {
            	progress.setProgress(newProgress);
            	// The bar is visible while loading and hidden once progress reaches 100.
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
			// The page title fills the title bar only when titles are shown and no title was
			// configured.
			if (htmlViewConfig.isShowTitle() && TextUtils.isEmpty(htmlViewConfig.getTitle()) && titleBarLayout != null) {
				titleBarLayout.setDefaultMiddResources(title);
			}
		}

        @SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {

			// Keeping the callback and returning true tells WebView the app will deliver the
			// result, which onActivityResult does.
			mFilePathCallback = filePathCallback;
			
			Intent i = createDefaultOpenableIntent();
			startActivityForResult(i, FILECHOOSER_RESULTCODE);
			return true;

		}

        /**
         * The openFileChooser overloads are matched by name on older WebView releases. The accept
         * type and capture hints are ignored, so every upload offers images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
          openFileChooser(uploadMsg,"");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType) {
        	
			mUploadMessage = uploadMsg;
			Intent i = createDefaultOpenableIntent();
			startActivityForResult(i, FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType,String capture) {
                openFileChooser(uploadMsg,acceptType);
        }

    }
    
    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. At the start of history, the page is replaced with
        // about:blank, the configured return screen is opened like the close button does, and the
        // activity finishes.
        if (webView.canGoBack()) {
            webView.goBack();
        }else {
        	webView.loadUrl("about:blank"); 
        	if (htmlViewConfig.getClazz() != null) {
				Intent intent = new Intent(this, htmlViewConfig.getClazz());
				if (htmlViewConfig.getParam() != null) {
					for (String key : htmlViewConfig.getParam().keySet()) {
						intent.putExtra(key, htmlViewConfig.getParam().get(key));
					}
				}
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
        	super.onBackPressed();
        }
   }
    
	@Override
    public void onDestroy() {
    	super.onDestroy();
    }

    private Intent createDefaultOpenableIntent() {        
        // Create and return a chooser with the default OPENABLE
        // image action, including the camera where available.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooser=null;
       	if(createCameraIntent()==null)
       		chooser= createChooserIntent();
       	else
       		chooser= createChooserIntent(createCameraIntent());
       	
        
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

	/**
	 * Puts the given intents in front of the chooser's main intent, under a fixed title.
	 */
	private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
        
        return chooser;
    }
	
	/**
	 * Builds a chooser with only the fixed title, for devices without a camera.
	 */
	private Intent createChooserIntent() {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
        
        return chooser;
    }
	
	/**
	 * Returns null when there is no camera. With an SD card, the photo goes to a timestamp-named
	 * jpg in the sCamera folder, created if missing. Without one, a toast is shown and the intent
	 * has no output file, so cameraUri keeps its earlier value.
	 */
	private Intent createCameraIntent() {
        Intent	cameraIntent = null;
        if(CommonUtils.hasCamera(mContext)){
        	cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        	
            if(StorageUtils.hasSdcard()){
            	File storagePath = new File(Environment.getExternalStorageDirectory() + "/sCamera/");
            	if(!storagePath.exists()){
            		storagePath.mkdir();
            	}
            	
                File file = new File(storagePath,
                		DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
                cameraUri = Uri.fromFile(file);
       		 	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }else{
            	Toast.makeText(mContext, "sdcard不存在,相机功能暂时无法使用", Toast.LENGTH_SHORT).show();
            }
        }
       return cameraIntent;
   }

}
