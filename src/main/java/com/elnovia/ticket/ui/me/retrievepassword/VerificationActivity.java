/*
 * Handles the SMS step of password recovery. It shows the bound number masked, lets the user
 * request a code for it, and sends the entered code with step 2 to the forgot-password endpoint. A
 * successful code request hides the request button and runs a once-per-second countdown on a
 * Handler, which restores the button at zero. A successful verification opens the new-password
 * screen with the account and the entered code. Text changes enable the next button only while the
 * code field is non-empty.
 */
package com.elnovia.ticket.ui.me.retrievepassword;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 短信验证
 */
public class VerificationActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private String account;
	private String mobile;
	private EditText codeInput;
	private TextView nextButton;
	private TextView hintText;
	private TextView countDownText;
	private TextView getCodeButton;

	/**
	 * Bound to the looper of the thread that constructs the activity; onDestroy clears its queued
	 * callbacks.
	 */
	Handler handler = new Handler();

	private final int successCodeRequest = 2;
	private final int successStepRequest = 3;
	private final int requestCodeRequest = 4;
	private final int verifyStepRequest = 5;
	private final int resetRequest = 6;

	/**
	 * Seconds left in the countdown. It is reset to 60 on each code request and decremented by the
	 * runnable posted in handleResponse.
	 */
	private int countdownSeconds = 60;

	/**
	 * 启动
	 */
	public static void start(Context context, String account, String mobile) {
		Intent intent = new Intent();
		intent.setClass(context, VerificationActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("mobile", mobile);
		context.startActivity(intent);
	}

	/**
	 * 校验短信验证码
	 */
	private void verifyCode(String code) {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.forgotPasswordUrl, getSuccessListener(verifyStepRequest), getErrorListener(verifyStepRequest));
		request.addParam("username", account);
		request.addParam("smsCode", code);
		request.addParam("step", "2");
		executeRequest(request);
	}

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		showWaiting();
		// Reset before the request so a countdown started on success begins again from 60.
		countdownSeconds = 60;
		ApiRequest request = new ApiRequest(1, ApiEndpoints.smsCodeSendApiUrl, getSuccessListener(successCodeRequest), getErrorListener(successCodeRequest));
		request.addParam("mobile", mobile);
		request.addParam("biz", "forgotPwd");
		request.addParam("captcha", "");
		executeRequest(request);
	}

	/**
	 * 屏幕提示
	 */
	public void showMaskedHint() {
		// The regex keeps the first three and last four digits of an 11-digit run and masks the
		// four between them, so 12345678901 becomes 123****8901. A number without such a run is
		// shown unchanged.
		hintText.setText("请输入" + mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") + "收到的短信验证码");
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (codeInput.length() > 0) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	public void setListeners() {
		codeInput.addTextChangedListener(this);
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_verification;
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
		case successCodeRequest:
			CommonUtils.showMessage(result.getMessage());
			getCodeButton.setVisibility(View.GONE);
			countDownText.setVisibility(View.VISIBLE);

			// Each run shows the current value, reschedules itself one second later and then
			// decrements. Starting at 60 it shows 60s, 59s and so on down to 1s. On the run where
			// the value is 0 it restores the request button instead of rescheduling, about 60
			// seconds after success.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (countdownSeconds > 0) {
						countDownText.setText(countdownSeconds + "s");
						handler.postDelayed(this, 1000);
						countdownSeconds--;
					} else {
						getCodeButton.setVisibility(View.VISIBLE);
						countDownText.setVisibility(View.GONE);
					}
				}
			});
			break;
		case verifyStepRequest:
			// Passes the field's current text as the verified code; ModifyActivity sends it again
			// with step 3.
			ModifyActivity.start(this, account, codeInput.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		// The base class decides first whether the error was handled. Its answer is returned
		// unless the tag matches requestCodeRequest.
		boolean handler = super.handleResponseError(msg);
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
		case requestCodeRequest:
			handler = false;
			break;
		default:
			break;
		}
		return handler;
	}

	@Override
	public void initView(View rootView) {
		// Read before showMaskedHint runs, because it formats mobile.
		mobile = getIntent().getStringExtra("mobile");
		account = getIntent().getStringExtra("account");
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources("短信验证");
		hintText = (TextView) findViewById(R.id.tv_enter_hint);
		nextButton = (TextView) findViewById(R.id.tv_next);
		getCodeButton = (TextView) findViewById(R.id.get_verifiy_code);
		countDownText = (TextView) findViewById(R.id.count_down);
		codeInput = (EditText) findViewById(R.id.et_verification_code);
		showMaskedHint();
		setListeners();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_next:
			String smsCode = codeInput.getText().toString();
			if (!TextUtils.isEmpty(smsCode)) {
				verifyCode(smsCode);
			} else {
				CommonUtils.showMessage("短信验证码不能为空");
			}
			break;
		case R.id.get_verifiy_code:
			requestSmsCode();
			break;
		default:
			break;
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onDestroy() {
		// Drops the pending countdown runnable so it does not touch views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
