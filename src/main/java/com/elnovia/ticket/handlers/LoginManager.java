package com.elnovia.ticket.handlers;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.QBaoService;
import com.elnovia.ticket.ui.communal.ResponseHandler;

/**
 * 登录：账号密码、第三方 openid、第三方绑定手机号三种方式，以及用保存的凭据自动登录。
 * 结果以 "login_result" 广播发出（success、session），由 LoginResponseReceiver 转给页面。
 */
public class LoginManager implements ResponseHandler {

    /** 登录请求的 what */
    private static final int LOGIN = 1;

    private static LoginManager instance = null;

    private RequestHandler requestHandler = null;
    private Object lock = new Object();
    private boolean loggingIn = false;
    /** 随结果广播给页面的 session 标志 */
    private boolean sessionFlag = false;
    /** 登录方式：2 为用户在登录页或网页触发 */
    private int loginMode = 0;
    /** 正在提交的凭据，成功后保存 */
    private LoginRequestInfo pending = null;

    private LoginManager() {
        requestHandler = new RequestHandler();
        requestHandler.setListener(this);
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** 每次登录结果后丢弃实例，下次重新建立 */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public boolean isLoggingIn() {
        return loggingIn;
    }

    public void setSessionFlag(boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    /** 以给定方式用保存的凭据登录 */
    public void loginFromMode(int mode) {
        setLoginMode(mode);
        autoLogin();
    }

    /**
     * 用保存的凭据登录：有 openid 用 openid，否则用账号密码；都没有时直接报失败
     */
    public void autoLogin() {
        LoginRequestInfo saved = new LoginRequestInfo();
        if (!TextUtils.isEmpty(saved.openid)) {
            loginWithOpenId(saved.openid);
        } else if (!TextUtils.isEmpty(saved.loginName) && !TextUtils.isEmpty(saved.password)) {
            loginWithPassword(saved.loginName, saved.password);
        } else {
            broadcastLoginResult(false);
        }
    }

    public void loginWithPassword(String loginName, String password) {
        pending = new LoginRequestInfo();
        pending.loginName = loginName;
        pending.password = password;
        pending.openid = "";
        ApiRequest request = createLoginRequest();
        request.addParam("loginName", loginName);
        request.addParam("password", password);
        send(request);
    }

    public void loginWithOpenId(String openId) {
        pending = new LoginRequestInfo();
        pending.openid = openId;
        ApiRequest request = createLoginRequest();
        request.addParam("openId", openId);
        send(request);
    }

    /**
     * 第三方账号登录；mobile、code 非空时同时绑定该手机号，password 非空时设为登录密码
     */
    public void loginWithThirdParty(String openId, String token, String type, String mobile,
            String password, String code) {
        pending = new LoginRequestInfo();
        pending.openid = openId;
        ApiRequest request = createLoginRequest();
        request.addParam("openId", openId);
        request.addParam("accessToken", token);
        request.addParam("thirdType", type);
        request.addParam("mobile", mobile);
        request.addParam("password", password);
        request.addParam("verifyCode", code);
        send(request);
    }

    private ApiRequest createLoginRequest() {
        return new ApiRequest(1, ApiEndpoints.userLoginUrl,
                requestHandler.createObjectListener(LOGIN, LoginSuccessInfo.class),
                requestHandler.createErrorListener(LOGIN));
    }

    private void send(ApiRequest request) {
        loggingIn = true;
        requestHandler.sendRequest(request, lock);
    }

    /** 放弃进行中的登录状态（退出登录、登录失效时），聊天随之退出 */
    public void resetLoginState() {
        loggingIn = false;
        pending = null;
        startChatService("5");
    }

    /** QBaoService 按 action 执行：4 为聊天登录，5 为聊天退出 */
    private static void startChatService(String action) {
        Intent intent = new Intent(QBaoApplication.getInstance(), QBaoService.class);
        intent.setAction(action);
        QBaoApplication.getInstance().startService(intent);
    }

    /** 发出登录结果广播 */
    public void broadcastLoginResult(boolean success) {
        loggingIn = false;
        Intent intent = new Intent("login_result");
        intent.putExtra("success", success);
        intent.putExtra("session", sessionFlag);
        QBaoApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void handleResponse(Message msg) {
        if (msg.what != LOGIN) {
            return;
        }
        LoginSuccessInfo info = (LoginSuccessInfo) ((ResultObject) msg.obj).getData();
        if (info == null) {
            handleResponseError(msg);
            return;
        }
        if (pending != null) {
            pending.userName = info.getUsername();
            pending.save();
        }
        LoginSuccessInfo saved = new LoginSuccessInfo();
        saved.setUserId(info.getUserId());
        saved.setUsername(info.getUsername());
        saved.setNickName(info.getNickName());
        saved.setAccount(info.getAccount());
        saved.setAvatar(info.getAvatar());
        saved.setBalance(info.getBalance());
        saved.setCouponBalance(info.getCouponBalance());
        saved.setTicketJSessionId(info.getjSessionId());
        saved.setBindingMobile(info.getBindingMobile());
        saved.setOpenid(pending != null ? pending.openid : null);
        saved.setLevel(info.getLevel());
        saved.setIsSetPassword(info.getIsSetPassword());
        saved.setUserType(info.getUserType());
        saved.setThirdLoginBindInfo(info.getThirdLoginBindInfo());
        saved.save();
        QBaoApplication.setUsername(info.getUsername());
        QBaoApplication.getInstance().setLoggedIn(true);
        pending = null;
        startChatService("4");
        broadcastLoginResult(true);
    }

    @Override
    public boolean handleResponseError(Message msg) {
        pending = null;
        broadcastLoginResult(false);
        return true;
    }

    @Override
    public void handleSessionError() {
        resetLoginState();
    }
}
