/*
 * Withdraws a typed amount from the merchant balance to a bank card. initView builds the form and
 * loads the default card (code 100). The confirm button runs checkWithdraw (code 102). If the
 * balance covers the charges, WithdrawCodeActivity opens for result 103; otherwise a dialog offers
 * the maximum amount. When that screen returns a password and SMS code, withdraw posts the
 * withdrawal (code 101), and its reply opens the success screen. Card choice goes through
 * BankWithdrawActivity (result 104), and the title-bar text loads the withdrawal description (code
 * 105).
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.MerchantCardModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.Tips;
import com.elnovia.ticket.model.WithdrawPreModel;
import com.elnovia.ticket.model.WithdrawRecordModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.me.recharge.RechargeInfoActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.math.BigDecimal;

public class ShopWithdrawActivity extends BaseActivity {

	@Override
	public void initView(View view) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1508);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("\u5546\u5bb6\u63d0\u73b0");
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.string.withdraw_introduction, TitleBarLayout.ContentType.TEXT);
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1511);
				loadTips();
			}
		});
		confirmWithdrawButton = (TextView) findViewById(R.id.comfirm_withdraw);
		selectBankLayout = (LinearLayout) findViewById(R.id.select_bank_layout);

		cardNameText = (TextView) findViewById(R.id.card_name);
		cardIdText = (TextView) findViewById(R.id.card_id);
		bankIcon = (ImageView) findViewById(R.id.icon_bank);
		amountInput = (EditText) findViewById(R.id.amount_et);
		withdrawAmountText = (TextView) this.findViewById(R.id.withdraw_amount_tv);
		// Colours are passed as decimal strings because the helper takes string arrays; text
		// pieces, colours and sizes pair by index.
		String color1 = String.valueOf(this.getResources().getColor(R.color.color_999999)); 
		String color2 = String.valueOf(this.getResources().getColor(R.color.color_eb593b)); 

		// The available amount comes from the "withdrawAmount" extra, 0 if absent, formatted by
		// formatPrice.
		ViewInitHelper.initTextViewWithSpannableString(withdrawAmountText,
		new String[] { "\u53ef\u63d0\u73b0\u91d1\u989d", "\uffe5" + CommonUtils.formatPrice(this.getIntent().getLongExtra("withdrawAmount",0))  }, 
		new String[] { color1, color2 }, new String[] { "13", "13" });
		
		confirmWithdrawButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1509);
				checkWithdraw();
			}
		});
		selectBankLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopWithdrawActivity.this, BankWithdrawActivity.class);
				// The picked card comes back under the same "model" key and is applied in
				// onActivityResult for code 104.
				intent.putExtra("model", selectedCard);
				startActivityForResult(intent, 104);		
			}
		});
		// keeps at most two decimals and no leading zero before a digit
		amountInput.addTextChangedListener(new TextWatcher()  {

            @Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
            @Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                // Keeps two decimal digits. Example: for "12.345" the dot is at index 2 and
                // 6-1-2=3>2, so the text becomes "12.34". setText re-enters this callback, which
                // then passes.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2 + 1);
                        amountInput.setText(s);
                        amountInput.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    amountInput.setText(s);
                    amountInput.setSelection(2);
                }

                // A leading zero followed by anything but a dot collapses to "0": "05" becomes
                // "0". The setText call re-runs this callback, which then updates the button.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        amountInput.setText(s.subSequence(0, 1));
                        amountInput.setSelection(1);
                        return;
                    }
                }
                // Reads the field rather than s, so the button follows the text after any rewrite
                // above.
                if (TextUtils.isEmpty(amountInput.getText().toString())) {
                	confirmWithdrawButton.setEnabled(false);
                } else {
                	confirmWithdrawButton.setEnabled(true);
                }
            }

            @Override
			public void afterTextChanged(Editable s) {

            }
        });
		loadBankCard();
	}
	private TextView confirmWithdrawButton;
	private LinearLayout selectBankLayout;
	private TextView cardNameText;
	private TextView cardIdText;
	/**
	 * Set by the code-100 reply or by result 104; withdraw reads its id, so the card must be
	 * loaded first.
	 */
	private MerchantCardModel selectedCard;
	private ImageView bankIcon;
	private EditText amountInput;
	private TextView withdrawAmountText;
	public void loadBankCard(){
		showWaiting();
		executeRequest(new ApiRequest(1, ApiEndpoints.merchantCardDefaultUrl, getSuccessListener(100, MerchantCardModel.class), getErrorListener(100)));
	}
	public void withdraw(String tradePwd, String verifyCode){
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.withdrawalsBUrl, getSuccessListener(101, WithdrawRecordModel.class), getErrorListener(101));
		request.addParam("bundBankId", selectedCard.getId());
		String amount = amountInput.getText().toString();
		// Converts the typed amount to the smallest unit: "12.34" × 100 = 1234; longValue drops
		// any further fraction. BigDecimal throws on text it cannot parse.
		request.addParam("amount",String.valueOf(new BigDecimal(amount).multiply(new BigDecimal(100)).longValue()));
		// The trade password is sent only after encryptPassword combines it with the stored user
		// name.
		request.addParam("tradePwd", CommonUtils.encryptPassword( tradePwd, new LoginRequestInfo().userName));
		request.addParam("verifyCode", verifyCode);
		executeRequest(request);
	}
	public void checkWithdraw(){
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.withdrawalsBeforeUrl, getSuccessListener(102, WithdrawPreModel.class), getErrorListener(102));
		String amount = amountInput.getText().toString();
		// The pre-check sends the amount with the same conversion as withdraw, so both requests
		// agree.
		request.addParam("amount",String.valueOf(new BigDecimal(amount).multiply(new BigDecimal(100)).longValue()));
		executeRequest(request);
	}
	
	/**
	 * Overwritten by every code-105 reply; the description is fetched again on each tap.
	 */
	String tipDesc;
	public void loadTips(){
		showWaiting();
		executeRequest(new ApiRequest(1, ApiEndpoints.withdrawalsDescUrl, getSuccessListener(105, Tips.class), getErrorListener(105)));
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_shop_withdraw;
	}
	@Override
	public void handleResponse(Message msg) {
		// The dialog is hidden before the null check, so an empty result still stops the spinner.
		hideWaitingDialog();
		int type = msg.what;
		ResultObject ro = (ResultObject) msg.obj;
		if(ro == null){
			return;
		}
	        WithdrawRecordModel model;
		switch (type) {
		case 100:
			selectedCard = (MerchantCardModel) ro.getData();
			// The same card rendering is repeated for result 104 in onActivityResult.
			cardNameText.setText(selectedCard.getBankName());
			cardIdText.setText("\u5c3e\u53f7" + selectedCard.getBankCard()+"\u50a8\u84c4\u5361");
			bankIcon.setImageResource(CommonUtils.getBankIconRes(selectedCard.getBankName()));
			break;
		case 101:
			model = (WithdrawRecordModel) ro.getData();
			Intent intent = new Intent();
			intent.setClass(this, WithdrawSuccessActivity.class);
			intent.putExtra("model", model);
			startActivity(intent);
			// Finishing removes the filled form, so going back from the success screen skips it.
			finish();
			break;
		case 102:
			final WithdrawPreModel preModel = (WithdrawPreModel) ro.getData();
			if (preModel.isBalanceCondition()) {
				WithdrawCodeActivity.start(this, 103, new LoginSuccessInfo().getBindingMobile(), "withdraw");
			} else {
				// The message embeds the charges and the maximum withdrawable amount, each
				// formatted by formatPrice.
				String tip = "\u8d26\u6237\u5269\u4f59\u91d1\u989d\u4e0d\u8db3\u4ee5\u652f\u53d6\u63d0\u73b0\u624b\u7eed\u8d39" + CommonUtils.formatPrice(preModel.getCharges()) + ",\u5f53\u524d\u6700\u5927\u53ef\u63d0\u73b0\u91d1\u989d\u4e3a" + CommonUtils.formatPrice(preModel.getMaxWithdrawAmount());
		        final CustomAlertDialog dialog = new CustomAlertDialog(this);
		        dialog.addContentText(tip,Gravity.CENTER);
		        dialog.setButtonStyle(0); 
		        dialog.setConfirmButtonText("\u5168\u90e8\u63d0\u73b0", new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {
						dialog.dismissDialog();
						// The maximum is written into the input before the code screen opens,
						// because withdraw later re-reads and parses this text.
						amountInput.setText(CommonUtils.formatPrice(preModel.getMaxWithdrawAmount()));
						WithdrawCodeActivity.start(ShopWithdrawActivity.this, 103, new LoginSuccessInfo().getBindingMobile(), "withdraw");
					}
				});
		        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismissDialog();
						
					}
				});
		            
				}
			break;
		case 105:
			Tips tips = (Tips) ro.getData();
			tipDesc= tips.getDesc();
			// Reuses the intent variable declared under case 101; it is in scope across the switch
			// and assigned here before use.
			intent = new Intent(this, RechargeInfoActivity.class);
			intent.putExtra("info", tipDesc);
			intent.putExtra("title", "\u63d0\u73b0\u8bf4\u660e");
			startActivity(intent);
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
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// WithdrawCodeActivity returns the password and code under these two keys when its submit
		// succeeds.
		if (requestCode == 103 && data !=null ) {
			withdraw(data.getStringExtra("trade_password"), data.getStringExtra("verification_code"));
		}
		if (requestCode == 104 && data!=null) {
			selectedCard = (MerchantCardModel) data.getSerializableExtra("model");
			cardNameText.setText(selectedCard.getBankName());
			cardIdText.setText("\u5c3e\u53f7" + selectedCard.getBankCard()+"\u50a8\u84c4\u5361");
			bankIcon.setImageResource(CommonUtils.getBankIconRes(selectedCard.getBankName()));
		}
	}
}
