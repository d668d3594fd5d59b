/*
 * Confirms and submits a refund for one merchant order. The order model comes in through start,
 * and initView shows its actual amount, buyer and shop. The submit button opens a password dialog.
 * A non-empty password is encrypted with the stored user name, and submitRefund sends it with the
 * order id and trimmed remarks, tagged 274. On success handleResponse opens O2oRefundActivity,
 * closes this page and any O2oOrderDetailActivity through ActivityStack, and posts an empty
 * O2oSellerOrderModel on EventBus.
 */
package com.elnovia.ticket.ui.o2o.scanpay;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.scanpay.O2oSellerOrderModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.ActivityStack;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;

import de.greenrobot.event.EventBus;

/**
 * 退款界面
 *
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in initView. Values 1 and 2 select the trade-password wording in the dialog and
     * toasts, and any other value selects operation-password wording. The request itself is the
     * same either way.
     */
    private int userType;
    private O2oSellerOrderModel order;// 订单数据
    private EditText remarksEdit;// 退款备注
    private TextView submitButton;// 提交按钮
    private TextView moneyText;// 支付金额
    private TextView userText;// 支付用户
    private TextView shopText;// 收款门店

    public static void start(Context activity, O2oSellerOrderModel order) {
        Intent intent = new Intent(activity, RefundActivity.class);
        intent.putExtra("orderId", order);
        activity.startActivity(intent);
    }

    /**
     * 绑定各种监听事件
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    /**
     * 退款密码验证.
     */
    private void showPasswordDialog() {
        View view = LayoutInflater.from(RefundActivity.this).inflate(
                R.layout.view_check_pwd, null);
        // The dialog view is inflated with no parent, so the EditText lives only inside this
        // dialog's content.
        final EditText passwordEdit = (EditText) view
                .findViewById(R.id.password_ed);
        passwordEdit.requestFocus();
        final CustomAlertDialog dialog = new CustomAlertDialog(RefundActivity.this);
        // 用户类型为1或2时使用交易密码,否则使用操作密码
        if (userType == 1 || userType == 2) {
            dialog.setTitle("输入交易密码");
        } else {
            dialog.setTitle("输入操作密码");
        }
        dialog.setButtonStyle(0);
        dialog.addContentView(view);
        dialog.setConfirmButton(R.string.confirm,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The check uses the untrimmed text, so a password of only spaces is
                        // accepted and submitted.
                        if (TextUtils.isEmpty(passwordEdit.getText()
                                .toString())) {
                            passwordEdit.requestFocus();
                            if (userType == 1 || userType == 2) {
                                CommonUtils.showToast("交易密码不能为空");
                            } else {
                                CommonUtils.showToast("操作密码不能为空");
                            }
                        } else {
                            // The keyboard is hidden and the dialog dismissed before the request
                            // starts. The password is read from the same EditText after dismissal.
                            CommonUtils.hideSoftInput(RefundActivity.this, passwordEdit);
                            dialog.dismissDialog();
                            String refundPassward = passwordEdit.getText()
                                    .toString();
                            submitRefund(refundPassward);
                        }
                    }
                });
        dialog.setCancelButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; no request is sent.
                CommonUtils.hideSoftInput(RefundActivity.this, passwordEdit);
                dialog.dismissDialog();
            }
        });

    }

    /**
     * 提交退款
     *
     * @param refundPassward
     */
    public void submitRefund(String refundPassward) {
        // The user name from a fresh LoginRequestInfo is the second input to encryptPassword, and
        // only the encrypted result is sent as loginPassword.
        LoginRequestInfo info = new LoginRequestInfo();
        String loginPassword = CommonUtils.encryptPassword(refundPassward, info.userName);
        showWaiting();
        // Remarks are trimmed and sent even when empty.
        String refundRemarks = remarksEdit.getText().toString().trim();
        // The 274 tag must match the case in handleResponse for the success flow to run.
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.refundUrl, getSuccessListener(
                274), getErrorListener(
                274));
        request.addParam("orderId", order.getOrderId());
        request.addParam("loginPassword", loginPassword);
        request.addParam("remarks", refundRemarks);
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    public void initView(View view) {

        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1306);

        // userType and the order are both read before the views that use them are filled.
        userType = new LoginSuccessInfo().getUserType();
        order = (O2oSellerOrderModel) getIntent().getSerializableExtra("orderId");

        titleBarLayout = (TitleBarLayout) $(R.id.title_bar);
        remarksEdit = (EditText) $(R.id.refund_edit);
        submitButton = (TextView) $(R.id.refund_text);
        moneyText = (TextView) $(R.id.refund_money);
        userText = (TextView) $(R.id.refund_user);
        shopText = (TextView) $(R.id.refund_shop);
        titleBarLayout.setDefaultLeftResources(R.drawable.arrow_back_black,
                "",
                TitleBarLayout.ContentType.ALL);
        titleBarLayout.setDefaultMiddResources("退款");

        moneyText.setText("¥"
                + CommonUtils.formatMoney((long) order.getActualAmount()));
        userText.setText(order.getBuyerName());
        shopText.setText(order.getShopName());
        bindListeners();
    }

    @Override
    public void onLoginFail(boolean isFailed) {
        super.onLoginFail(isFailed);
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean isSuccess) {
        // Unlike the detail page, a successful re-login does not resend the refund request.
        super.onLoginSuccess(isSuccess);
    }

    @Override
    public void handleResponse(Message msg) {
        super.handleResponse(msg);
        hideWaitingDialog();
        int what = msg.what;
        ResultObject result = (ResultObject) msg.obj;
        // A null result returns early, after the waiting dialog has already been hidden.
        if (result == null) {
            return;
        }
        switch (what) {
            case 274:
                // 商户退款
                CommonUtils.showToast("退款成功");
                O2oRefundActivity.start(this, order);
                ActivityStack.getInstance()
                        .finishActivityByClass(RefundActivity.class);
                ActivityStack.getInstance().finishActivityByClass(
                        O2oOrderDetailActivity.class);
                // Subscribers for O2oSellerOrderModel receive a new, empty instance. It carries no
                // order data, only the fact that a refund succeeded.
                EventBus.getDefault().post(new O2oSellerOrderModel());
                finish();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refund_text:
                // Logs the submit tap before the password dialog opens, so a cancelled dialog
                // still counts as a tap.
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1307);
                remarksEdit.getText().toString().trim();
                showPasswordDialog();
                break;
            default:
                break;
        }
    }

}
