/*
 * Collects the account name as the first step of password recovery and posts it with step 1 to the
 * forgot-password endpoint. On success it opens the SMS verification screen, passing the account
 * and the phone number the server returned. The account is saved into a field when the button is
 * clicked, so the response handler, which runs later, can forward it.
 */
package com.elnovia.ticket.ui.me.retrievepassword;

import android.content.Context;
import android.content.Intent;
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
 * 找回密码：输入账号页面
 */
public class EnterMobileActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private String account;
	private EditText accountInput;
	private TextView nextButton;

	/**
	 * Tag for the single request this screen sends. It is given to both the success and error
	 * listeners and matched in handleResponse; as a final field with a constant initializer it can
	 * serve as a case label.
	 */
	private final int requestType = 1;

	/**
	 * 启动
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, EnterMobileActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 提交数据
	 */
	private void submitAccount() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.forgotPasswordUrl, getSuccessListener(requestType), getErrorListener(requestType));
		request.addParam("username", account);
		request.addParam("step", "1");
		executeRequest(request);
	}

	public void setupData() {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setListeners() {
		nextButton.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_enter_mobile;
	}

	@Override
	public void handleResponse(Message msg) {
		// The waiting dialog opened in submitAccount is closed before the result is inspected.
		hideWaitingDialog();
		int what = msg.what;
		ResultObject result = (ResultObject) msg.obj;
		switch (what) {
			case requestType:
				// The response data is taken as the phone number bound to the account. An empty
				// value means no number is bound, so the flow stops with a message instead of
				// opening verification.
				String mobile = result.getData().toString();
				if (!TextUtils.isEmpty(mobile)) {
					// 验证码校验
					VerificationActivity.start(this, account, mobile);
				} else {
					CommonUtils.showMessage("有票账号所绑定的手机号为空");
				}
				break;

			default:
				break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View rootView) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources(CommonUtils.getString(R.string.str_retrieve_password));

		nextButton = (TextView) findViewById(R.id.tv_next);
		accountInput = (EditText) findViewById(R.id.et_account);

		// setListeners must follow the findViewById calls because it dereferences nextButton.
		setupData();
		setListeners();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_next:
				// Trimmed so input made only of spaces counts as empty and is rejected without a
				// request; the trimmed value stays in the field for handleResponse.
				account = accountInput.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					CommonUtils.showMessage("有票账号不能为空");
				} else {
					submitAccount();
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
