/*
 * Shows one withdrawal record. initView binds the views, reads the record id from the "id" extra
 * and calls loadDetail. That method posts the id under request code 100, and handleResponse fills
 * every view from the returned WithdrawRecordModel.
 */
package com.elnovia.ticket.ui.o2o.finance;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.WithdrawRecordModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.TitleBarLayout;

public class WithdrawDetailActivity extends BaseActivity {

    TextView bankNameText;
    TextView bankCardText;
    TextView amountText;
    TextView chargesText;
    TextView rateText;
    TextView timeText;
    TextView idText;
    TextView stateText;

    /**
     * Only states 21 and 22 have labels; any other state shows as empty text.
     */
    private String stateToText(int state) {
        String result = "";
        switch (state) {
            case 21:
                result = "\u94f6\u884c\u5904\u7406\u4e2d";
                break;
            case 22:
                result = "\u5df2\u8f6c\u51fa";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Must be set before loadDetail, which sends it as the "id" parameter.
     */
    String withdrawId;


    public void loadDetail() {
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.withdrawalsUrl,
                getSuccessListener(100, WithdrawRecordModel.class),
                getErrorListener(100));

        request.addParam("id", withdrawId);

        executeRequest(request);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw_detail;
    }

    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        int type = msg.what;
        ResultObject ro = (ResultObject) msg.obj;
        // A null result returns silently after the dialog is hidden.
        if (ro == null) {
            return;
        }
        WithdrawRecordModel model;
        switch (type) {
            case 100:
                model = (WithdrawRecordModel) ro.getData();
                bankNameText.setText(model.getBankName());
                bankCardText.setText("\u5c3e\u53f7" + model.getBankCard());
                // Amount and charges are both formatted by formatPrice behind a currency sign.
                amountText.setText("\uffe5" + CommonUtils.formatPrice(model.getAmount()));
                chargesText.setText("\uffe5" +CommonUtils.formatPrice(model.getCharges()));
                // The rate is shown as received, followed by a fixed sign.
                rateText.setText(model.getRate() +"\u2030");
                timeText.setText(CommonUtils.formatDate(model.getCreateTime()));
                idText.setText(model.getId());
                stateText.setText(stateToText(model.getState()));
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
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1507);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("\u8be6\u60c5");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);

        bankNameText = (TextView) findViewById(R.id.bank_name_tv);
        bankCardText = (TextView) findViewById(R.id.bankcard_no_tv);
        amountText = (TextView) findViewById(R.id.amount_tv);
        // Charges, rate and time are bound to the views with ids trans_store, trans_time_tv and
        // trans_state_tv respectively.
        chargesText = (TextView) findViewById(R.id.trans_store);
        rateText = (TextView) findViewById(R.id.trans_time_tv);
        timeText = (TextView) findViewById(R.id.trans_state_tv);
        idText = (TextView) findViewById(R.id.id_tv);
        stateText = (TextView) findViewById(R.id.state_tv);
        // Read before loadDetail because the request depends on it; a missing extra sends null as
        // the id.
        withdrawId = getIntent().getStringExtra("id");
        loadDetail();

    }

}
