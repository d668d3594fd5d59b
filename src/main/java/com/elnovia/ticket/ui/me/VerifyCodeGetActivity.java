/*
 * Checks a code sent to the user's phone or email, then opens a password page. The get-code button
 * first opens an image-captcha dialog. Confirming the captcha sends the code request, and the
 * response swaps the button for a 60-second countdown. Next submits the typed code with a digest
 * signature. On success the returned string goes as "uuid" to the page picked by targetType, and
 * this activity finishes. Responses reach handleResponse and are told apart by three request
 * codes.
 */
package com.elnovia.ticket.ui.me;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 验证码获取
 */
public class VerifyCodeGetActivity extends BaseActivity implements View.OnClickListener {
	/** 类型，1->手机，其它->邮箱 */
	private int type;
	/** 手机或邮箱 */
	private String userName;
	/** 目标页面，1->修改支付密码，2->设置支付密码，其它->修改登录密码 */
	private int targetType;

	/**
	 * These are the what values handleResponse switches on; they must stay final with constant
	 * values to serve as case labels.
	 */
	public final int sendCodeRequestCode = 3;
	public final int checkPasswordRequestCode = 4;
	public final int imageRequestCode = 100;

	TextView hintText;
	EditText codeInput;
	TextView getCodeButton;
	/** 60倒计时 */
	TextView countDownText;
	/** 图片显示验证码 */
	NetworkImageView imageVerify;
	/**
	 * Reset to 60 on every send and decremented by countDownRunnable.
	 */
	int countDownSeconds = 60;
	Handler handler = new Handler();

	/** 图片验证码弹窗 */
	private void showImageVerifyDialog() {
		// The captcha request goes out before imageVerify is bound below; handleResponse checks
		// imageVerify for null before filling it.
		requestImageCode();
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_verify, null);
		final EditText input = (EditText) view.findViewById(R.id.input_image_verify);
		input.requestFocus();
		imageVerify = (NetworkImageView) view.findViewById(R.id.image_verify);
		ImageView change = (ImageView) view.findViewById(R.id.change);
		TextView cancel = (TextView) view.findViewById(R.id.button_cancel);
		TextView ok = (TextView) view.findViewById(R.id.button_ok);
		// Fetches a fresh captcha into the same image view.
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestImageCode();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty captcha keeps the dialog open; otherwise the keyboard is hidden and the
				// dialog dismissed before sending.
				if (TextUtils.isEmpty(input.getText().toString())) {
					input.requestFocus();
					CommonUtils.showToast("请输入图形验证码");
				} else {
					CommonUtils.hideSoftInput(VerifyCodeGetActivity.this, input);
					dialog.dismissDialog();
					sendVerifyCode(input.getText().toString());
				}
			}
		});
		dialog.setButtonStyle(3);
		dialog.addContentView(view);
	}

	/** 倒计时 */
	Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick shows the value, schedules the next tick a second later, then decrements:
			// from 60 it shows 60s down to 1s, and the following tick sees 0 and restores the
			// button.
			if (countDownSeconds > 0) {
				countDownText.setText(countDownSeconds + "s");
				handler.postDelayed(this, 1000);
				countDownSeconds--;
			} else {
				getCodeButton.setVisibility(View.VISIBLE);
				countDownText.setVisibility(View.GONE);
			}
		}
	};

	/** 发送验证码 */
	private void sendVerifyCode(String imageCode) {
		showWaiting();
		// Reset before the request so a repeated send counts down from 60 again.
		countDownSeconds = 60;
		ApiRequest request = new ApiRequest(1, ApiEndpoints.msgCodeUrl, getSuccessListener(sendCodeRequestCode),
				getErrorListener(sendCodeRequestCode));
		request.addParam("username", userName);
		// type 1 selects the phone name type; any other value selects email.
		String nameType = AppConfig.NAME_TYPE_PHONE;
		if (type == 1)
			nameType = AppConfig.NAME_TYPE_PHONE;
		else
			nameType = AppConfig.NAME_TYPE_EMAIL;
		request.addParam("nameType", nameType);
		request.addParam("codeType", AppConfig.CODE_TYPE);
		request.addParam("imageCode", imageCode);
		executeRequest(request);
	}

	/** 请求图片验证码 */
	private void requestImageCode() {
		executeRequest(new ApiRequest(1, ApiEndpoints.imgCodeMsgUrl, getSuccessListener(imageRequestCode),
				getErrorListener(imageRequestCode)));
	}

	/** 提交验证码 */
	private void submitVerifyCode() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.checkMobileCodeUrl, getSuccessListener(checkPasswordRequestCode),
				getErrorListener(checkPasswordRequestCode));
		final LoginSuccessInfo info = new LoginSuccessInfo();
		String userId = info.getUserId();
		String code = codeInput.getText().toString();
		// The sign digests user id, typed code and salt concatenated in that order; only code and
		// sign are added as parameters here.
		String signSource = userId + code + AppConfig.SIGN_SALT;
		request.addParam("code", code);
		request.addParam("sign", CommonUtils.digest(signSource));
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_verifycode;
	}

	@Override
	public void handleResponse(Message msg) {
		// The base handler runs first, then the waiting dialog is hidden for every response.
		super.handleResponse(msg);
		hideWaitingDialog();
		ResultObject obj = (ResultObject) msg.obj;
		switch (msg.what) {
		case imageRequestCode:
			// Null until the captcha dialog has been built.
			if (imageVerify != null) {
				imageVerify.setDefaultImageResId(R.drawable.loading_code);
				imageVerify.setImageUrl((String) obj.getData(),
						QBaoApplication.getInstance().getImageLoader());
			}
			break;
		case sendCodeRequestCode:
			CommonUtils.showToast(obj.getMessage());
			// The button is hidden, the countdown shown, and the first tick runs at once.
			getCodeButton.setVisibility(View.GONE);
			countDownText.setVisibility(View.VISIBLE);
			handler.post(countDownRunnable);
			break;
		case checkPasswordRequestCode:
			if (obj == null) {
				CommonUtils.showToast("设置交易密码失败");
				break;
			}
			// The data string becomes the uuid extra: targetType 1 opens modify payment password,
			// 2 set payment password, any other value modify login password.
			if (obj.isSuccess()) {
				String data = (String) obj.getData();

				if (targetType == 1) {
					Intent intent = new Intent();
					intent.setClass(this, ModifyPaymentPasswordActivity.class);
					intent.putExtra("uuid", data);
					startActivity(intent);
				} else if (targetType == 2) {
					Intent intent = new Intent();
					intent.setClass(this, SetPaymentPasswordActivity.class);
					intent.putExtra("uuid", data);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, ModifyLoginPasswordActivity.class);
					intent.putExtra("uuid", data);
					startActivity(intent);
				}
				// Finishing keeps this page out of the back stack once the code is accepted.
				finish();
			} else {
				CommonUtils.showToast(obj.getMessage());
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
	public void initView(View parent) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.security_verify);
		titleBarLayout
				.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainText( getString(R.string.next), getResources().getColor(R.color.color_999999));
		hintText = (TextView) findViewById(R.id.verify_hint);
		codeInput = (EditText) findViewById(R.id.code_number_et);
		getCodeButton = (TextView) findViewById(R.id.get_verifiy_code);
		countDownText = (TextView) findViewById(R.id.count_down);
		titleBarLayout.setOnMainRightClickListener(this);
		getCodeButton.setOnClickListener(this);
		// Missing extras default to type 1 (phone) and targetType 2 (set payment password).
		type = getIntent().getIntExtra("type", 1);
		targetType = getIntent().getIntExtra("targetType", 2);
		userName = getIntent().getStringExtra("userName");
		// The account is masked before display, with different mask arguments for phone and email.
		if (type == 1) {
			hintText.setText(getString(R.string.verify_code_phone_hint,
					CommonUtils.maskText(userName, 3, 4)));
		} else {
			hintText.setText(getString(R.string.verify_code_email_hint,
					CommonUtils.maskText(userName, 2, 4)));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.get_verifiy_code:
			showImageVerifyDialog();
			break;
		// The title bar's right "next" text; an empty code shows a toast instead of submitting.
		case R.id.ll_right_main:
			if (TextUtils.isEmpty(codeInput.getText().toString())) {
				CommonUtils.showToastRes(R.string.codenumber_null);
			} else {
				submitVerifyCode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed so the countdown cannot touch views after destroy; the handler
		// is nulled only afterwards.
		handler.removeCallbacks(countDownRunnable);
		handler = null;
		super.onDestroy();
	}
}
