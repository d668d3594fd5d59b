/*
 * Account top-up screen. initView binds the views, disables the recharge button and requests
 * channel info. The info response fills the description, hands the channels to ChannelPopup, loads
 * the selected channel's image and wires the title-bar right button; if no channels arrive, the
 * screen closes instead. Tapping recharge validates the amount against the selected channel's
 * limits and posts rechargeType and amount. The recharge response opens the payment page for a
 * result, and that result starts the app service and returns RESULT_OK. Responses are routed by
 * INFO_WHAT and RECHARGE_WHAT, and a relogin repeats only the info request.
 */
package com.elnovia.ticket.ui.me.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.RechargeInfo;
import com.elnovia.ticket.model.RechargeModel;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.LoadingController;
import com.elnovia.ticket.widget.TitleBarLayout;

import java.math.BigDecimal;

public class RechargeActivity extends BaseActivity {

    EditText accountEdit, amountEdit;
    TextView descriptionView;

    ChannelPopup channelPopup;
    RelativeLayout rechargeLayout;
    TextView rechargeButton;
    ScrollView scrollView;
    NetworkImageView rechargeImage;

    ImageView arrowView;
    /**
     * Whether the description shows all lines or is collapsed to three; both the arrow and the
     * text itself toggle it.
     */
    boolean descriptionExpanded;

    /**
     * Message what codes that route the two requests' results through handleResponse and
     * handleResponseError.
     */
    final int INFO_WHAT = 0, RECHARGE_WHAT = 1;

    /**
     * Replaced in initView by a new LoginSuccessInfo whose account fills the read-only field;
     * checkInput stops silently when that account is empty.
     */
    LoginSuccessInfo loginInfo = null;

    /**
     * Returns false with no toast when no channel is selected. Otherwise it parses val and checks
     * the max before the min, and both bounds are inclusive. With limits 10 to 5000, "20000" shows
     * the exceed toast, "5" shows the invalid toast naming 10, and "100" or "5000" passes.
     * Unparsable text such as "1.2.3" shows the enter-amount toast.
     */
    private boolean isAmountValid(String val) {
        boolean result = false;
        RechargeInfo.RechargeChannel channel = channelPopup.getSelectedChannel();
        if (channel != null) {
            BigDecimal min = new BigDecimal(channel.getRechargeMinLimit());
            BigDecimal max = new BigDecimal(channel.getRechargeMaxLimit());
            BigDecimal current;
            try {
                current = new BigDecimal(val);
            } catch (NumberFormatException e) {
                CommonUtils.showToast(R.string.input_recharge_amount);
                return false;
            }
            // compareTo ignores scale, so "100.00" compares equal to "100".
            if (max != null && current.compareTo(max) > 0)
                CommonUtils.showToast(String.format(getString(R.string.recharge_amount_exceed_the_limit), max));
            else if (min != null && current.compareTo(min) < 0)
                CommonUtils.showToast(String.format(getString(R.string.recharge_amount_invalid), min));
            else
                result = true;
        }
        return result;
    }

    private void requestRecharge() {
        // The waiting dialog opened here is hidden in handleResponse or handleResponseError.
        showWaiting();
        ApiRequest r = new ApiRequest(1, ApiEndpoints.yeepayRechargeUrl,
                getSuccessListener(RECHARGE_WHAT, RechargeModel.class), getErrorListener(RECHARGE_WHAT));
        // Relies on checkInput having passed, which guarantees a selected channel, because
        // isAmountValid returns false without one.
        r.addParam("rechargeType", channelPopup.getSelectedChannel().getrType());
        r.addParam("amount", amountEdit.getText().toString());
        executeRequest(r);
    }

    /**
     * An empty account fails with no message, and an empty amount shows a prompt; any other amount
     * is decided by isAmountValid.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(loginInfo.getAccount()))
            return false;

        String val = amountEdit.getText().toString();
        if (TextUtils.isEmpty(val)) {
            CommonUtils.showToast(R.string.input_recharge_amount);
            return false;
        }

        return isAmountValid(val);
    }

    /**
     * Shows no waiting dialog itself; initView calls showWaiting before the first request.
     */
    private void requestChannelInfo() {
        ApiRequest cr = new ApiRequest(1, ApiEndpoints.rechargeInfoUrl,
                getSuccessListener(INFO_WHAT, RechargeInfo.class), getErrorListener(INFO_WHAT));
        executeRequest(cr);
    }

    /**
     * Called after channel info arrives and on every popup dismissal; it reads the selected
     * channel's URL directly, so a channel must already be selected.
     */
    public void loadChannelImage() {
        RechargeInfo.RechargeChannel channel = channelPopup.getSelectedChannel();
        rechargeImage.setImageUrl(channel.getrUrl(),
                QBaoApplication.getInstance().getImageLoader());

    }

    @Override
    public int getLayoutId() {
        return R.layout.recharge;
    }

    /**
     * Every response hides the waiting dialog first. For info, the button is enabled and the
     * channels reach the popup before the empty check, so an empty list is set just before
     * finish().
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleResponse(Message msg) {
        hideWaitingDialog();
        ResultObject<Object> result = (ResultObject<Object>) msg.obj;
        switch (msg.what) {
            case INFO_WHAT:
                rechargeButton.setEnabled(true);
                // Final so the title-bar listener can read the info text when it is tapped later.
                final RechargeInfo rechargeInfo = (RechargeInfo) result.getData();
                descriptionView.setText(rechargeInfo.getPageTip());
                channelPopup.setChannels(rechargeInfo.getRechargeType());
                if (rechargeInfo.getRechargeType() == null || rechargeInfo.getRechargeType().size() == 0)
                    finish();
                else {
                    loadChannelImage();

                    titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent3 = new Intent();
                                intent3.setClass(RechargeActivity.this, RechargeInfoActivity.class);
                                intent3.putExtra("info", rechargeInfo.getInfo());
                                intent3.putExtra("title", getResources().getString(R.string.recharge_info));
                                startActivity(intent3);
                            }
                        });
                }
                break;
            // The keyboard is hidden first; a null model leaves the user on this screen with
            // nothing started.
            case RECHARGE_WHAT:
                CommonUtils.hideSoftInput(RechargeActivity.this);
                RechargeModel model = (RechargeModel) result.getData();
                if (model != null) {
                    Intent intent = new Intent(this, YeepayActivity.class);
                    intent.putExtra("model", model);
                    // Request code 1 is matched in onActivityResult.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    /**
     * A failed info request closes the screen, since no channels can be offered; a failed recharge
     * keeps it open. Both then defer to the base handler for the return value.
     */
    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        switch (msg.what) {
            case INFO_WHAT:
                finish();
                break;
        }
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View contentView) {
        loginInfo = new LoginSuccessInfo();
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.recharge);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainText("\u5145\u503c\u8bf4\u660e",
                this.getResources().getColor(R.color.color_e65426));


        accountEdit = (EditText) findViewById(R.id.recharge_account);
        accountEdit.setText(loginInfo.getAccount());
        accountEdit.setEnabled(false);
        amountEdit = (EditText) findViewById(R.id.recharge_amount);
        amountEdit.requestFocus();
        descriptionView = (TextView) findViewById(R.id.recharge_description);

        channelPopup = new ChannelPopup(this);
        rechargeLayout = (RelativeLayout) findViewById(R.id.rechar_layout);
        rechargeButton = (TextView) findViewById(R.id.recharge);
        scrollView = (ScrollView) findViewById(R.id.scrollbar);
        rechargeImage = (NetworkImageView) findViewById(R.id.rechar_img);

        arrowView = (ImageView) this.findViewById(R.id.shike);
        // Stays disabled until channel info arrives, so a recharge cannot be attempted before
        // channels exist.
        rechargeButton.setEnabled(false);
        rechargeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkInput())
                    requestRecharge();
            }
        });

        rechargeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scroll view only serves as the popup's anchor.
                channelPopup.show(scrollView);
            }

        });
        arrowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                descriptionExpanded = !descriptionExpanded;
                if (descriptionExpanded) {
                    // MAX_VALUE lifts the line limit; collapsing restores three lines, and the
                    // arrow icon follows the state.
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    arrowView.setImageResource(R.drawable.arrow_up);
                } else {
                    descriptionView.setMaxLines(3);
                    arrowView.setImageResource(R.drawable.arrow_down);
                }

            }
        });

        descriptionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                descriptionExpanded = !descriptionExpanded;
                if (descriptionExpanded) {
                    descriptionView.setMaxLines(Integer.MAX_VALUE);

                    arrowView.setImageResource(R.drawable.arrow_up);
                } else {
                    descriptionView.setMaxLines(3);
                    arrowView.setImageResource(R.drawable.arrow_down);
                }

            }
        });

        // Pressing back while the loading dialog is up closes the whole screen.
        setOnDialogKeyBackListener(new LoadingController.KeyBackListener() {

            @Override
            public void onKeyBackListener(int keyCode) {
                RechargeActivity.this.finish();
            }
        });

        showWaiting();
        requestChannelInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts on any result code, cancel included, as long as it comes from the payment page
        // request: it starts the app service with action "3" and returns RESULT_OK to the caller.
        if (requestCode == 1) {
            Intent i = new Intent(this, QBaoService.class);
            i.setAction("3");
            startService(i);
            setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onLoginFail(boolean isManualLogin) {
        hideWaitingDialog();
        super.onLoginFail(isManualLogin);
    }

    @Override
    public void onLoginSuccess(boolean isManualLogin) {
        // If the expired session came from the info request, that request is sent again; otherwise
        // the dialog is hidden and the base handling runs.
        if (getSessionInvaidRequestCode() == INFO_WHAT)
            requestChannelInfo();
        else {
            hideWaitingDialog();
            super.onLoginSuccess(isManualLogin);
        }
    }

}
