/*
 * Performs the final step of password recovery. It reads the account and verified SMS code from
 * the launching intent, checks the new password locally, and posts account, code and password with
 * step 3 to the forgot-password endpoint. A true result records a statistics event, shows a
 * success toast and returns to the login screen; any other result shows the server's message. An
 * eye icon toggles whether the password is shown in plain text.
 */
package com.elnovia.ticket.ui.me.retrievepassword;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 设置新密码
 */
public class ModifyActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
	private String account;
	private String smsCode;
	private String password;
	private EditText passwordInput;
	private TextView submitButton;
	private ImageView showPasswordToggle;
	/**
	 * Tracks whether passwordInput is masked. It starts true because the field begins masked, and
	 * onClick flips it after swapping the icon and transformation.
	 */
	private boolean passwordHidden = true;
	private boolean unusedFlag = true;

	private final int requestType = 1;

	/**
	 * 启动
	 */
	public static void start(Context context, String account, String smsCode) {
		Intent intent = new Intent();
		intent.setClass(context, ModifyActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("smsCode", smsCode);
		context.startActivity(intent);
	}

	/**
	 * 检验密码
	 * 
	 * @return boolean
	 */
	private boolean validatePassword() {
		// Stays false on every failed check; each failure shows one message and moves focus back
		// to the field.
		boolean right = false;

		// The trimmed value is stored in the field, so submitPasswordChange sends exactly what was
		// checked here.
		password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {

			CommonUtils.showMessage("密码不能为空");
			passwordInput.requestFocus();
		} else {

			int passwordLength = password.length();
			// The bounds are inclusive, so lengths 8 and 20 pass. A 5-character input such as
			// abc12 fails here before the character check runs.
			if (passwordLength < 8 || passwordLength > 20) {

				CommonUtils.showMessage(R.string.password_length_error);
				passwordInput.requestFocus();
				// Moves the cursor to the end of the text so the user can keep editing.
				passwordInput.setSelection(passwordLength);
			} else {

				// Reached only when the length is in range, so a failed input gets a single
				// specific message.
				if (!CommonUtils.isLetterAndNumber(password)) {

					CommonUtils.showMessage(R.string.password_letter_number_error);
					passwordInput.requestFocus();
					passwordInput.setSelection(passwordLength);
				} else {
					right = true;
				}
			}
		}
		return right;
	}

	/**
	 * 提交数据
	 */
	private void submitPasswordChange() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.forgotPasswordUrl, getSuccessListener(requestType), getErrorListener(requestType));
		request.addParam("username", account);
		request.addParam("smsCode", smsCode);
		request.addParam("password", password);
		request.addParam("step", "3");
		executeRequest(request);
	}

	public void setupData() {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setListeners() {
		showPasswordToggle.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_forgot_modify;
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		switch (msg.what) {
			case requestType:
				// Boolean.valueOf yields true only for the text true in any letter case. Other
				// data, such as false or an empty string, takes the failure branch and shows the
				// server message.
				boolean ischange = Boolean.valueOf(result.getData().toString());
				if (ischange) {
					StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1425);
					ToastUtil.showToast("密码修改成功");
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					// With CLEAR_TOP, if a login screen is already in the back stack, the
					// activities above it are removed; finish() removes this screen in either
					// case.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					CommonUtils.showMessage(result.getMessage());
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
		// Read first so account and smsCode are set before any click can submit.
		account = getIntent().getStringExtra("account");
		smsCode = getIntent().getStringExtra("smsCode");
		
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources(CommonUtils.getString(R.string.str_retrieve_password));

		passwordInput = (EditText) findViewById(R.id.login_new_password);
		showPasswordToggle = (ImageView) findViewById(R.id.show_new_password);
		submitButton = (TextView) findViewById(R.id.tv_submit);

		setupData();
		setListeners();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.show_new_password:
				if (passwordHidden) {
					showPasswordToggle.setImageResource(R.drawable.icon_hide_password);
					// HideReturnsTransformationMethod shows the text as typed, while
					// PasswordTransformationMethod masks it.
					passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					showPasswordToggle.setImageResource(R.drawable.icon_show_password);
					passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				passwordHidden = !passwordHidden;
				break;
			case R.id.tv_submit:
				// No request is sent unless validation passes, so password is set when
				// submitPasswordChange reads it.
				if (validatePassword()) {
					submitPasswordChange();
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
