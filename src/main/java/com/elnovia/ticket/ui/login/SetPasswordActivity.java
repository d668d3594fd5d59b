/*
 * Collects a password for one of two paths, chosen by the "type" extra. With "setPasswordType" the
 * password is DES-encrypted and posted to set it, and a success starts QBaoService and closes the
 * page. With any other type it is passed to LoginManager.loginWithThirdParty together with the
 * open id, token, phone and code given to start, and that success opens MainTabActivity on tab 4.
 * The eye icon switches whether the password is shown.
 */
package com.elnovia.ticket.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.DesUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

public class SetPasswordActivity extends BaseActivity implements OnClickListener {

	private ImageView eyeToggleIcon; // 眼睛闭合

	private TextView tipText; // 提示文案

	private TextView confirmButton; // 确定按钮

	private EditText passwordInput; // 密码输入框

	private String phoneNumber = ""; // 手机号码

	private String openId = ""; // 第三方id

	private String token = ""; // 第三方token

	private String type = ""; // 第三方类型 wehchat，qq

	private String code = ""; // 手机验证码

	/**
	 * True while the field masks its text; flipped only by the eye icon, and only when the field
	 * is not empty.
	 */
	private boolean passwordHidden = true;

	/**
	 * 启动设置密码页面
	 */
	public static void start(Context context, String info, String ope, String tok, String typ, String cod) {
		// Each argument becomes an extra that initView reads back under the same key.
		Intent intent = new Intent(context, SetPasswordActivity.class);
		intent.putExtra("phone", info);
		intent.putExtra("openid", ope);
		intent.putExtra("token", tok);
		intent.putExtra("type", typ);
		intent.putExtra("code", cod);
		context.startActivity(intent);
	}

	public void bindListeners() {
		// The title bar's right action leaves for MainTabActivity tab 4, clearing the activities
		// above it, without setting a password.
		titleBarLayout.setOnMainRightClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SetPasswordActivity.this, MainTabActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tab_change", 4);
				startActivity(intent);
				finish(); // 退出页面
			}
		});

		eyeToggleIcon.setOnClickListener(this);

		confirmButton.setOnClickListener(this);
	}

	/**
	 * 设置密码
	 */
	public void requestSetPassword(String password) {
		showWaiting();
		String encryposStr = "";
		try {
			// If encryption throws, the trace is printed and the request still goes out with the
			// value encryposStr was initialised to.
			encryposStr = DesUtils.encryptToString(password, "YOUR_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Code 256 routes the reply to case 256 in handleResponse.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.setPassWordUrl, getSuccessListener(256),
		        getErrorListener(256));
		request.addParam("passWord", encryposStr);
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_set_password;
	}

	@Override
	public void handleResponse(Message msg) {
		super.handleResponse(msg);
		hideWaitingDialog();
		if (msg == null) {
			return;
		}
		ResultObject resultobj = (ResultObject) msg.obj;
		if (resultobj == null) {
			return;
		}
		switch (msg.what) {
		case 256:
			// On success the service is started with action "3" and isShowMsg false, then the page
			// closes.
			Intent startintent = new Intent(this, QBaoService.class);
			startintent.setAction("3");
			startintent.putExtra("isShowMsg", false);
			this.startService(startintent);
			finish();
			break;

		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View view) {
		// 获取数据
		phoneNumber = getIntent().getStringExtra("phone");
		openId = getIntent().getStringExtra("openid");
		token = getIntent().getStringExtra("token");
		type = getIntent().getStringExtra("type");
		code = getIntent().getStringExtra("code");

		// 设置标题栏
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("设置密码");
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

		// 控件
		eyeToggleIcon = (ImageView) $(R.id.bind_icon);

		tipText = (TextView) $(R.id.bing_text);
		passwordInput = (EditText) $(R.id.bind_password);
		confirmButton = (TextView) $(R.id.bind_confrim);

		tipText.setText(phoneNumber + "未与任何账号绑定，设置登录密码完成注册绑定");

		// 设置登录密码或交易密码时隐藏提示
		if (type.equals("setPasswordType") || type.equals("setTradeType")) {
			tipText.setVisibility(View.GONE);
			confirmButton.setText("确定");// 改回确定
		}

		bindListeners();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_icon: // 切换眼睛
			// Does nothing on an empty field; otherwise it switches between visible and masked
			// input and puts the cursor back at the end of the trimmed text.
			String hidePassword = passwordInput.getText().toString().trim();
			if (!TextUtils.isEmpty(hidePassword)) {
				if (passwordHidden) {
					passwordHidden = false;
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					eyeToggleIcon.setImageResource(R.drawable.eye_close);
					passwordInput.setSelection(hidePassword.length());
				} else {
					passwordHidden = true;
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					eyeToggleIcon.setImageResource(R.drawable.eye_open);
					passwordInput.setSelection(hidePassword.length());
				}
			}
			break;
		case R.id.bind_confrim:// 确定
			String password = passwordInput.getText().toString().trim();
			// Any type other than "setPasswordType", including "setTradeType", goes to
			// loginWithThirdParty with the session flag false.
			if (type.equals("setPasswordType")) {
				requestSetPassword(password);
			} else {
				// 绑定
				showWaiting();
				LoginManager.getInstance().setSessionFlag(false);
				LoginManager.getInstance().setLoginMode(2);
				LoginManager.getInstance().loginWithThirdParty(openId, token, type, phoneNumber, password, code);
			}
			break;
		}
	}

	@Override
	public void onLoginFail(boolean cancel) {
		super.onLoginFail(cancel);
		hideWaitingDialog();
	}

	@Override
	public void onLoginSuccess(boolean loginSuccess) {
		super.onLoginSuccess(loginSuccess);
		hideWaitingDialog();

		// Same destination as the title bar's right action: main tab 4, with the activities above
		// it cleared.
		Intent intent = new Intent();
		intent.setClass(SetPasswordActivity.this, MainTabActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tab_change", 4);
		startActivity(intent);
		finish(); // 退出页面
	}
}
