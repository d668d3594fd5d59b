/*
 * Shows a single ledger entry in detail. initView reads the long "id" extra (0 when it is absent),
 * binds the title bar and every view, then calls loadDetail, which sends that id to the asset-flow
 * endpoint under request code 100. The parsed FinanceModel arrives in handleResponse, which fills
 * the views. It uses bizType, transType and storeName to decide which rows to show, and turns
 * numeric codes into text through the static label tables. Each way a reply can come back
 * (success, error, login failure or login success) hides the waiting dialog that loadDetail
 * opened, and a successful login sends the request again.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.FinanceModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.TitleBarLayout.ContentType;

import java.util.HashMap;

public class FinanceDetailActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_finance_detail;
	}

	@Override
	public void handleResponse(Message msg) {
		// The dialog is dismissed first, so it closes even when result is null and nothing is
		// rendered.
		hideWaitingDialog();
		int what = msg.what;
		ResultObject result = (ResultObject) msg.obj;
		if (result != null) {
			switch (what) {
			// Code 100 is the tag that loadDetail gave both listeners, so any other code falls
			// through to default untouched.
			case 100:
				FinanceModel detailModel = (FinanceModel) result.getData();
				// bizType 6 is the code that bizTypeLabels maps to the withdrawal label; for it
				// the summary row is hidden and its text is left unset.
				if (detailModel.getBizType() == 6) {
					summaryLayout.setVisibility(View.GONE);
				} else {
					summaryLayout.setVisibility(View.VISIBLE);
					summaryView.setText(detailModel.getTransSummary());
				}
				// The lookup uses the raw bizType, so a code missing from bizTypeLabels, such as
				// 9, returns null.
				transTypeView.setText(bizTypeLabels.get(detailModel.getBizType()));
				bankNameView.setText(detailModel.getBankName());
				bankCardNoView.setText(detailModel.getBankCardNo());
				// Bank name and card number are written above for every entry, but only transType
				// 3 makes their row visible.
				if (detailModel.getTransType()==3) {
					bankLayout.setVisibility(View.VISIBLE);
				}else {
					bankLayout.setVisibility(View.GONE);
				}
				// The sign is chosen from transType: 1 and 3 get a leading minus and every other
				// type a plus, so transType 2 shows "+¥" followed by the formatMoney result.
				if (detailModel.getTransType()==1||detailModel.getTransType()==3) {
					amountView.setText("-¥"+CommonUtils.formatMoney(detailModel.getAmount()));
				}else {
					amountView.setText("+¥"+CommonUtils.formatMoney(detailModel.getAmount()));
				}
				transTimeView.setText(CommonUtils.formatTime(detailModel.getTransTime()));
				transStateView.setText(transStateLabels.get(detailModel.getTransState()));
				idView.setText(String.valueOf(detailModel.getId()));
				payAccountView.setText(detailModel.getPayAccount());
				// The payment-account caption is replaced only when bizType is 7 and transType is
				// 1 or 5; in every other case the layout's caption stays.
				if (detailModel.getBizType()==7) {
					if (detailModel.getTransType()==5||detailModel.getTransType()==1) {
						payAccountTitleView.setText("退款账号");
					}
				}
				// TextUtils.isEmpty treats null and "" alike, so both hide the store row.
				if (!TextUtils.isEmpty(detailModel.getStoreName())) {
					storeLayout.setVisibility(View.VISIBLE);
					storeView.setText(detailModel.getStoreName());
				}else {
					storeLayout.setVisibility(View.GONE);
				}
				payIdView.setText(detailModel.getPayTradeNo());
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		// The dialog is hidden before the base class decides whether the error was handled.
		return super.handleResponseError(msg);
	}

	@Override
	public void initView(View root) {
		// When the extra is missing, financeId is 0 and loadDetail still sends it.
		financeId = getIntent().getLongExtra("id", 0);
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources("流水详情");
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, ContentType.IMAGE);
		transTypeView = (TextView) findViewById(R.id.trans_type_tv);
		bankNameView = (TextView) findViewById(R.id.bank_name_tv);
		bankCardNoView = (TextView) findViewById(R.id.bankcard_no_tv);
		amountView = (TextView) findViewById(R.id.amount_tv);
		transTimeView = (TextView) findViewById(R.id.trans_time_tv);
		transStateView = (TextView) findViewById(R.id.trans_state_tv);
		idView = (TextView) findViewById(R.id.id_tv);
		bankLayout = (LinearLayout)findViewById(R.id.bank_layout);
		summaryView = (TextView)findViewById(R.id.tv_summary);
		summaryLayout = (LinearLayout)findViewById(R.id.ll_trans_summary);
		payAccountView = (TextView)findViewById(R.id.pay_account);
		payAccountTitleView = (TextView)findViewById(R.id.pay_account_title);
		storeLayout = (RelativeLayout)findViewById(R.id.trans_store_layout);
		storeView = (TextView)findViewById(R.id.trans_store);
		payIdView = (TextView)findViewById(R.id.pay_id);
		// The request starts only after every view field is bound, because handleResponse writes
		// into all of them.
		loadDetail();
	}

	public void loadDetail() {
		showWaiting();
		// The success and error listeners both carry code 100, which routes the reply to the
		// matching case in handleResponse.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.tpayAssetFlowUrl,
				getSuccessListener(100, FinanceModel.class), getErrorListener(100));
		// The id is sent as its decimal string form.
		request.addParam("id", String.valueOf(financeId));
		executeRequest(request);
	}

	@Override
	public void onLoginFail(boolean isFreeLogin) {
		hideWaitingDialog();
		super.onLoginFail(isFreeLogin);
	}

	@Override
	public void onLoginSuccess(boolean isFreeLogin) {
		hideWaitingDialog();
		// After login the detail request is simply issued again with the same financeId.
		loadDetail();
	}

	private TextView transTypeView;
	private TextView bankNameView;
	private TextView bankCardNoView;
	private TextView amountView;
	private TextView transTimeView;
	private TextView transStateView;
	private TextView idView;
	private LinearLayout bankLayout;
	private LinearLayout summaryLayout;
	private TextView summaryView;
	private TextView payAccountTitleView;
	private TextView payAccountView;
	private RelativeLayout storeLayout;
	private TextView storeView;
	private TextView payIdView;
	private long financeId;
	/**
	 * The static label tables are filled once when the class loads and are shared by every
	 * instance; their keys are the raw integer codes from FinanceModel.
	 */
	private static HashMap<Integer, String> transTypeLabels = new HashMap<Integer, String>();
	static {
		transTypeLabels.put(1, "消费");
		transTypeLabels.put(2, "充值");
		transTypeLabels.put(3, "提现");
		transTypeLabels.put(5, "收入");
	}
	/**
	 * These are the labels for bizType values shown in the type row; codes 9 to 12 and anything
	 * above 14 have no entry.
	 */
	private static HashMap<Integer, String> bizTypeLabels = new HashMap<Integer, String>();
	static {
		bizTypeLabels.put(0, "全部内容");
		bizTypeLabels.put(1, "电影票");
		bizTypeLabels.put(2, "到店付");
		bizTypeLabels.put(3, "演出票");
		bizTypeLabels.put(4, "景点票");
		bizTypeLabels.put(5, "充值");
		bizTypeLabels.put(6, "提现");
		bizTypeLabels.put(7, "退款");
		bizTypeLabels.put(8, "佣金");
		bizTypeLabels.put(13, "手续费");
		bizTypeLabels.put(14, "验证核销");
	}
	/**
	 * These are the labels for transState, read for the state row; codes 3 and 6 to 9 have no
	 * entry.
	 */
	private static HashMap<Integer, String> transStateLabels = new HashMap<Integer, String>();
	static {
		transStateLabels.put(1, "冻结中");
		transStateLabels.put(2, "可提现");
		transStateLabels.put(4, "已提现");
		transStateLabels.put(5, "已退款");
		transStateLabels.put(10, "已完成");
	}

}
