/*
 * Collects an SMS verification code and a trade password in a window-width screen and returns them
 * to the caller. Tapping the get-code view posts the "phone" and "biz" extras (code 100). On the
 * reply, the view is hidden and a handler countdown runs until countDown reaches 0, then the view
 * shows again. Submitting from the title-bar button or the keyboard's done action checks both
 * fields. It then finishes with RESULT_OK and the extras "trade_password" and "verification_code".
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.WithdrawPreModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

public class WithdrawCodeActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText;
	private EditText tradePwdInput;
	private EditText verifyCodeInput;
	private TextView getVerifyCodeButton;

	TextView countDownText;
	/**
	 * Shared by the countdown runnable, which decrements it, and onClick, which resets it to 60.
	 */
	int countDown = 60;
	/**
	 * Bound to the thread that creates the activity; onDestroy removes everything posted to it.
	 */
	Handler handler = new Handler();

	private void submit() {
		// The trimmed check also rejects whitespace-only input; the code is checked before the
		// password, so only one toast shows.
		if (TextUtils.isEmpty(verifyCodeInput.getText().toString())
				|| TextUtils.isEmpty(verifyCodeInput.getText().toString().trim())) {
			CommonUtils.showToast(CommonUtils.getString(R.string.str_input_verification_code));
		} else if (TextUtils.isEmpty(tradePwdInput.getText().toString())
				|| TextUtils.isEmpty(tradePwdInput.getText().toString().trim())) {
			CommonUtils.showToast(CommonUtils.getString(R.string.str_input_pwd));
		} else {
			Intent intent = new Intent();
			// Values are returned untrimmed, exactly as typed.
			intent.putExtra("trade_password", tradePwdInput.getText().toString());
			intent.putExtra("verification_code", verifyCodeInput.getText().toString());
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		}
	}

	public void requestVerifyCode() {
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.smsCodeSendApiUrl,
				getSuccessListener(100, WithdrawPreModel.class),
				getErrorListener(100));
		request.addParam("mobile", getIntent().getStringExtra("phone"));
		request.addParam("biz", getIntent().getStringExtra("biz"));
		executeRequest(request);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_withdraw_code;
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		int type = msg.what;
		ResultObject ro = (ResultObject) msg.obj;
		if (ro == null) {
			return;
		}
		switch (type) {
		case 100:
			CommonUtils.showToast("\u77ed\u4fe1\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u5230\u624b\u673a");
			getVerifyCodeButton.setVisibility(View.GONE);
			countDownText.setVisibility(View.VISIBLE);
			// counts down once a second, then shows the button again
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Example: starting from 60, ticks show "60s" down to "1s", one per second.
					// The next tick finds 0 and restores the view, about 60 seconds after the
					// reply.
					if (countDown > 0) {
						countDownText.setText(countDown + "s");
						handler.postDelayed(this, 1000);
						countDown--;
					} else {
						getVerifyCodeButton.setVisibility(View.VISIBLE);
						countDownText.setVisibility(View.GONE);
					}

				}
			});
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
	public void initView(View view) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("\u8f93\u5165\u4ea4\u6613\u5bc6\u7801");
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.drawable.btn_ok,
				TitleBarLayout.ContentType.IMAGE);
		// Width fills the window, and height wraps the content.
		this.getWindow().setLayout(TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT);
		titleText = (TextView) findViewById(R.id.withdraw_code_title);
		tradePwdInput = (EditText) findViewById(R.id.trade_pwd);
		verifyCodeInput = (EditText) findViewById(R.id.verification_code);
		getVerifyCodeButton = (TextView) findViewById(R.id.get_verifiy_code);
		countDownText = (TextView) findViewById(R.id.count_down);
		titleText.setText("\u8bf7\u8f93\u5165" + getIntent().getStringExtra("phone")
				+ "\u6536\u5230\u7684\u77ed\u4fe1\u9a8c\u8bc1\u7801");
		getVerifyCodeButton.setOnClickListener(this);

		verifyCodeInput
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							submit();
						}
						// Returning false lets the default editor-action handling still run after
						// submit.
						return false;
					}
				});

		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				submit();
			}
		});
	}

	public static void start(Activity context, int requestCode, String phone,
			String biz) {
		Intent intent = new Intent();
		intent.setClass(context, WithdrawCodeActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("biz", biz);
		context.startActivityForResult(intent, requestCode);
	}

	public static void startForResult(Activity context, int requestCode, String phone, String biz) {
		// Identical to start; both launch for a result.
		start(context, requestCode, phone, biz);
	}

	@Override
	protected void onDestroy() {
		// Drops a pending countdown tick so it cannot touch views after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.get_verifiy_code){
			requestVerifyCode();
			// The reset happens as the request is sent; the view is hidden during a countdown, so
			// a running countdown is not reset.
			countDown = 60;
		}
	}
}
