package com.elnovia.ticket.ui.me;

import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.DesUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 修改登录密码：由PasswordChangePresenter和验证码校验打开，"uuid"是校验的结果。
 * 新密码与设置密码一样加密后提交到setPassWordUrl，uuid一并提交。
 */
public class ModifyLoginPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText passwordInput;

	private ImageView eyeToggleIcon;

	private boolean passwordHidden = true;

	private String uuid = "";

	private final int requestType = 256;

	/**
	 * 与找回密码相同的规则：8到20位，须同时含字母和数字
	 */
	private boolean validatePassword(String password) {
		if (TextUtils.isEmpty(password)) {
			CommonUtils.showToast("密码不能为空");
			return false;
		}
		if (password.length() < 8 || password.length() > 20) {
			CommonUtils.showToast(R.string.password_length_error);
			return false;
		}
		if (!CommonUtils.isLetterAndNumber(password)) {
			CommonUtils.showToast(R.string.password_letter_number_error);
			return false;
		}
		return true;
	}

	private void requestModifyPassword(String password) {
		showWaiting();
		String encryposStr = "";
		try {
			encryposStr = DesUtils.encryptToString(password, "YOUR_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ApiRequest request = new ApiRequest(1, ApiEndpoints.setPassWordUrl, getSuccessListener(requestType),
				getErrorListener(requestType));
		request.addParam("passWord", encryposStr);
		if (!TextUtils.isEmpty(uuid)) {
			request.addParam("uuid", uuid);
		}
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_set_password;
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		if (msg.what != requestType || result == null) {
			return;
		}
		if (result.isSuccess()) {
			LoginSuccessInfo info = new LoginSuccessInfo();
			info.setIsSetPassword(1);
			info.save();
			CommonUtils.showToast("密码修改成功");
			setResult(RESULT_OK);
			finish();
		} else {
			CommonUtils.showToast(result.getMessage());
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
		titleBarLayout.setDefaultMiddResources("修改登录密码");
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

		passwordInput = (EditText) findViewById(R.id.bind_password);
		eyeToggleIcon = (ImageView) findViewById(R.id.bind_icon);
		findViewById(R.id.bing_text).setVisibility(View.GONE);
		TextView confirmButton = (TextView) findViewById(R.id.bind_confrim);

		eyeToggleIcon.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		String extra = getIntent().getStringExtra("uuid");
		uuid = extra == null ? "" : extra;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_icon:
			if (passwordHidden) {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				eyeToggleIcon.setImageResource(R.drawable.eye_close);
			} else {
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				eyeToggleIcon.setImageResource(R.drawable.eye_open);
			}
			passwordHidden = !passwordHidden;
			passwordInput.setSelection(passwordInput.getText().length());
			break;
		case R.id.bind_confrim:
			String password = passwordInput.getText().toString().trim();
			if (validatePassword(password)) {
				requestModifyPassword(password);
			}
			break;
		}
	}
}
