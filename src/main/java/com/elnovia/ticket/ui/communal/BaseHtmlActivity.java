/*
 * Base class for screens that show a web page in R.layout.base_webview. initView configures the
 * WebView, installs the chrome and view clients and then calls the subclass's loadContent, which
 * is expected to call loadPage. loadPage sets the title bar and shows the loading dialog; the view
 * client hides the dialog when the page finishes or fails. When no title is given,
 * titleFromWebPage lets the chrome client copy the page's own title into the bar.
 */
package com.elnovia.ticket.ui.communal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * Html5 Base activity all html5 activity extend class
 * 
 * @Description:Html5 Base activity all html5 activity extend class
 */
public abstract class BaseHtmlActivity extends BaseActivity {

	/**
	 * Set only in loadPage and read in onReceivedTitle.
	 */
	boolean titleFromWebPage = false;

	WebView webView;

	private WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (titleFromWebPage) {
				// Relies on loadPage having assigned titleBarLayout before the page title arrives.
				titleBarLayout.setDefaultMiddResources(title);
				titleBarLayout.setDefaultLeftMainContent(
						R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
			}
		}
	};

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Resends POST data without asking the user.
			resend.sendToTarget();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Closes the showWaiting opened in loadPage.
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
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For a matching URL, the page is not loaded; instead QBaoService is started with
			// action "2", and returning true consumes the navigation.
			if ((url != null && url
					.contains(""))
					|| url.contains("passport.youpiaole.com/cas/login")) {
				Intent intent = new Intent(QBaoApplication.getInstance(),
						QBaoService.class);
				intent.setAction("2");
				QBaoApplication.getInstance().startService(intent);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
	};

	public abstract void loadContent();

	public void loadPage(String url, String title) {
		// Looked up here because this class's initView does not assign titleBarLayout.
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		if (TextUtils.isEmpty(title)) {
			titleFromWebPage = true;
			titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		}else{
			titleBarLayout.setDefaultMiddResources(title);
			titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		}
		
		// The dialog is shown before loadUrl so that it is already up when onPageFinished or
		// onReceivedError hides it.
		showWaiting();
		webView.loadUrl(url);
	}

	@Override
	public int getLayoutId() {
		return R.layout.base_webview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView(View view) {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Adds AppConfig.userAgentSuffix, after a space, to the WebView's default user agent.
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + " "
						+ AppConfig.userAgentSuffix);
		// 不使用缓存，立即加载
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(chromeClient);
		// 设置setWebViewClient对象
		webView.setWebViewClient(webViewClient);
		// Runs last, after both clients are installed, so their callbacks cover the first load.
		loadContent();
	}
}
