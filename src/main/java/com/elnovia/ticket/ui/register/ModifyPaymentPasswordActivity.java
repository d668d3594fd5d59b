/*
 * Changes the user's payment password. The submit listener calls submitChange, which trims the old
 * and new values, has CommonUtils check all three fields, and then sends the change request. Both
 * passwords are encrypted with the username, and an encoded signature over the encrypted new
 * password is added. The reply, routed by request code 2001, either shows success and closes the
 * screen or shows a failure text.
 */
package com.elnovia.ticket.ui.register;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.config.AppConstants;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 修改支付密码.
 */
public class ModifyPaymentPasswordActivity extends BaseActivity {

    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    TextView submitButton;
    /**
     * Set in submitChange before the request is built. requestPasswordChange reads these fields,
     * not the edit texts.
     */
    String oldPassword;
    String newPassword;
    
    private View.OnClickListener submitListener = new ModifyPasswordSubmitListener(
            this);

    @Override
    public void onLoginFail(boolean reLogin) {
        hideWaitingDialog();
        super.onLoginFail(reLogin);
    }

    @Override
    public void onLoginSuccess(boolean reLogin) {
        hideWaitingDialog();
        super.onLoginSuccess(reLogin);
    }

    final void submitChange() {
        CommonUtils.hideSoftKeyboard(this);
        oldPassword = oldPasswordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        confirmPasswordEdit.getText().toString()
                .trim();
        // The request is sent only when checkPasswordInputs accepts the three inputs; otherwise
        // nothing is sent.
        if (CommonUtils.checkPasswordInputs(this, oldPasswordEdit,
                newPasswordEdit, confirmPasswordEdit)) {
            requestPasswordChange();
        }
    }

    private void requestPasswordChange() {
        showWaiting();
        LoginRequestInfo request = new LoginRequestInfo();
        // The username from stored login info is passed to encryptPassword with each password and
        // is also part of the signature.
        String username = request.userName;

        // 签名：加密后的新密码 + 用户名 + 签名密钥
        String sign = CommonUtils.encryptPassword(newPassword,
                username)
                + username + AppConstants.SIGN_KEY;
        ApiRequest apiRequest = new ApiRequest(
                1,
                ApiUrls.MODIFY_TRADE_PWD,
                getSuccessListener(2001),
                getErrorListener(2001));
        apiRequest.addParam(
                "oldTradePwd", CommonUtils.encryptPassword(oldPassword,
                        username));
        apiRequest.addParam(
                "newTradePwd", CommonUtils.encryptPassword(newPassword,
                        username));
        apiRequest.addParam("sign",
                CommonUtils.encodeSign(sign));
        // The waiting dialog shown above is hidden in handleResponse or handleResponseError.
        executeRequest(apiRequest);
    }

    @Override
    public int getLayoutId() {
        return R.layout.modify_payment_password;
    }

    @Override
    public void handleResponse(Message msg) {
        ResultObject resultObject = (ResultObject) msg.obj;
        switch (msg.what) {
        case 2001:
            hideWaitingDialog();
            // A null result gets the fixed failure text. A result that is not successful shows the
            // server's message instead.
            if (resultObject == null) {
                CommonUtils.showToastRes(R.string.modify_payment_pwd_fail);
            } else if (resultObject.isSuccess()) {
                CommonUtils.showToastRes(R.string.modify_payment_pwd_success);
                // Only success closes the screen; on failure it stays open for another try.
                finish();
            } else {
                CommonUtils.showToast(resultObject.getMessage());
            }
            break;
        }
    }
    
    @Override
    public boolean handleResponseError(Message msg) {
        // Hides the dialog before the base class handles the error.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View contentView) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setMiddResources(R.string.modify_payment_password);
        titleBarLayout.setLeftResources(R.drawable.arrow_left_yellow,
                TitleBarLayout.TitleBarImageMode.IMAGE);
        newPasswordEdit = (EditText) findViewById(R.id.payment_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.payment_password_comfirm);
        oldPasswordEdit = (EditText) findViewById(R.id.old_payment_password);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(submitListener);
        // The forgot-password link gets its own listener, which holds this activity.
        findViewById(R.id.forget_trade_pwd).setOnClickListener(
                new ForgetTradePwdListener(this));
    }
}
