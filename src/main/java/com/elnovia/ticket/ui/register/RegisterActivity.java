/*
 * Runs a phone-number sign-up screen. The user enters a phone number and passes an image-captcha
 * dialog to get an SMS code, then submits a password, the SMS code and an optional invitation
 * code. Each request goes through executeRequest with a tag (1 for the SMS code, 2 for
 * registration, 3 for the captcha image), and that tag picks the branch in handleResponse or
 * handleResponseError. validateInput fills the shared phone, verifyCode and password fields that
 * submitRegister and the success branch read, so it must run before submitting. On success the
 * screen either hands the credentials back to its caller or saves them and starts an auto-login,
 * whose outcome arrives in onLoginSuccess or onLoginFail.
 */
package com.elnovia.ticket.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.recommend.RegisterSuccessModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.DesUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import de.greenrobot.event.EventBus;

public class RegisterActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener {

    ImageView showPasswordToggle;

    EditText phoneInput;
    TextView verifyCodeButton;
    EditText verifyCodeInput;
    EditText passwordInput;
    EditText invitationCodeInput;
    TextView countDownText;
    TextView registerButton;

    NetworkImageView verifyImageView;

    /**
     * Read from the "isLoginCome" extra; when true, a successful registration returns the username
     * and password through setResult instead of logging in automatically.
     */
    boolean isLoginCome;

    /**
     * Taken from the "from" extra; the value "AdvDialog", in any letter case, adds one more
     * tracked event on a successful registration.
     */
    private String from;

    String nameType = AppConfig.NAME_TYPE;
    /**
     * These tags must stay distinct because each one selects a case in handleResponse;
     * sendVerifyCode passes the literal 1 for its listeners, which only matches this constant
     * while it keeps the value 1.
     */
    final int sendCodeWhat = 1;
    final int registerWhat = 2;
    final int imageCodeWhat = 3;
    /**
     * Reset to 60 before every SMS request and lowered by one on each countdown tick, so sending
     * again restarts the count.
     */
    int countDownSeconds = 60;


    /**
     * Filled by validateInput (phone is also filled by the SMS-code click) and read later by
     * submitRegister, showRegisteredDialog and the registration success branch.
     */
    String phone = "";
    String verifyCode = "";
    String password = "";

    /**
     * Starts true, so the first tap on the eye icon reveals the password; each tap flips it.
     */
    private boolean passwordHidden = true;
    private boolean isBannerEnter = false;
    /**
     * Invitation code passed in by start(); initView turns a missing extra into "" so it is never
     * null afterwards.
     */
    private String code = "";
    /**
     * Shared by the resend countdown; onDestroy clears every callback on it.
     */
    Handler handler = new Handler();

    //显示图形验证码dialog
    private void showImageVerifyDialog() {
        //先去获取图形验证码
        requestImageCode();
        // The captcha request has already gone out, but verifyImageView is pointed at this
        // dialog's image view below; the imageCodeWhat branch of handleResponse loads into
        // whatever verifyImageView holds when the reply is handled.
        final CustomAlertDialog customDialog = new CustomAlertDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_verify, null);
        //图形验证码输入框
        final EditText imageCodeInput = (EditText) view.findViewById(R.id.input_image_verify);
        imageCodeInput.requestFocus();
        //图形验证码
        verifyImageView = (NetworkImageView) view.findViewById(R.id.image_verify);
        //更换图形验证码
        ImageView changeIamgeCode = (ImageView) view.findViewById(R.id.change);
        //取消按钮
        TextView buttonCancel = (TextView) view.findViewById(R.id.button_cancel);
        //确定按钮
        TextView buttonOk = (TextView) view.findViewById(R.id.button_ok);
        //点击更换图形验证码
        changeIamgeCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches a fresh captcha through the same tag-3 path, replacing the image in this
                // dialog.
                requestImageCode();
            }
        });
        // 取消
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismissDialog();
            }
        });
        //验证图形验证码
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry keeps the dialog open; otherwise the dialog closes and the typed
                // captcha is sent along with the SMS request.
                String input = imageCodeInput.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    imageCodeInput.requestFocus();
                    CommonUtils.showToast("请输入图形验证码");
                } else {
                    //隐藏软键盘
                    CommonUtils.hideSoftInput(RegisterActivity.this, imageCodeInput);
                    customDialog.dismissDialog();
                    sendVerifyCode(imageCodeInput.getText().toString());
                }
            }
        });
        customDialog.setButtonStyle(3);
        customDialog.addContentView(view);
    }

    /**
     * Opens the screen with the invitation field prefilled; isBannerEnter falls back to false in
     * initView.
     */
    public static void start(Context context, String code) {
        Intent starter = new Intent(context, RegisterActivity.class);
        starter.putExtra("code", code);
        context.startActivity(starter);
    }

    /**
     * Same as above, but isBannerEnter decides which success event is tracked after registration.
     */
    public static void start(Context context, String code, boolean isBannerEnter) {
        Intent starter = new Intent(context, RegisterActivity.class);
        starter.putExtra("code", code);
        starter.putExtra("isBannerEnter", isBannerEnter);
        context.startActivity(starter);
    }

    /**
     * Reads the phone straight from the input rather than from the phone field. A success lands in
     * the sendCodeWhat case and starts the countdown; a failure goes to handleResponseError, where
     * an already-registered message opens showRegisteredDialog.
     */
    private void sendVerifyCode(String imageCode) {
        showWaiting();
        countDownSeconds = 60;

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.msgCodeUrl,
                getSuccessListener(1),
                getErrorListener(1)
        );
        request.addParam("username", phoneInput.getText().toString());
        request.addParam("nameType", AppConfig.NAME_TYPE);
        request.addParam("codeType", AppConfig.CODE_TYPE);
        request.addParam("imageCode", imageCode);
        executeRequest(request);
    }

    /**
     * Shown when the SMS request reports that the number is taken; the hint uses the phone field
     * set by the SMS-code click. Only the login button leaves the screen: it opens LoginActivity
     * and finishes this one. Close and register both just dismiss.
     */
    private void showRegisteredDialog() {
        final CustomAlertDialog customDialog = new CustomAlertDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_registered, null);
        ImageView closeDialog = (ImageView) view.findViewById(R.id.close);
        TextView tv_registered_hint = (TextView) view.findViewById(R.id.tv_registered_hint);

        TextView buttonLogin = (TextView) view.findViewById(R.id.button_login);
        TextView buttonRegister = (TextView) view.findViewById(R.id.button_register);

        tv_registered_hint.setText("您的手机号已注册\n"+phone);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismissDialog();
            }
        });

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismissDialog();
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                customDialog.dismissDialog();
            }
        });
        customDialog.setButtonStyle(3);
        customDialog.addContentView(view);
    }

    /**
     * Checks phone, then SMS code, then password, stopping at the first failure with a toast and
     * focus on that field. The trimmed values are stored in the shared fields even when validation
     * fails. The password must be 8 to 15 characters after trimming (7 is rejected, 15 accepted)
     * and then pass CommonUtils.isLetterAndNumber.
     */
    private boolean validateInput() {
        boolean result = false;

        phone = phoneInput.getText().toString().trim();
        verifyCode = verifyCodeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast("手机号码不能为空");
            phoneInput.requestFocus();
        } else if (TextUtils.isEmpty(verifyCode)) {
            CommonUtils.showToast(R.string.verifiy_code_null);
            verifyCodeInput.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast("登录密码不能为空");
            passwordInput.requestFocus();
        } else {
            int len = password.length();
            if (len < 8 || len > 15) {
                CommonUtils.showToast(R.string.password_length_error);
                passwordInput.requestFocus();
                passwordInput.setSelection(len);
            } else {
                if (!CommonUtils.isLetterAndNumber(password)) {
                    CommonUtils.showToast(R.string.password_letter_number_error);
                    passwordInput.requestFocus();
                    passwordInput.setSelection(len);
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * The reply's data is cast to a String image URL in the imageCodeWhat case of handleResponse.
     */
    private void requestImageCode() {
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.imgCodeMsgUrl,
                getSuccessListener(imageCodeWhat),
                getErrorListener(imageCodeWhat));
        executeRequest(request);
    }

    private void submitRegister() {
        showWaiting();
        // 未填写邀请码时使用默认推荐码
        String invitationCodeStr = "28048";
        if (invitationCodeInput != null) {
            String codeStr = invitationCodeInput.getText().toString();
            if (codeStr != null && !TextUtils.isEmpty(codeStr.trim())) {
                invitationCodeStr = codeStr.trim();
            }
        }

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.registUrl,
                getSuccessListener(registerWhat),
                getErrorListener(registerWhat)
        );

        request.addParam("username", phone);
        String requestpwdStr = "";
        // If encryption throws, the stack trace is printed and the request still goes out with an
        // empty password parameter.
        try {
            requestpwdStr = DesUtils.encryptToString(password, "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.addParam("password", requestpwdStr);
        request.addParam("securityCode", verifyCode);
        request.addParam("recommendCode", invitationCodeStr);
        request.addParam("nameType", nameType);
        request.addParam("mobileType", "Android");
        request.addParam("platform", "ticket");
        request.addParam("channelId", CommonUtils.getChannelId());
        // The signature input uses the encrypted password rather than the plain one, puts an empty
        // string in fifth place, and keeps this exact order; changing any value or its position
        // changes what CommonUtils.buildVerifyCode produces.
        request.addParam("verifyCode", CommonUtils.buildVerifyCode(new String[]{phone, requestpwdStr, verifyCode, invitationCodeStr, "", nameType}));
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.register;
    }

    /**
     * Reads the intent extras before building the views, so the invitation field can be prefilled.
     * Text watchers go only on the three required fields, leaving the optional invitation code out
     * of the button-enabling check.
     */
    @Override
    public void initView(View view) {
        from = getIntent().getStringExtra("from");
        code = getIntent().getStringExtra("code");
        isBannerEnter = getIntent().getBooleanExtra("isBannerEnter", false);
        if (TextUtils.isEmpty(code)){
            code = "";
        }
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.register1);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
                TitleBarLayout.ContentType.IMAGE);

        showPasswordToggle = (ImageView)findViewById(R.id.show_password);
        showPasswordToggle.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.phone_number);
        verifyCodeButton = (TextView) findViewById(R.id.get_verifiy_code);
        verifyCodeButton.setOnClickListener(this);

        verifyCodeInput = (EditText) findViewById(R.id.verifiy_code);
        passwordInput = (EditText) findViewById(R.id.login_password);

        registerButton = (TextView)findViewById(R.id.tv_register);
        registerButton.setOnClickListener(this);

        invitationCodeInput = (EditText) findViewById(R.id.et_invitation_code);
        invitationCodeInput.setText(code);
        countDownText = (TextView) findViewById(R.id.count_down);

        isLoginCome = getIntent().getBooleanExtra("isLoginCome", false);

        phoneInput.addTextChangedListener(this);
        verifyCodeInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
    }

    @Override
    public void handleResponse(Message msg) {
        // Runs for every tag, so any waiting dialog opened by sendVerifyCode or submitRegister is
        // closed before the branch runs.
        hideWaitingDialog();

        ResultObject result = (ResultObject) msg.obj;
        switch (msg.what) {
            case sendCodeWhat:
                //请求短信验证码
                CommonUtils.showToast(result.getMessage());

                verifyCodeButton.setVisibility(View.GONE);
                countDownText.setVisibility(View.VISIBLE);
                // The first tick runs at once and shows "60s", then reposts itself every second
                // while lowering the count. After "1s" the count reaches 0, and the next tick
                // restores the SMS button and hides the countdown, about 60 seconds in all.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownSeconds > 0) {
                            countDownText.setText(countDownSeconds + "s");
                            handler.postDelayed(this, 1000);
                            countDownSeconds--;
                        } else {
                            verifyCodeButton.setVisibility(View.VISIBLE);
                            countDownText.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case registerWhat:
                //注册
                if (result.isSuccess()) {
                    if (isBannerEnter) {
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1418);
                    } else {
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1009);
                    }
                    if (!TextUtils.isEmpty(from) && from.equalsIgnoreCase("AdvDialog")){
                        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1516);
                    }
                    TalkingDataAppCpa.onRegister(phone);
                    EventBus.getDefault().post(new RegisterSuccessModel());
                    if (isLoginCome) {
                        Intent blessingCardIntent = new Intent(this, LoginActivity.class);
                        blessingCardIntent.putExtra("username", phone);
                        blessingCardIntent.putExtra("password", password);
                        setResult(RESULT_OK, blessingCardIntent);
                        finish();
                    } else {
                        // The credentials are saved before autoLogin is called; the waiting dialog
                        // opened afterwards stays up until onLoginSuccess or onLoginFail hides it.
                        LoginRequestInfo reqInfo = new LoginRequestInfo();
                        reqInfo.loginName = phone;
                        reqInfo.password = password;
                        reqInfo.save();
                        LoginManager.getInstance().autoLogin();
                        CommonUtils.showToast("注册成功");
                        showWaiting();
                    }
                } else {
                    CommonUtils.showToast(result.getMessage());
                }
                break;
            case imageCodeWhat:
                //获取图形验证码
                if (verifyImageView != null) {
                    verifyImageView.setDefaultImageResId(R.drawable.loading_code);
                    verifyImageView.setImageUrl((String) result.getData(),
                            QBaoApplication.getInstance().getImageLoader());
                }
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();

        switch (msg.what) {
            case sendCodeWhat:
                ResultObject result = (ResultObject) msg.obj;
                // A match anywhere in the server message counts, so the check depends on that
                // exact Chinese phrase.
                if (result.getMessage().indexOf("已经注册过了") >= 0) {
                    showRegisteredDialog();
                    return false;
                }
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The register button is enabled only when all three required fields hold at least one
     * character; spaces count here, and validateInput trims them later.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (passwordInput.length() > 0 && phoneInput.length() > 0 && verifyCodeInput.length() > 0) {
            registerButton.setEnabled(true);
        } else {
            registerButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verifiy_code:
                CommonUtils.hideSoftInput(this);
                // Stored so that showRegisteredDialog can show the number if the SMS request
                // reports it as already registered.
                phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    CommonUtils.showToast("手机号码不能为空");
                } else if (!CommonUtils.isMobileNumber(phone)) {
                    CommonUtils.showToast(R.string.tel_no_format_err_str);
                } else {
                    showImageVerifyDialog();
                }
                break;
            case R.id.tv_register:
                CommonUtils.hideSoftInput(this);
                if (validateInput()) {
                    StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1008);
                    submitRegister();
                }
                break;
            // Swaps between plain and masked display, flips passwordHidden, then moves the cursor
            // back to the end of the text so typing continues where it left off.
            case R.id.show_password:
                if(passwordHidden){
                    showPasswordToggle.setImageResource(R.drawable.icon_hide_password);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    showPasswordToggle.setImageResource(R.drawable.icon_show_password);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                passwordHidden = !passwordHidden;
                passwordInput.postInvalidate();
                CharSequence text = passwordInput.getText();
                if (text instanceof Spannable) {
                    Spannable spText = (Spannable) text;
                    Selection.setSelection(spText, text.length());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The account already exists at this point; a failed automatic login still closes the sign-up
     * screen after the toast.
     */
    @Override
    public void onLoginFail(boolean isManual) {
        super.onLoginFail(isManual);

        hideWaitingDialog();
        ToastUtil.showToast("自动登录失败");
        finish();
    }

    /**
     * Opens the main screen on tab 0; FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
     * existing MainTabActivity in the task before this screen finishes.
     */
    @Override
    public void onLoginSuccess(boolean isManual) {
        super.onLoginSuccess(isManual);

        hideWaitingDialog();
        ToastUtil.showToast("自动登录成功");
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.putExtra("tab_change", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown ticks so the runnable never updates views after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
