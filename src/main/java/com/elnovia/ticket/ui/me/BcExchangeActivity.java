/*
 * Lets the user exchange some count of a BcModel, passed as the "bc" extra, either to their own
 * account or to another account they type in. The shared exchangeNum is changed by the minus and
 * plus buttons or by typing. Every change goes through updateCouponViews, which redraws the count
 * and enables the buttons within 1 to the smaller of the model's exchangeNum and 100. Confirming
 * checks the account and count, asks for a trade password in a dialog, and then submitExchange
 * sends the request. A non-null result closes the screen with RESULT_OK.
 */
package com.elnovia.ticket.ui.me;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.BcModel;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

public class BcExchangeActivity extends BaseActivity implements
		View.OnClickListener {
	private BcModel bcModel;

	private TextView nameView;
	private TextView effectiveDateView;
	private TextView billExchangeAllView;
	private TextView selectExchangeView;
	private FrameLayout billSelfLayout;
	private FrameLayout billOtherLayout;

	private EditText otherAccountEdit;
	private ImageView closeButton;
	private TextView okButton;

	private ImageView minusCouponButton;
	private EditText couponNumEdit;
	private ImageView plusCouponButton;
	private TextView exchangeSelfTab;
	private TextView exchangeOtherTab;
	private TextView accountHintView;

	/**
	 * True when the own-account tab is chosen; it is set only by setExchangeMode and is read when
	 * confirming and when picking exchangeType.
	 */
	private boolean isSelfExchange;
	/**
	 * Count to exchange, starting at 1; it is shared by the buttons, the text watcher, the checks
	 * and the request.
	 */
	private int exchangeNum = 1;

	@Override
	public int getLayoutId() {
		return R.layout.activity_bc_exchange;
	}

	@Override
	public void initView(View rootView) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.ticket_exchange);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		// This extra is required: bcModel is read throughout the screen without a null check.
		bcModel = (BcModel) getIntent().getSerializableExtra(
				"bc");
		nameView = (TextView) findViewById(R.id.name);
		effectiveDateView = (TextView) findViewById(R.id.effectiveDate);
		billExchangeAllView = (TextView) findViewById(R.id.billExchangeAll);
		selectExchangeView = (TextView) findViewById(R.id.select_exchange);
		billSelfLayout = (FrameLayout) findViewById(R.id.bill_self);
		billOtherLayout = (FrameLayout) findViewById(R.id.bill_other);
		closeButton = (ImageView) findViewById(R.id.close);
		okButton = (TextView) findViewById(R.id.ok);
		otherAccountEdit = (EditText) findViewById(R.id.other_account);
		accountHintView = (TextView) findViewById(R.id.account_hint);
		minusCouponButton = (ImageView) findViewById(R.id.iv_minus_coupon);
		couponNumEdit = (EditText) findViewById(R.id.tv_coupon_num);
		plusCouponButton = (ImageView) findViewById(R.id.iv_plus_coupon);
		closeButton = (ImageView) findViewById(R.id.close);
		exchangeSelfTab = (TextView) findViewById(R.id.exchange_self_tab);
		exchangeOtherTab = (TextView) findViewById(R.id.exchange_other_tab);

		nameView.setText(bcModel.getName());
		effectiveDateView.setText("" + bcModel.getEffectiveDate());
		billExchangeAllView
				.setText("" + bcModel.getExchangeNum() + "");
		billSelfLayout.setOnClickListener(this);
		billOtherLayout.setOnClickListener(this);
		okButton.setOnClickListener(this);
		minusCouponButton.setOnClickListener(this);
		plusCouponButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		couponNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Typed text sets the count, with 0 passed as the default to
				// ViewInitHelper.getIntFromString; an out-of-range value only raises a toast here,
				// and the ok button checks it again.
				exchangeNum = ViewInitHelper.getIntFromString(s.toString(), 0);
				checkExchangeNum(exchangeNum);
				// Passing false leaves the EditText untouched; writing to it here would fire this
				// watcher again and move the cursor while the user types.
				updateCouponViews(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The watcher is already registered, so writing "1" into the field here also runs
		// onTextChanged; with a model count of 0 this first check already shows
		// str_bc_number_prompt_2. The tabs then start on the own account.
		updateCouponViews(true);
		setExchangeMode(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			// Another account must be non-blank before the count is checked, and the password is
			// asked for only when both checks pass.
			if (!isSelfExchange
					&& TextUtils
							.isEmpty(otherAccountEdit.getText().toString()
									.trim())) {
				CommonUtils.showToast("请输入他人的账号");
			} else if (checkExchangeNum(exchangeNum)) {
				showPasswordDialog();
			}
			break;
		case R.id.iv_minus_coupon:
			// Decrements any positive count, for example 5 to 4; a count of 0 or below is reset to
			// 1.
			if (exchangeNum > 0) {
				exchangeNum--;
				updateCouponViews(true);
			} else {
				exchangeNum = 1;
				updateCouponViews(true);
			}
			break;
		case R.id.iv_plus_coupon:
			// The upper bound is the smaller of the model's count and 100: with 30 available the
			// count stops at 30, and with 250 available it stops at 100.
			if (exchangeNum < Math.min(bcModel.getExchangeNum(), 100)) {
				exchangeNum++;
				updateCouponViews(true);
			}
			break;
		case R.id.bill_self:
			setExchangeMode(true);
			break;
		case R.id.bill_other:
			setExchangeMode(false);
			break;
		case R.id.close:
			// Clears the typed account; the clear button is visible only in the other-account
			// mode.
			otherAccountEdit.setText("");
			break;
		default:
			break;
		}
	}

	private void showPasswordDialog() {
		View contentView = LayoutInflater.from(BcExchangeActivity.this).inflate(
				R.layout.view_check_pwd, null);
		final EditText passwordEdit = (EditText) contentView
				.findViewById(R.id.password_ed);
		passwordEdit.requestFocus();
		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		dialog.setTitle("");
		dialog.setButtonStyle(0);
		dialog.addContentView(contentView);
		dialog.setConfirmButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty password keeps the dialog open with focus back in the field; otherwise
				// the keyboard is hidden and the dialog dismissed before the request is sent.
				if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
					passwordEdit.requestFocus();
					CommonUtils.showToast(R.string.str_trade_pwd_null);
				} else {
					CommonUtils.hideSoftInput(BcExchangeActivity.this, passwordEdit);
					dialog.dismissDialog();
					BcExchangeActivity.this.submitExchange(passwordEdit.getText()
							.toString());
				}
			}
		});
		dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.hideSoftInput(BcExchangeActivity.this, passwordEdit);
				dialog.dismissDialog();
			}
		});
	}

	private void submitExchange(String pwd) {
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.exchangeBaoChouBillUrl,
				getSuccessListener(101),
				getErrorListener(101));
		request.addParam("billId", bcModel.getId());
		// exchangeType is 1 for the own account and 2 for another account.
		if (isSelfExchange) {
			request.addParam("exchangeType", String.valueOf(1));
		} else {
			request.addParam("exchangeType", String.valueOf(2));
		}
		request.addParam("exchangeNum", "" + exchangeNum);
		// In own-account mode this field holds the login name written by setExchangeMode, so
		// userName is filled in both modes.
		request.addParam("userName", otherAccountEdit.getText().toString());
		// Only the encrypted form of the password is added, encrypted by CommonUtils.encrypt keyed
		// on the login name; that same encrypted value also feeds the sign.
		String encodePwd = CommonUtils.encrypt(pwd,
				new LoginRequestInfo().userName);
		request.addParam("tradePassWord", encodePwd);
		// The sign is computed over the user id, the bill id and the encrypted password,
		// concatenated in that order.
		String sign = CommonUtils.encrypt(
				new LoginSuccessInfo().getUserId() + bcModel.getId() + encodePwd,
				"");
		request.addParam("sign", sign);
		executeRequest(request);
	}

	@Override
	public void handleResponse(Message response) {
		hideWaitingDialog();
		// Any non-null result counts as success: the screen returns RESULT_OK to its caller and
		// closes.
		if (response != null) {
			ResultObject result = (ResultObject) response.obj;
			if (result != null) {
				CommonUtils.showToast("");
				BcExchangeActivity.this.setResult(RESULT_OK);
				BcExchangeActivity.this.finish();
			}
		}
	}

	@Override
	public boolean handleResponseError(Message response) {
		hideWaitingDialog();
		return super.handleResponseError(response);
	}

	private void updateCouponViews(boolean needUpdateEt) {
		// Writes the count into the field and moves the cursor to its end; callers pass false when
		// the change came from the field itself.
		if (needUpdateEt) {
			couponNumEdit.setText("" + exchangeNum);
			couponNumEdit.setSelection(couponNumEdit.getText().toString()
					.length());// 控制光标始终位于输入框末尾
		}
		// Redraws the count in selectExchangeView, with text sizes 23 and 15 for its two parts.
		ViewInitHelper.initTextViewWithSpannableString(selectExchangeView,
				new String[]{"" + exchangeNum, ""}, new String[]{
						String.valueOf(Color.parseColor("")),
						String.valueOf(Color.parseColor(""))}, new String[]{
						"23", "15"});
		// Minus is disabled at 1 or below and plus is disabled at the cap; with a cap of 3, a
		// count of 3 greys out plus and a count of 1 greys out minus.
		if (exchangeNum <= 1) {
			minusCouponButton.setEnabled(false);
			minusCouponButton.setImageResource(R.drawable.icon_minus_coupon_disable);
		} else {
			minusCouponButton.setEnabled(true);
			minusCouponButton.setImageResource(R.drawable.icon_minus_coupon);
		}
		if (exchangeNum >= Math.min(bcModel.getExchangeNum(), 100)) {
			plusCouponButton.setEnabled(false);
			plusCouponButton.setImageResource(R.drawable.icon_plus_coupon_disable);
		} else {
			plusCouponButton.setEnabled(true);
			plusCouponButton.setImageResource(R.drawable.icon_plus_coupon);
		}
	}

	private boolean checkExchangeNum(int exchangeNum) {
		// The checks run in this order, so with 150 available a count of 120 reports
		// str_bc_number_prompt_3 rather than prompt_2. The result is true only for 1 up to the
		// smaller of the model count and 100.
		if (exchangeNum < 1) {
			CommonUtils.showToast(R.string.str_bc_number_prompt_1);
		} else if (exchangeNum > 100) {
			CommonUtils.showToast(R.string.str_bc_number_prompt_3);
		} else if (exchangeNum > bcModel.getExchangeNum()) {
			CommonUtils.showToast(R.string.str_bc_number_prompt_2);
		} else {
			return true;
		}
		return false;
	}

	private void setExchangeMode(boolean isSelf) {
		isSelfExchange = isSelf;
		if (isSelf) {
			// Own-account mode fills in the login name, locks the field and hides the clear
			// button; the other mode empties the field for typing.
			otherAccountEdit.setText(new LoginRequestInfo().userName);
			otherAccountEdit.setEnabled(false);
			closeButton.setVisibility(View.GONE);
			accountHintView.setText("兑换成功后，您可以在我的票券中查看");
			Drawable drawable1 = getResources().getDrawable(
					R.drawable.pay_selected);
			// setCompoundDrawables draws a drawable only within its bounds, so each icon is first
			// given its minimum size.
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			exchangeSelfTab.setCompoundDrawables(drawable1, null, null, null);

			Drawable drawable2 = getResources().getDrawable(
					R.drawable.pay_unselect);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			exchangeOtherTab.setCompoundDrawables(drawable2, null, null, null);
		} else {
			otherAccountEdit.setText("");
			otherAccountEdit.setEnabled(true);
			closeButton.setVisibility(View.VISIBLE);
			accountHintView.setText("请确认号码无误，票券兑换后无法退回，您可以在宝筹兑换历史中查看兑换记录");
			// The selected and unselected icons swap between the two tabs, so the marked tab
			// always matches isSelfExchange.
			Drawable drawable1 = getResources().getDrawable(
					R.drawable.pay_unselect);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			exchangeSelfTab.setCompoundDrawables(drawable1, null, null, null);

			Drawable drawable2 = getResources().getDrawable(
					R.drawable.pay_selected);
			drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
					drawable2.getMinimumHeight());
			exchangeOtherTab.setCompoundDrawables(drawable2, null, null, null);
		}
	}
}
