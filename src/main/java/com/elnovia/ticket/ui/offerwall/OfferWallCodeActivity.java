/*
 * Runs the phone-registration screen for the offer wall. The user enters a phone number and
 * requests an SMS code, then submits the number together with the code. Both calls go through
 * executeRequest with tags 257 (send code) and 256 (register), and handleResponse dispatches on
 * those tags. A successful 257 starts the shared CountdownHelper singleton, which swaps the code
 * button for a seconds counter. A successful 256 saves a registered flag, stops the countdown and
 * routes back according to the "id" extra. The cancel, back and register-success paths all stop
 * the countdown.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.eventbus.TaskDetailEvent;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.CountdownHelper;

import de.greenrobot.event.EventBus;

public class OfferWallCodeActivity extends BaseActivity implements View.OnClickListener {
	private TextView codeButton;
	private TextView countDownText;
	private TextView cancelButton;
	private TextView confirmButton;
	private EditText phoneEdit;
	private EditText codeEdit ;
	/**
	 * Holds the "id" extra. handleResponse compares it with the two page names to pick where to go
	 * after registering; any other value is passed on as a task id.
	 */
	private String sourcePage = "";
	/**
	 * Read from the "type" extra and handed to OfferWallListActivity.start. start() below sets
	 * only "id", so this is null for screens opened that way.
	 */
	private String sourceType = "";

	@Override
	public int getLayoutId() {
		return R.layout.activity_offer_wall_code;
	}

	@Override
	public void handleResponse(Message msg) {
		// msg.what is the tag given to getSuccessListener. The waiting dialog opened by
		// submitRegister or requestSmsCode is closed before dispatch.
		super.handleResponse(msg);
		hideWaitingDialog();
		int type = msg.what;
		ResultObject result = (ResultObject) msg.obj;
		switch (type) {
		case 256:
			PrefsHelper.open("client").putString("isregister", "true");
			// The countdown is stopped before leaving because CountdownHelper is a singleton whose
			// callback refers to this activity's views.
			CountdownHelper.getInstance().stop();
			
			// 判断来自列表还是详情从而返回不同的页面
			if(sourcePage.equals("OfferWallActivity")){
				OfferWallListActivity.start(this, sourceType);
			}else if(sourcePage.equals("OfferWallDetailActivity")){
				// The detail page stays on the back stack and is subscribed to EventBus, so
				// posting TaskDetailEvent makes it reload instead of opening a second copy.
				EventBus.getDefault().post(new TaskDetailEvent());
			}else{
				// Any other value is treated as a task id and opens the detail page in mode 258.
				OfferWallDetailActivity.start(this, sourcePage, 258);
			}
			
			finish();			
			break;
		case 257:
			CommonUtils.showToast("短信验证码已发送到手机");
			
			// Counts down from 60. Each tick hides the code button and shows the remaining
			// seconds; when it finishes, the counter is hidden and the button returns reading
			// 重新获取.
			CountdownHelper.getInstance().start(60, new CountdownHelper.Callback() {
			
				@Override
				public void onFinish() {
					codeButton.setText("重新获取");
					codeButton.setVisibility(View.VISIBLE);
					countDownText.setVisibility(View.GONE);
				}

				@Override
				public void onTick(int secondes) {
					codeButton.setVisibility(View.GONE);
					countDownText.setVisibility(View.VISIBLE);
					countDownText.setText(secondes+"");
				}

			});
			break;
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// Closes the waiting dialog for either tag. The switch has no cases, so error reporting is
		// left to BaseActivity.
		hideWaitingDialog();
		int type = msg.what;
		ResultObject result = (ResultObject) msg.obj;
		switch (type) {

		}
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View contentView) {
		sourcePage = getIntent().getStringExtra("id");
		sourceType = getIntent().getStringExtra("type");
		codeButton = (TextView) $(R.id.offer_wall_verifiy_code);
		countDownText = (TextView) $(R.id.offer_wall_count_down);
		cancelButton = (TextView) $(R.id.offer_wall_verifiy_cancel);
		confirmButton = (TextView) $(R.id.offer_wall_verifiy_confrim);
		phoneEdit = (EditText) $(R.id.offer_wall_phone_edit);
		codeEdit = (EditText) $(R.id.offer_wall_ver_edit);
		bindClickListeners();
	}

	private void bindClickListeners() {
		codeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CountdownHelper.getInstance().stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.offer_wall_verifiy_code:
			String phone = phoneEdit.getText().toString().trim();
			// Only emptiness of the trimmed number is checked before the code is requested.
			if (!TextUtils.isEmpty(phone)) {
				requestSmsCode(phone);
			} else {
				CommonUtils.showToast("请输入手机号");
			}
			break;
		case R.id.offer_wall_verifiy_cancel:
			CountdownHelper.getInstance().stop();
			finish();
			break;
		case R.id.offer_wall_verifiy_confrim:
			String phoneText = phoneEdit.getText().toString().trim();
			String codes = codeEdit.getText().toString().trim();
			// The phone is checked before the code, so with both fields empty only the phone
			// prompt appears.
			if (TextUtils.isEmpty(phoneText)) {
				CommonUtils.showToast("请输入手机号");
			} else if (TextUtils.isEmpty(codes)) {
				CommonUtils.showToast("请输入验证码");
			} else {
				submitRegister(phoneText, codes);
			}
			break;
		}
	}

	public static void start(Context context, String sourcePage) {
		Intent intent = new Intent(context, OfferWallCodeActivity.class);
		intent.putExtra("id", sourcePage);
		context.startActivity(intent);
	}

	/**
	 * 手机号码注册，提交验证码
	 */
	private void submitRegister(String phone, String codes) {
		showWaiting();
		// Tag 256 routes the reply to the register branch of handleResponse.
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.mobileRegisterTaskUrl,
				getSuccessListener(256),
				getErrorListener(256));
		request.addParam("mobileNo", phone);
		request.addParam("smsCode", codes);
		executeRequest(request);
	}

	/**
	 * 发送验证码请求接口
	 */
	public void requestSmsCode(String phone) {
		showWaiting();
		// Tag 257 routes the reply to the branch that starts the countdown.
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.smsCodeSendApiUrl,
				getSuccessListener(257),
				getErrorListener(257));
		request.addParam("mobile", phone);
		request.addParam("biz", "task");
		executeRequest(request);
	}
	
}
