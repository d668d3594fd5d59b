/*
 * Lets the user set a trade password: a tap on the title bar's right text reads both inputs and
 * checks them, and only valid input reaches the network request. The request sends the encrypted
 * password, the optional uuid taken from the launching intent, and a sign built from those values.
 * A successful response with msg.what equal to requestType stores the trade-password flag, returns
 * RESULT_OK and closes the screen. If the base activity reports a login success, the same request
 * is sent again with the password already held in the field.
 */
package com.elnovia.ticket.ui.me;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

public class SetPaymentPasswordActivity extends BaseActivity {

	EditText passwordInput;

	EditText confirmInput;

	String password = "";

	String uuid = "";

	/**
	 * This value is both the ApiRequest type and the msg.what that handleResponse switches on;
	 * being a final constant lets it serve as a case label.
	 */
	private final int requestType = 1;

	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_right_main:
				submitPassword();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The checks run in a fixed order and stop at the first failure, each with its own toast.
	 * Input is trimmed first, so "  abc  " twice passes the empty and match checks but fails the
	 * length check (3 < 6).
	 */
	private void submitPassword() {

		CommonUtils.hideKeyboard(this);

		// This is kept in a field, not a local, because requestSetPassword reads it, including
		// when it is called again from onLoginSuccess.
		password = passwordInput.getText().toString().trim();
		String confirmPassword = confirmInput.getText().toString().trim();

		if (TextUtils.isEmpty(password)) {
			CommonUtils.showToast("请输入交易密码");
			return;
		}

		if (TextUtils.isEmpty(confirmPassword)) {
			CommonUtils.showToast("请再次输入交易密码");
			return;
		}

		if (!password.equals(confirmPassword)) {
			CommonUtils.showToast("两次输入的新交易密码不一致");
			return;
		}

		if (password.length() < 6
				|| password.length() > 14) {
			CommonUtils.showToast("密码为6-14位字符，支持数字，字母和标点，不允许空格");
			return;
		}

		if (confirmPassword.length() < 6
				|| confirmPassword.length() > 14) {
			CommonUtils.showToast("密码为6-14位字符，支持数字，字母和标点，不允许空格");
			return;
		}

		requestSetPassword();
	}

	@Override
	public void onLoginSuccess(boolean isFromChangePwd) {
		// The held password is re-sent before the base class handles the login success.
		requestSetPassword();
		super.onLoginSuccess(isFromChangePwd);
	}

	@Override
	public void onLoginFail(boolean isFromChangePwd) {
		hideWaitingDialog();
		super.onLoginFail(isFromChangePwd);
	}

	private void requestSetPassword() {

		String userName = new LoginRequestInfo().userName;
		final String pwd = CommonUtils.encryptPassword(password, userName);
		// A null uuid adds nothing to the sign input. With no uuid, the sign covers the encrypted
		// password + user name + signKey, which matches the params because uuid is added only when
		// it is non-empty.
		String pwdRandom = pwd + userName + (uuid == null ? "" : uuid) + AppConfig.signKey;

		ApiRequest request = new ApiRequest(requestType, ApiEndpoints.setTradePwdUrl,
                SetPaymentPasswordActivity.this.getSuccessListener(requestType),
                SetPaymentPasswordActivity.this.getErrorListener(requestType));

		request.addParam("tradePwd", CommonUtils.encryptPassword(password, userName));
		if (!TextUtils.isEmpty(uuid)) {
			request.addParam("uuid", uuid);
		}
		request.addParam("sign", CommonUtils.makeSign(pwdRandom));

		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.set_payment_password;
	}

	@Override
	public void handleResponse(Message msg) {
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
		case requestType:
			hideWaitingDialog();
			// A null result is treated as a failed set.
			if (result == null) {
				CommonUtils.showToast(R.string.set_payment_pwd_fail);
			} else {
				if (result.isSuccess()) {
					LoginSuccessInfo loginSucInfo = new LoginSuccessInfo();
					// Flag 1 is what SettingActivity checks to show "modify" for the trade
					// password instead of "set now".
					loginSucInfo.setTradePassword(1);
					loginSucInfo.save();
					CommonUtils.showToast(R.string.set_payment_pwd_success);
					setResult(RESULT_OK);
					finish();
				} else {
					CommonUtils.showToast(result.getMessage());
				}
			}
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		super.handleResponseError(msg);
		int type = msg.what;
		hideWaitingDialog();

		return true;
	}

	@Override
	public void initView(View view) {

		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);

		titleBarLayout.setDefaultMiddResources(R.string.set_payment_password);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainText("确定",
                getResources().getColor(R.color.color_999999));

		passwordInput = (EditText) findViewById(R.id.payment_password);
		confirmInput = (EditText) findViewById(R.id.payment_password_comfirm);

		titleBarLayout.setOnMainRightClickListener(rightClickListener);

		// This may be null; requestSetPassword allows for that.
		uuid = getIntent().getStringExtra("uuid");
	}

}
