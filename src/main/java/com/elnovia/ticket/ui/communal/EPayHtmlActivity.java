/*
 * Payment web screen. initView configures a WebView and calls loadPaymentPage, which reads the
 * "info" and "pay_type" extras, splits info at "?" into a target URL and a query, URL-encodes each
 * value and POSTs the result. The view client closes the activity when navigation reaches the
 * success or failure page, returning RESULT_OK or 402 to the caller. It hides the loading dialog
 * on page finish, load error or certificate error. Missing or malformed info finishes the screen
 * without loading anything.
 */
package com.elnovia.ticket.ui.communal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EPayHtmlActivity extends BaseActivity {
    
	WebView webView;

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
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
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For a matching URL, the page is not loaded; QBaoService is started with action "2"
			// and the navigation is consumed.
			if ((url != null && url
					.contains(""))
					|| url.contains("passport.youpiaole.com/cas/login")) {
				Intent intent = new Intent(QBaoApplication.getInstance(),
						QBaoService.class);
				intent.setAction("2");
				QBaoApplication.getInstance().startService(intent);
				return true;
			} else if (url != null && url.contains("wallet/wangyin/paysuccess.html")) {
				// Success page: records the statistics event, returns RESULT_OK and closes the
				// screen without loading the page.
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1050);
				setResult(RESULT_OK);
				finish();
				return true;
			} else if (url != null && url.contains("wallet/wangyin/payfailed.html")) {
				// Failure page: returns result code 402 and closes the screen.
				setResult(402);
				finish();
				return true;
			}else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
			// The certificate error stops the load, so the dialog is closed here as well.
			hideWaitingDialog();
		}

	};

	private void postPage(String url, String info) {
		showWaiting();
		// The body is the string's bytes in the platform default charset, and postUrl sends it as
		// form data.
		webView.postUrl(url, info.getBytes());
	}

	public void loadPaymentPage() {
		String info = getIntent().getStringExtra("info");
		String payType = getIntent().getStringExtra("pay_type");
		// pay_type only chooses the middle title: "3" clears it, "5" sets a fixed label, and any
		// other value leaves it as it is.
		if(payType.equals("3")){
			titleBarLayout.setDefaultMiddResources("");
		}else if(payType.equals("5")){
			titleBarLayout.setDefaultMiddResources("工商银行支付");
		}
		// The title is set before this check, so a missing info still changes the bar briefly
		// before the screen closes.
		if (info == null) {
			finish();
			return;
		}
		String url = "";
		String value = "";
		if (info.contains("?")) {
			String[] split = info.split("\\?", -1);
			url = split[0];
			value = split[1];
		}
		if (!"".equals(value) && !"".equals(url)) {
			String params = encodeParams(value);
			// A null result means encodeParams has already called finish.
			if (params != null) {
				postPage(url, params);
			}
		} else {
			finish();
		}
	}

	private String encodeParams(String value) {
		// Only a query with at least one "&" is accepted; a single pair finishes the screen. Each
		// pair is split at its first "=", the name is kept as it is and the value is URL-encoded
		// in UTF-8, so "a=1&b=x y" becomes "a=1&b=x+y".
		if (value.contains("&")) {
			StringBuilder sb = new StringBuilder();
			for (String string : value.split("&")) {
				String name = string.substring(0, string.indexOf("="));
				String content = string.substring(string.indexOf("=") + 1,
						string.length());
				try {
					String encoderContent = URLEncoder.encode(content, "UTF-8");
					sb.append(name).append("=").append(encoderContent)
							.append("&");
				} catch (UnsupportedEncodingException e) {
					finish();
					return null;
				}
			}
			// Removes the trailing "&" left after the last pair.
			return (sb.deleteCharAt(sb.length() - 1)).toString();
		} else {
			finish();
			return null;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.base_webview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView(View view) {
		// Set up before loadPaymentPage, which writes the middle title.
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUserAgentString(
				webView.getSettings().getUserAgentString() + " "
						+ AppConfig.userAgentSuffix);
		// 不使用缓存，立即加载
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient);
		// Loading starts from initView, which BaseActivity.onCreate calls, so the extras must
		// already be in the starting intent.
		loadPaymentPage();
	}
}
