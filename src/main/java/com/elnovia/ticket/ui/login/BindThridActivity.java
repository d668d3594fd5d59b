/*
 * Lets a user link a mobile number after a third-party sign-in, either for a plain phone binding
 * or for another account type that may be skipped. The caller supplies the open id, token and
 * binding type through start; initView reads them, sets the title, and wires the verify, confirm
 * and skip buttons. Tapping verify validates the number and requests an SMS code, and a successful
 * send starts a 60 second countdown on the verify button. Tapping confirm either submits the
 * binding directly (phone type) or checks the code first, and the check's server result decides
 * between password setup and a third-party login. All requests report back through handleResponse,
 * switched on the message id given to their listeners.
 */
package com.elnovia.ticket.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.CountdownHelper;
import com.elnovia.ticket.utils.ToastUtils;
import com.elnovia.ticket.widget.TitleBarLayout;

public class BindThridActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message ids used to route request results in handleResponse; the code check uses 256, which
     * differs from both, so each response is handled separately.
     */
    private final int SEND_CODE_MSG = 0x102;

    private final int BIND_RESULT_MSG = 0x103;

    private EditText usernameInput;

    private EditText codeInput;

    private TextView verifyButton;

    private TextView confirmButton;

    private String openId = "";

    private String token = "";

    private String bindType = "";

    /**
     * The three extras written here are the ones initView reads back, so their keys must stay in
     * step.
     */
    public static void start(Context context, String openId, String token, String type){
        Intent starter = new Intent(context, BindThridActivity.class);
        starter.putExtra("openid", openId);
        starter.putExtra("token", token);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    public void initView(View view) {
        openId = getIntent().getStringExtra("openid");
        token = getIntent().getStringExtra("token");
        bindType = getIntent().getStringExtra("type");
        // A missing open id or token becomes an empty string so they can be sent as request
        // parameters and login arguments.
        if(TextUtils.isEmpty(openId)){
            openId = "";
        }
        if(TextUtils.isEmpty(token)){
            token = "";
        }

        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources("绑定手机号");
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        // Any type other than "phone" gets a different title and a right-hand skip action.
        if(!bindType.equals("phone")){
            titleBarLayout.setDefaultMiddResources("绑定示例账号");
            titleBarLayout.setDefaultRightMainText("跳过", getResources().getColor(R.color.color_ff6300));
        }

        usernameInput = (EditText) $(R.id.bind_username);
        codeInput = (EditText) $(R.id.bind_code);
        verifyButton = (TextView) $(R.id.bind_verify);
        confirmButton = (TextView) $(R.id.bind_confrim);

        verifyButton.setEnabled(true);

        bindListeners();
    }

    public void bindListeners(){
        // Skipping logs in with the third-party credentials alone, passing empty strings for the
        // mobile number and code; the outcome arrives in onLoginSuccess or onLoginFail.
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaiting();
                LoginManager.getInstance().setSessionFlag(false);
                LoginManager.getInstance().setLoginMode(2);
                LoginManager.getInstance().loginWithThirdParty(openId, token, bindType, "", "", "");
            }
        });
        verifyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    public void requestBindCode(String mobile){
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.bindMobileSendCodeUrl,
                getSuccessListener(SEND_CODE_MSG),
                getErrorListener(SEND_CODE_MSG));

        request.addParam("mobile", mobile);
        request.addParam("openid", openId);
        // The platform parameter is "2" when the binding type is "qq" and "1" for every other
        // type.
        request.addParam("platform", bindType.equals("qq") ? "2" : "1");

        executeRequest(request);
    }

    /**
     * 检查手机验证码
     */
    public void verifyBindCode(String mobile, String authCode){
        showWaiting();

        // Its success is handled in case 256 of handleResponse, where the returned data string
        // chooses the next step.
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.accountMobileCheckUrl,
                getSuccessListener(256),
                getErrorListener(256));

        request.addParam("mobile", mobile);
        request.addParam("smsCode", authCode);
        request.addParam("platform", bindType.equals("qq") ? "2" : "1");

        executeRequest(request);
    }

    /**
     * 获取手机验证码
     */
    public void requestPhoneCode(String mobile){
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.smsCodeSendV3Url,
                getSuccessListener(SEND_CODE_MSG),
                getErrorListener(SEND_CODE_MSG));

        request.addParam("mobile", mobile);
        // The phone-type code request goes to a general SMS endpoint, tagged with a business value
        // for mobile binding, and shares SEND_CODE_MSG so it starts the same countdown.
        request.addParam("biz", "bindMobile");

        executeRequest(request);
    }

    /**
     * 提交绑定
     */
    public void submitPhoneCode(String mobile, String authCode){
        showWaiting();
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.bindMobileUrl,
                getSuccessListener(BIND_RESULT_MSG),
                getErrorListener(BIND_RESULT_MSG));

        // Its success is handled in the BIND_RESULT_MSG case.
        request.addParam("mobile", mobile);
        request.addParam("smsCode", authCode);

        executeRequest(request);
    }

    @Override
    public void handleResponse(Message msg) {
        // Every request shows the waiting dialog, so it is hidden before any result is examined; a
        // null message or result does nothing more.
        hideWaitingDialog();
        if(msg != null){
            ResultObject result = (ResultObject) msg.obj;
            if(result != null){
                switch (msg.what){
                    case 256:
                        String mobile = usernameInput.getText().toString().trim();
                        String smsCode = codeInput.getText().toString().trim();
                        String bindResult = (String) result.getData();
                        // "1001" opens password setup with the number, code and third-party data;
                        // "1000" logs in with the number and code; any other value only stops the
                        // countdown.
                        if(bindResult.equals("1001")){
                            SetPasswordActivity.start(this, mobile, openId, token, bindType, smsCode);
                        }
                        else if(bindResult.equals("1000")){
                            showWaiting();
                            LoginManager.getInstance().setSessionFlag(false);
                            LoginManager.getInstance().setLoginMode(2);
                            LoginManager.getInstance().loginWithThirdParty(openId, token, bindType, mobile, "", smsCode);
                        }
                        // The countdown is stopped once the code has been checked, whatever the
                        // result.
                        CountdownHelper.getInstance().stop();
                        break;

                    case SEND_CODE_MSG:
                        // While counting down the verify button is disabled and shows the seconds
                        // left; at the end it is enabled again, the code field is cleared and the
                        // button asks for a new code.
                        CountdownHelper.getInstance().start(60, new CountdownHelper.Callback() {
                            @Override
                            public void onTick(int remainTime) {
                                verifyButton.setEnabled(false);
                                verifyButton.setText(remainTime + "s");
                            }

                            @Override
                            public void onFinish() {
                                verifyButton.setEnabled(true);
                                codeInput.setText("");
                                verifyButton.setText("重新获取");
                            }
                        });
                        break;

                    case BIND_RESULT_MSG:
                        Intent service = new Intent(this, QBaoService.class);
                        // After a phone binding succeeds, the background service is started with
                        // action "3" and its message display turned off, and this screen closes.
                        service.setAction("3");
                        service.putExtra("isShowMsg",false);
                        startService(service);
                        finish();
                        break;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_thrid;
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // The waiting dialog is hidden before the default error handling runs.
        hideWaitingDialog();
        return super.handleResponseError(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bind_verify:
                // A code is requested only for a non-empty number that passes
                // CommonUtils.isMobileNumber; otherwise a toast explains the problem.
                String mobile = usernameInput.getText().toString().trim();
                if(TextUtils.isEmpty(mobile)){
                    CommonUtils.showToast("手机号码不能为空");
                }
                else if(!CommonUtils.isMobileNumber(mobile)){
                    CommonUtils.showToast(R.string.tel_no_format_err_str);
                }
                else{
                    if(bindType.equals("phone")){
                        requestPhoneCode(mobile);
                    }
                    else{
                        requestBindCode(mobile);
                    }
                }
                break;
            case R.id.bind_confrim:
                // Confirm checks only that both fields are non-empty before sending; the number's
                // format is not checked again here.
                mobile = usernameInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                if(TextUtils.isEmpty(mobile)){
                    CommonUtils.showToast("手机号码不能为空");
                }
                else if(TextUtils.isEmpty(code)){
                    CommonUtils.showToast("验证码不能为空");
                }
                else{
                    if(bindType.equals("phone")){
                        submitPhoneCode(mobile, code);
                    }
                    else{
                        verifyBindCode(mobile, code);
                    }
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CountdownHelper is a shared instance, so it is stopped here to keep its callbacks from
        // updating this screen's views after it is destroyed.
        CountdownHelper.getInstance().stop();
    }

    @Override
    public void onLoginSuccess(boolean hasLoginCache) {
        super.onLoginSuccess(hasLoginCache);
        hideWaitingDialog();
        ToastUtils.showMessage("登录成功");
        Intent intent = new Intent();
        intent.setClass(this, MainTabActivity.class);
        // On login success the main tab screen is brought up with FLAG_ACTIVITY_CLEAR_TOP and told
        // to switch to tab 4, then this screen closes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tab_change", 4);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginFail(boolean hasLoginCache) {
        // On failure only the waiting dialog is hidden, leaving the user on this screen to try
        // again.
        super.onLoginFail(hasLoginCache);
        hideWaitingDialog();
    }
}
