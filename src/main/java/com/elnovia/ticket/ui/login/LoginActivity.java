/*
 * Runs the sign-in screen: password login, which is checked in onClick and then handed to
 * LoginManager, and QQ or WeChat login through ThirdPartyLogin. A third-party success stores the
 * open id, token and type in fields and posts a ThridModel on EventBus. onEventMainThread picks
 * that up, and requestThirdPartyLogin asks the server about the open id; handleResponse then
 * either opens BindThridActivity or logs in by open id. LoginManager reports back through
 * onLoginSuccess, which closes the screen, or through onLoginFail. A global layout listener
 * watches the root height to shrink the top image and lift the lower layout while the soft
 * keyboard is up, and every way of leaving by back goes through clearSession.
 */
package com.elnovia.ticket.ui.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ThridModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.me.retrievepassword.EnterMobileActivity;
import com.elnovia.ticket.ui.register.RegisterActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.SystemMemory;
import com.elnovia.ticket.utils.ThirdPartyLogin;
import com.elnovia.ticket.utils.ThirdPartyLogin.LoginCallback;
import com.elnovia.ticket.widget.CustomAlertDialog;
import com.elnovia.ticket.widget.LoadingController;

import de.greenrobot.event.EventBus;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends BaseActivity implements OnClickListener {

    // 返回
    ImageView backButton;

    /**
     * Password field; its text is trimmed before the length check in onClick.
     */
    EditText passwordInput;

    // 注册按钮
    TextView registerText;

    // 用户名输入框
    EditText usernameInput;

    // 登陆按钮
    TextView loginButton;

    // 去注册
    TextView registerBottomText;

    // 忘记密码
    TextView forgotPasswordText;

    /**
     * Image scaled between full size and half size by the keyboard transitions.
     */
    private ImageView pullImage;

    private ScrollView scrollView;

    /**
     * Layout moved up 200 pixels while the keyboard is shown and back to 0 when it hides.
     */
    private LinearLayout downLayout;

    private RelativeLayout rootLayout;

    /**
     * Last keyboard state seen by the layout listener; it makes onKeyboardShown and
     * onKeyboardHidden run once per change instead of on every layout pass.
     */
    private boolean keyboardVisible;

    private LinearLayout qqLoginLayout; // qq登录

    private LinearLayout wxLoginLayout; // 微信登录

    /**
     * Value of the "from" extra, passed on unchanged to RegisterActivity.
     */
    private String sourceFrom; // 来源

    /**
     * Request code used for RegisterActivity; onActivityResult only fills the form and logs in for
     * results carrying this code.
     */
    int registerRequestCode = 1; // 带着登录信息到注册页的

    /**
     * Taken from the "session" extra and handed to LoginManager.setSessionFlag before each login
     * call made from this screen.
     */
    boolean sessionFlag = false;

    /**
     * Open id, token and platform are set by the third-party callbacks in onClick and read later
     * by requestThirdPartyLogin and handleResponse, so they are written before the ThridModel
     * event is posted.
     */
    private String thirdPartyOpenId = "";

    private String thirdPartyToken = "";

    private String thirdPartyType = "";

    /**
     * Registered through setOnDialogKeyBackListener in initView; a back key reported for the
     * dialog runs clearSession, so cancelling the wait also abandons the login state.
     */
    private LoadingController.KeyBackListener dialogKeyBackListener = new LoadingController.KeyBackListener() {

        @Override
        public void onKeyBackListener(int nType) {
            clearSession();
        }
    };

    /**
     * Shows a notice whose confirm button dismisses it; used for server messages in
     * handleResponseError.
     */
    private void showAlertDialog(String text) {
        CustomAlertDialog alertdDailog = new CustomAlertDialog(mContext);
        alertdDailog.setTitle("温馨提示");
        alertdDailog.showMessage(text);
        alertdDailog.setButtonStyle(1);
        alertdDailog.setCancelButtonDismiss("确认");
    }

    /**
     * If LoginManager already has a login running, only the waiting dialog is shown. With
     * autoLogin true it clicks the login button, so the usual checks in onClick run. Otherwise it
     * logs in by open id when a new LoginRequestInfo carries one.
     */
    private void attemptLogin(boolean autoLogin) {
        if (LoginManager.getInstance().isLoggingIn()) {
            showWaiting();
        } else {
            LoginRequestInfo loginInfo = new LoginRequestInfo();
            if (autoLogin) {
                loginButton.performClick();
            } else {
                // 微信\QQ登录
                if (!TextUtils.isEmpty(loginInfo.openid)) {
                    showWaiting();
                    LoginManager.getInstance().setSessionFlag(sessionFlag);
                    LoginManager.getInstance().setLoginMode(2);
                    LoginManager.getInstance().loginWithOpenId(loginInfo.openid);
                }
            }
        }
    }

    /**
     * Plays the keyboard-up transition only when the image view is hardware accelerated and
     * SystemMemory reports at least 2500000000; otherwise it jumps straight to the end state.
     */
    private void onKeyboardShown() {
        if (pullImage.isHardwareAccelerated() && SystemMemory.getTotalMemory(LoginActivity.this) >= 2500000000L) {
            ObjectAnimator.ofFloat(downLayout, "translationY", 0, -200).setDuration(300).start();
            // Drives the image in step with the layout: at an animated value of 0.5 the image is
            // at 0.75 scale and moved up 50, and at 1 it is half size and up 100.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(300);
            animator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = (Float) animation.getAnimatedValue();
                    pullImage.setScaleX(1 - curValue * .5f);
                    pullImage.setScaleY(1 - curValue * .5f);
                    pullImage.setTranslationY(-100f * curValue);
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else {
            // Same end state as the animation at value 1: scale 0.5, image up 100, lower layout up
            // 200.
            pullImage.setScaleX(1 - 1 * .5f);
            pullImage.setScaleY(1 - 1 * .5f);
            pullImage.setTranslationY(-100f * (1 - 0));
            downLayout.setTranslationY(-200f);
        }

    }

    /**
     * Reverses onKeyboardShown, under the same hardware and memory test.
     */
    private void onKeyboardHidden() {
        if (pullImage.isHardwareAccelerated() && SystemMemory.getTotalMemory(LoginActivity.this) >= 2500000000L) {
            ObjectAnimator.ofFloat(downLayout, "translationY", -200, 0).setDuration(300).start();
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = (Float) animation.getAnimatedValue();
                    // At value 0.5 the image is at 0.75 scale and 50 up; at 1 it is full size with
                    // no offset.
                    pullImage.setScaleX(.5f + curValue * .5f);
                    pullImage.setScaleY(.5f + curValue * .5f);
                    pullImage.setTranslationY((1 - curValue) * -100);
                }
            });
            animator.start();
        } else {
            // End state of the animation: full scale, no offset, lower layout back at 0.
            pullImage.setScaleX(.5f + 1 * .5f);
            pullImage.setScaleY(.5f + 1 * .5f);
            pullImage.setTranslationY((1 - 1) * -100);
            downLayout.setTranslationY(0);
        }
    }

    /**
     * Fills the form from a new LoginRequestInfo and focuses the first field still needed, with
     * the cursor after any password text. It returns true only when both a name and a password are
     * present, which makes initView log in at once.
     */
    private boolean fillSavedCredentials() {
        boolean autoLogin = false;
        LoginRequestInfo loginInfo = new LoginRequestInfo();

        if (TextUtils.isEmpty(loginInfo.loginName)) {
            usernameInput.requestFocus();
        } else {
            usernameInput.setText(loginInfo.loginName);
            if (TextUtils.isEmpty(loginInfo.password)) {
                passwordInput.requestFocus();
            } else {
                passwordInput.setText(loginInfo.password);
                passwordInput.requestFocus();
                passwordInput.setSelection(loginInfo.password.length());
                autoLogin = true;
            }
        }
        return autoLogin;
    }

    /**
     * Drops the API manager state, marks the app logged out, resets LoginManager and broadcasts a
     * failed login result. It is called from the back key, the back image and the dialog back
     * listener.
     */
    private void clearSession() {
        QBaoApplication.getInstance().getApiManager().clear();
        QBaoApplication.getInstance().setLoggedIn(false);
        LoginManager.getInstance().resetLoginState();
        LoginManager.getInstance().broadcastLoginResult(false);
    };

    /**
     * 第三方检测openid是否绑定
     */
    public void requestThirdPartyLogin() {
        // Tags success and error with 256, so this check is handled in case 256 of handleResponse
        // and handleResponseError.
        showWaiting();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.thirdOpenIdCheckUrl, getSuccessListener(256), getErrorListener(256));
        request.addParam("openid", thirdPartyOpenId);
        executeRequest(request);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    @Override
    public void handleResponse(Message msg) {
        // Hides the dialog before the null checks, so it goes away even when there is nothing to
        // handle.
        hideWaitingDialog();
        if (msg == null) {
            return;
        }
        ResultObject resultobj = (ResultObject) msg.obj;
        if (resultobj == null) {
            return;
        }
        switch (msg.what) {
            case 256:
                // The data is a code. "1000" opens BindThridActivity with the stored open id,
                // token and type, and "1001" logs in with the open id; any other code only leaves
                // the dialog hidden.
                String errCode = (String) resultobj.getData();
                if (errCode.equals("1000")) {
                    BindThridActivity.start(this, thirdPartyOpenId, thirdPartyToken, thirdPartyType);
                } else if (errCode.equals("1001")) {
                    showWaiting();
                    LoginManager.getInstance().setSessionFlag(sessionFlag);
                    LoginManager.getInstance().setLoginMode(2);
                    LoginManager.getInstance().loginWithOpenId(thirdPartyOpenId);
                }
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {

        // Returns true when the message or its result is null, and false once a non-empty server
        // message, if any, has been shown.
        hideWaitingDialog();
        if (msg == null) {
            return true;
        }
        ResultObject resultobj = (ResultObject) msg.obj;
        if (resultobj == null) {
            return true;
        }
        switch (msg.what) {
            case 256:
                String strMsg = resultobj.getMessage();
                if (!TextUtils.isEmpty(strMsg)) {
                    showAlertDialog(strMsg);
                }
                break;
        }
        return false;
    }

    @Override
    public void initView(View view) {
        // Registered here and unregistered in onDestroy, so ThridModel events reach
        // onEventMainThread only while the activity exists.
        EventBus.getDefault().register(this);

        sourceFrom = getIntent().getStringExtra("from");
        sessionFlag = getIntent().getBooleanExtra("session", false);
        // Marks the app logged out while the login screen is open.
        QBaoApplication.getInstance().setLoggedIn(false);
        // 去注册
        registerText = (TextView) findViewById(R.id.tv_register);
        registerText.setOnClickListener(this);
        usernameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);

        loginButton = (TextView) findViewById(R.id.login);
        loginButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftKeyboard(LoginActivity.this);
                clearSession();
                finish();
            }
        });
        // 底部去注册
        registerBottomText = (TextView) findViewById(R.id.tv_register1);
        // 忘记密码
        forgotPasswordText = (TextView) findViewById(R.id.tv_forgot_password);

        pullImage = (ImageView) findViewById(R.id.pull_img);
        scrollView = (ScrollView) findViewById(R.id.scrollbar);
        downLayout = (LinearLayout) findViewById(R.id.down_layout);

        qqLoginLayout = (LinearLayout) findViewById(R.id.qq_login);
        wxLoginLayout = (LinearLayout) findViewById(R.id.wx_login);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_login);

        forgotPasswordText.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);
        registerBottomText.setOnClickListener(this);

        setOnDialogKeyBackListener(dialogKeyBackListener);

        // Must run after all views are bound, because fillSavedCredentials writes to the fields
        // and attemptLogin may click loginButton.
        attemptLogin(fillSavedCredentials());

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The root view height minus the layout height grows when the keyboard shrinks the
                // window. With a 1920 root and an 1100 layout the difference is 820, which is over
                // 100, so the keyboard counts as shown.
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                if (heightDiff > 100) { // 高度差超过100视为软键盘弹出
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        onKeyboardShown();
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        onKeyboardHidden();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns here without touching the form.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Registration hands back the new name and password; they are filled in and the login
        // button is clicked so the usual validation and login run.
        if (data != null && requestCode == registerRequestCode) {
            String loginName = data.getStringExtra("username");
            String password = data.getStringExtra("password");
            usernameInput.setText(loginName);
            passwordInput.setText(password);
            loginButton.performClick();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        clearSession();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register: { // 注册
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("from", sourceFrom);
                startActivityForResult(intent, registerRequestCode);
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1007);
            }
                break;
            case R.id.tv_forgot_password: // 忘记密码
                EnterMobileActivity.start(LoginActivity.this);
                break;
            case R.id.login: // 登陆
                CommonUtils.hideSoftKeyboard(this);
                // Both values are trimmed, so whitespace-only input counts as empty and
                // surrounding spaces do not count toward the length limit.
                String username = usernameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    CommonUtils.showToast(R.string.username_null);
                    usernameInput.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showToast(R.string.password_null);
                    passwordInput.requestFocus();
                    return;
                }
                // 做限制
                int len = password.length();
                // Bounds are inclusive: 6 to 15 characters pass, while a 5-character or
                // 16-character password is rejected with a toast.
                if (len < 6 || len > 15) {
                    CommonUtils.showToast("密码长度为6~15位");
                    passwordInput.requestFocus();
                    return;
                }
                showWaiting();
                // The result arrives through onLoginSuccess or onLoginFail, both of which hide the
                // waiting dialog.
                LoginManager.getInstance().setSessionFlag(sessionFlag);
                LoginManager.getInstance().setLoginMode(2);
                LoginManager.getInstance().loginWithPassword(username, password);

                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1001);
                break;
            case R.id.wx_login:
                // 微信登录
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                qq.removeAccount(true);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.removeAccount(true);
                showWaiting();
                // The callback only stores the credentials and posts a ThridModel; the server
                // check then runs from onEventMainThread on the main thread.
                new ThirdPartyLogin(new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String openid, String token) {
                        hideWaitingDialog();
                        thirdPartyOpenId = openid;
                        thirdPartyToken = token;
                        thirdPartyType = "wechat";
                        EventBus.getDefault().post(new ThridModel());
                    }
                }).login(LoginActivity.this, "wechat");
                break;
            case R.id.qq_login:
                // qq登录
                Platform qq1 = ShareSDK.getPlatform(QQ.NAME);
                // Same sequence as the WeChat case, with "qq" as the platform type.
                qq1.removeAccount(true);
                Platform wechat1 = ShareSDK.getPlatform(Wechat.NAME);
                wechat1.removeAccount(true);
                showWaiting();
                new ThirdPartyLogin(new LoginCallback() {
                    @Override
                    public void onLoginSuccess(String openid, String token) {
                        hideWaitingDialog();
                        thirdPartyOpenId = openid;
                        thirdPartyToken = token;
                        thirdPartyType = "qq";
                        EventBus.getDefault().post(new ThridModel());
                    }
                }).login(LoginActivity.this, "qq");
                break;
            case R.id.tv_register1: { // 注册
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                intent.putExtra("from", sourceFrom);
                startActivityForResult(intent, registerRequestCode);
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1007);
            }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Main-thread handler for the ThridModel posted by the third-party callbacks; starts the
     * open-id check with the fields they set.
     */
    public void onEventMainThread(ThridModel res) {
        requestThirdPartyLogin();
    }

    @Override
    public void onLoginFail(boolean cancel) {
        hideWaitingDialog();

    }

    @Override
    public void onLoginSuccess(boolean loginSuccess) {
        hideWaitingDialog();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hides a waiting dialog that may still be showing when the activity is brought back with
        // a new intent.
        hideWaitingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hides any waiting dialog left over when the screen comes back to the front, such as
        // after a third-party login.
        hideWaitingDialog();

    }
}
