/*
 * Lets the signed-in user top up their account. initView disables the recharge button, shows the
 * waiting dialog and loads the channel list and description. handleResponse then fills the channel
 * layout and enables the button. A recharge submit sends the chosen channel type and amount, and
 * its response model is handed to YeepayActivity. When that screen returns, onActivityResult
 * starts QBaoService with action "3". The two request codes route both responses and the re-login
 * handling after a session expires.
 */
package com.elnovia.ticket.ui.recharge;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.RechargeInfo;
import com.elnovia.ticket.model.RechargeModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatUtils;
import com.elnovia.ticket.widget.ExpandableTextView;
import com.elnovia.ticket.widget.RechargeChannelLayout;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.math.BigDecimal;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {

    /**
     * Request code for the channel-info load. It is the what of its response message and is
     * matched against the session-invalid request code in onLoginSuccess.
     */
    final int channelInfoCode = 0;
    /**
     * Request code for the recharge submit. It is also the startActivityForResult code for
     * YeepayActivity, so onActivityResult can recognise that return.
     */
    final int rechargeRequestCode = 1;

    EditText accountEdit;
    EditText amountEdit;
    ExpandableTextView descriptionView;
    RechargeChannelLayout channelLayout;
    TextView rechargeButton;

    /**
     * Created in initView. isAmountValid reads its account, so validation only works after
     * initView has run.
     */
    LoginSuccessInfo loginInfo = null;

    @Override
    public void onLoginFail(boolean reLogin) {
        hideWaitingDialog();
        super.onLoginFail(reLogin);
    }
    
    @Override
    public void onLoginSuccess(boolean reLogin) {
        // If the expired session interrupted the channel-info load, that load is retried after
        // re-login and the waiting dialog stays up until its response. In any other case the
        // dialog is hidden and the base class takes over.
        if(getSessionInvaidRequestCode() == channelInfoCode){
            loadRechargeInfo();
        }else{
            hideWaitingDialog();
            super.onLoginSuccess(reLogin);
        }
    }
    
    /**
     * Sends the selected channel's recharge type and the amount field text as typed; this method
     * makes no check of its own.
     */
    final void submitRecharge() {
        showWaiting();
        new LoginRequestInfo();
        ApiRequest request = new ApiRequest(1, ApiUrls.RECHARGE,
                getSuccessListener(rechargeRequestCode, RechargeModel.class),
                getErrorListener(rechargeRequestCode));
        request.addParam("rechargeType",
                channelLayout.getRechargeType());
        request.addParam("amount", amountEdit.getText().toString());
        executeRequest(request);
        // Records a statistics event for the recharge after the request is queued.
        StatUtils.onEvent(QBaoApplication.getContext(),
                CommonUtils.getResString(R.string.string_umeng_0000010));
    }

    /**
     * Returns false without a toast when no channel is selected. The max limit is checked before
     * the min, so only one message is shown. The amount must parse as a BigDecimal; text such as
     * "1,000" shows a prompt and returns false.
     */
    private boolean checkAmountLimit(String amount) {
        boolean valid = false;
        RechargeInfo.RechargeChannel channel = channelLayout.getRechargeChannel();
        if (channel != null) {
            BigDecimal minAmount = new BigDecimal(channel.getRechargeMinLimit());
            BigDecimal maxAmount = new BigDecimal(channel.getRechargeMaxLimit());
            BigDecimal value;
            try {
                value = new BigDecimal(amount);
            } catch (NumberFormatException e) {
                CommonUtils.showToastRes(R.string.input_recharge_amount);
                return false;
            }
            // Example: with limits 10 and 5000, an amount of 6000 shows the exceed toast with
            // 5000, an amount of 5 shows the invalid toast with 10, and 100 passes.
            if (maxAmount != null && value.compareTo(maxAmount) > 0) {
                CommonUtils.showToast(String.format(getString(R.string.recharge_amount_exceed_the_limit), maxAmount));
            } else if (minAmount != null && value.compareTo(minAmount) < 0) {
                CommonUtils.showToast(String.format(getString(R.string.recharge_amount_invalid), minAmount));
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Returns false with no toast when the stored account is empty. An empty amount shows the
     * input prompt; otherwise the channel limits decide.
     */
    final boolean isAmountValid() {
        boolean valid = false;
        if (!TextUtils.isEmpty(loginInfo.getAccount())) {
            String amount = amountEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                CommonUtils.showToastRes(R.string.input_recharge_amount);
            } else {
                valid = checkAmountLimit(amount);
            }
        }
        return valid;
    }

    /**
     * Does not show the waiting dialog itself. initView shows it first, and the response or error
     * handler hides it.
     */
    private void loadRechargeInfo() {
        executeRequest(new ApiRequest(1, ApiUrls.RECHARGE_INFO,
                getSuccessListener(channelInfoCode, RechargeInfo.class),
                getErrorListener(channelInfoCode)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.recharge;
    }

    @Override
    public void handleResponse(Message msg) {
        // The dialog is hidden before dispatch, so both request codes end with it closed.
        hideWaitingDialog();
        ResultObject result = (ResultObject) msg.obj;
        switch (msg.what) {
        case channelInfoCode:
            // The button becomes usable only after a successful channel load.
            rechargeButton.setEnabled(true);
            RechargeInfo info = (RechargeInfo) result.getData();
            descriptionView.setText(info.getInfo());
            // The channel list is set before refreshChannelViews so the redraw uses the new list.
            channelLayout.setRechargeChannelList(info.getRechargeType());
            channelLayout.refreshChannelViews();
            break;
        case rechargeRequestCode:
            CommonUtils.hideSoftKeyboard(this);
            RechargeModel model = (RechargeModel) result.getData();
            // A null model opens nothing; only the keyboard is hidden.
            if(model != null){
                Intent intent = new Intent(this, YeepayActivity.class);
                // Passed under the extra "model", which YeepayActivity reads back in loadContent.
                intent.putExtra("model", model);
                startActivityForResult(intent, rechargeRequestCode);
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
    public void initView(View contentView) {
        loginInfo = new LoginSuccessInfo();
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setMiddResources(R.string.recharge);
        titleBarLayout.setLeftResources(R.drawable.arrow_left_yellow, TitleBarLayout.TitleBarImageMode.IMAGE);
        accountEdit = (EditText) findViewById(R.id.recharge_account);
        accountEdit.setText(loginInfo.getAccount());
        accountEdit.setEnabled(false);
        amountEdit = (EditText) findViewById(R.id.recharge_amount);
        amountEdit.requestFocus();
        descriptionView = (ExpandableTextView) findViewById(R.id.recharge_description);
        channelLayout = (RechargeChannelLayout) findViewById(R.id.rechar_channel);
        rechargeButton = (TextView) findViewById(R.id.recharge);
        rechargeButton.setEnabled(false);
        rechargeButton.setOnClickListener(new RechargeClickListener(this));
        showWaiting();
        loadRechargeInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from YeepayActivity starts the service with action "3", whatever its
        // resultCode or data; other request codes do nothing here.
        if (requestCode == rechargeRequestCode) {
            Intent intent = new Intent(this, QBaoService.class);
            intent.setAction("3");
            startService(intent);
        }
    }

}
