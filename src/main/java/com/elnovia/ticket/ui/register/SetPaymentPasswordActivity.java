/*
 * Sets the user's payment password, with an optional phone or email code check. initView calls
 * requestAccountInfo. A successful reply stores a request token and hides the code rows, while an
 * error reply with response code 1005 may switch to phone or email mode and show them. In those
 * modes sendVerifyCode asks for a code and starts the countdown, and verifyCode checks the entered
 * code; its reply token feeds setTradePassword. A successful set saves the payment-password flag
 * in login info and closes the screen. Request codes 1 to 4 route each reply.
 */
package com.elnovia.ticket.ui.register;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.config.ApiUrls;
import com.elnovia.ticket.config.AppConstants;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

/**
 * 设置支付密码
 */
public class SetPaymentPasswordActivity extends BaseActivity {

    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    TextView submitButton;
    TextView accountTypeLabel;
    TextView accountLabel;
    View codeLayout;
    View accountLayout;
    EditText codeEdit;
    TextView getCodeButton;
    TextView countDownView;

    /**
     * Read by setTradePassword. onLoginSuccess uses an empty value to decide which request to
     * repeat.
     */
    String tradePassword = "";
    String account = "";
    String code = "";
    /**
     * Token from the account check or the code verification. setTradePassword puts it in the
     * signature and sends it as uuid only when it is not empty.
     */
    String requestToken = "";
    Handler handler = new Handler();
    /**
     * Reset to 60 on each sendVerifyCode. countDownRunnable is posted on the handler when the send
     * reply arrives.
     */
    int countdownSeconds = 60;

    private final int statePhone = 1;
    private final int stateEmail = 2;
    private final int stateOther = 3;
    
    public final int setPasswordCode = 4;
    
    /**
     * 0 means no code check and hides the code rows; statePhone and stateEmail show them. Only the
     * replies to the account check set it.
     */
    int accountState = 0;
    
    private View.OnClickListener clickListener = new SetPasswordClickListener(this);

    /**
     * Values other than 0, statePhone and stateEmail leave visibility and focus unchanged, but the
     * account label is always refreshed.
     */
    private void updateViewState() {
        switch (accountState) {
        case 0:
            codeLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
            newPasswordEdit.requestFocus();
            break;
        case statePhone:
            codeLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            accountTypeLabel.setText(R.string.phone_number);
            codeEdit.setHint(R.string.verifiy_code_hint);
            codeEdit.requestFocus();
            break;
        case stateEmail:
            codeLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
            accountTypeLabel.setText(R.string.email);
            codeEdit.setHint(R.string.verifiy_code_email_hint);
            codeEdit.requestFocus();
            break;
        }

        accountLabel.setText(account);
    }

    @Override
    public void onLoginFail(boolean reLogin) {
        hideWaitingDialog();
        super.onLoginFail(reLogin);
    }

    /**
     * After a re-login the account check is sent again while no trade password was entered yet;
     * otherwise the trade-password request is sent again.
     */
    @Override
    public void onLoginSuccess(boolean reLogin) {
        if (TextUtils.isEmpty(tradePassword)) {
            requestAccountInfo();
        } else {
            setTradePassword();
        }
        super.onLoginSuccess(reLogin);
    }

    final void verifyCode() {
        showWaiting();
        ApiRequest request = new ApiRequest(
                1,
                ApiUrls.VERIFY_CODE,
                getSuccessListener(setPasswordCode),
                getErrorListener(setPasswordCode));
        LoginSuccessInfo loginInfo = new LoginSuccessInfo();
        String userId = loginInfo.getUserId();
        String sign = userId + code + AppConstants.SIGN_KEY;
        request.addParam("code", code);
        request.addParam("sign", CommonUtils.encodeSign(sign));
        executeRequest(request);
    }

    /**
     * Shows no waiting dialog of its own; on the verifyCode path the dialog from there is still
     * up. The signature joins the encrypted password, username, token and sign key, so an empty
     * token adds nothing to it.
     */
    final void setTradePassword() {
        LoginRequestInfo loginInfo = new LoginRequestInfo();
        String username = loginInfo.userName;
        String sign = CommonUtils.encryptPassword(
                tradePassword, username)
                + username + requestToken + AppConstants.SIGN_KEY;
        ApiRequest request = new ApiRequest(1,
                ApiUrls.SET_TRADE_PWD, getSuccessListener(1),
                getErrorListener(1));
        request.addParam("tradePwd", CommonUtils.encryptPassword(tradePassword,
                username));
        if(!TextUtils.isEmpty(requestToken))
            request.addParam("uuid", requestToken);
        request.addParam("sign", CommonUtils.encodeSign(sign));
        executeRequest(request);
    }

    /**
     * Request code 2 carries only the encoded signature of username plus sign key. Both its reply
     * and its error set the account state.
     */
    private void requestAccountInfo() {
        showWaiting();
        LoginRequestInfo loginInfo = new LoginRequestInfo();
        String username = loginInfo.userName;
        String sign = username + AppConstants.SIGN_KEY;
        ApiRequest request_info = new ApiRequest(1, ApiUrls.CHECK_TRADE_PWD,
                getSuccessListener(2),
                getErrorListener(2));
        request_info.addParam("sign", CommonUtils.encodeSign(sign));
        executeRequest(request_info);
    }

    final void sendVerifyCode() {
        showWaiting();
        countdownSeconds = 60;
        ApiRequest request = new ApiRequest(
                1,
                ApiUrls.SEND_VERIFY_CODE,
                getSuccessListener(3),
                getErrorListener(3));
        // Defaults to phone, so state 0 also sends the phone name type.
        String nameType = AppConstants.NAME_TYPE_PHONE;
        if (accountState == statePhone) {
            nameType = AppConstants.NAME_TYPE_PHONE;
        } else if (accountState == stateEmail) {
            nameType = AppConstants.NAME_TYPE_EMAIL;
        }
        // account holds the phone number or email returned by the account-check error.
        request.addParam("username", account);
        request.addParam("nameType", nameType);
        request.addParam("codeType", AppConstants.CODE_TYPE_PAYMENT_PASSWORD);
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.set_payment_password;
    }

    @Override
    public void handleResponse(Message msg) {
        ResultObject resultObject = (ResultObject) msg.obj;
        switch (msg.what) {
        case 1:
            hideWaitingDialog();
            if (resultObject == null) {
                CommonUtils.showToastRes(R.string.set_payment_pwd_fail);
            } else if (resultObject.isSuccess()) {
                // Marks the stored login info as having a payment password and saves it before
                // closing.
                LoginSuccessInfo loginInfo = new LoginSuccessInfo();
                loginInfo.setSetPaymentPasswrod(true);
                loginInfo.save();
                CommonUtils.showToastRes(R.string.set_payment_pwd_success);
                finish();
            } else {
                CommonUtils.showToast(resultObject.getMessage());
            }
            break;
        case 2:
            hideWaitingDialog();
            resultObject = (ResultObject) msg.obj;
            if (resultObject == null) {
                CommonUtils.showToast("获取信息失败");
                finish();
            } else {
                accountState = 0;
                // A successful account check needs no code, and its data is the token used later
                // by setTradePassword.
                requestToken = (String) resultObject.getData();
                updateViewState();
            }
            break;
        case 3:
            hideWaitingDialog();
            if (resultObject != null) {
                CommonUtils.showToast(resultObject.getMessage());
            }
            // Any reply here, success or not, hides the get-code button and starts the countdown.
            // The server message is shown when one is present.
            getCodeButton.setVisibility(View.GONE);
            countDownView.setVisibility(View.VISIBLE);
            handler.post(countDownRunnable);
            break;
        // Only the failure branches hide the waiting dialog here. On success the dialog from
        // verifyCode stays up through setTradePassword, and case 1 hides it.
        case setPasswordCode:
            resultObject = (ResultObject) msg.obj;
            if(resultObject == null){
                hideWaitingDialog();
                CommonUtils.showToast("设置交易密码失败");
            }else if(resultObject.isSuccess()){
                requestToken = (String) resultObject.getData();
                setTradePassword();
            }else{
                hideWaitingDialog();
                CommonUtils.showToast(resultObject.getMessage());
            }
            break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // The base handler runs first for every error. Code 2 then returns false, and all other
        // codes hide the dialog and return true.
        super.handleResponseError(msg);
        switch (msg.what) {
        case 2:
            hideWaitingDialog();
            ResultObject result = (ResultObject) msg.obj;
            if (result == null) {
                CommonUtils.showToast("获取信息失败");
                finish();
                break;
            }
            int errorCode = result.getErrorCode();
            // A response code other than 1005 keeps the current state; the dialog is already
            // hidden.
            if (result.getResponseCode() == 1005) {
                // 账户需要手机或邮箱验证码时，显示验证码输入区域
                switch (errorCode) {
                // Example: error code 30018 with a phone number as data switches to phone mode,
                // shows the code rows and labels them with that number.
                case 30018:
                    accountState = statePhone;
                    account = (String) result.getData();
                    break;
                case 30019:
                    accountState = stateEmail;
                    account = (String) result.getData();
                    break;
                // Any other 1005 error code is handled like a successful check: no code check is
                // needed, and the data becomes the token.
                default:
                    accountState = 0;
                    requestToken = (String) result.getData();
                    break;
                }
                updateViewState();
            }
            return false;
        default:
            hideWaitingDialog();
            break;
        }
        return true;
    }

    @Override
    public void initView(View contentView) {
        codeLayout = findViewById(R.id.codenum_layout);
        accountLayout = findViewById(R.id.username_layout);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setMiddResources(R.string.set_payment_password);
        titleBarLayout.setLeftResources(R.drawable.arrow_left_yellow,
                TitleBarLayout.TitleBarImageMode.IMAGE);
        accountLabel = (TextView) findViewById(R.id.phone_number);
        accountTypeLabel = (TextView) findViewById(R.id.phone_number_tv);
        codeEdit = (EditText) findViewById(R.id.code_number_et);
        getCodeButton = (TextView) findViewById(R.id.get_verifiy_code);
        getCodeButton.setOnClickListener(clickListener);
        countDownView = (TextView) findViewById(R.id.count_down);
        newPasswordEdit = (EditText) findViewById(R.id.payment_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.payment_password_comfirm);
        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(clickListener);
        // Called last, after every view is bound, because its replies call updateViewState, which
        // uses those views.
        requestAccountInfo();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown step before the handler is cleared.
        handler.removeCallbacks(countDownRunnable);
        handler = null;
        super.onDestroy();
    }
    
    /**
     * Holds this activity. It is posted in the send-code reply and removed in onDestroy.
     */
    private Runnable countDownRunnable = new CountDownRunnable(this);
}
