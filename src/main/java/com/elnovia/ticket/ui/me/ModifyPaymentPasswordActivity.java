package com.elnovia.ticket.ui.me;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 修改支付密码：原支付密码加两次新密码。由PasswordChangePresenter和验证码校验打开，
 * "uuid"是校验的结果，有则一并提交并计入签名。
 */
public class ModifyPaymentPasswordActivity extends BaseActivity {

	EditText oldPasswordInput;

	EditText passwordInput;

	EditText confirmInput;

	String oldPassword = "";

	String password = "";

	String uuid = "";

	private final int requestType = 2001;

	private void submitPassword() {
		CommonUtils.hideKeyboard(this);

		oldPassword = oldPasswordInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		String confirmPassword = confirmInput.getText().toString().trim();

		if (TextUtils.isEmpty(oldPassword)) {
			CommonUtils.showToast("请输入原交易密码");
			return;
		}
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
		// 与设置支付密码相同：6到14位
		if (password.length() < 6 || password.length() > 14) {
			CommonUtils.showToast("密码为6-14位字符，支持数字，字母和标点，不允许空格");
			return;
		}
		requestModifyPassword();
	}

	private void requestModifyPassword() {
		showWaiting();
		String userName = new LoginRequestInfo().userName;
		String newPwd = CommonUtils.encryptPassword(password, userName);

		ApiRequest request = new ApiRequest(1, ApiEndpoints.modifyTradePwdUrl,
				getSuccessListener(requestType), getErrorListener(requestType));
		request.addParam("oldTradePwd", CommonUtils.encryptPassword(oldPassword, userName));
		request.addParam("newTradePwd", newPwd);
		if (!TextUtils.isEmpty(uuid)) {
			request.addParam("uuid", uuid);
		}
		// 签名：加密后的新密码 + 用户名 + uuid + 签名密钥
		request.addParam("sign", CommonUtils.makeSign(newPwd + userName + uuid + AppConfig.signKey));
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.modify_payment_password;
	}

	@Override
	public void handleResponse(Message msg) {
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
		case requestType:
			hideWaitingDialog();
			if (result == null) {
				CommonUtils.showToast(R.string.modify_payment_pwd_fail);
			} else if (result.isSuccess()) {
				CommonUtils.showToast(R.string.modify_payment_pwd_success);
				setResult(RESULT_OK);
				finish();
			} else {
				CommonUtils.showToast(result.getMessage());
			}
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
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.modify_payment_password);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);

		oldPasswordInput = (EditText) findViewById(R.id.old_payment_password);
		passwordInput = (EditText) findViewById(R.id.payment_password);
		confirmInput = (EditText) findViewById(R.id.payment_password_comfirm);

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPassword();
			}
		});
		// 忘记支付密码：走交易密码的验证流程，验证后重新设置
		findViewById(R.id.forget_trade_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TradePasswordPresenter.create(ModifyPaymentPasswordActivity.this).startCheck();
			}
		});

		String extra = getIntent().getStringExtra("uuid");
		uuid = extra == null ? "" : extra;
	}
}
