package com.elnovia.ticket.ui.login;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.opened;
import static com.elnovia.ticket.testing.Screens.sent;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.me.retrievepassword.EnterMobileActivity;
import com.elnovia.ticket.ui.register.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendStub;

/** Logging in with phone and password or through QQ / WeChat, and out again. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String LOGIN = "/api/user/login";
    private static final String OPENID_CHECK = "/cas/third/open/id/check";

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private LoginActivity fill(String name, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void logsInWithPhoneAndPassword() {
        LoginActivity login = fill("13800000000", "secret123");
        assertTrue(idleUntil(login::isFinishing));
        BackendStub.Recorded sent = backend.last(LOGIN);
        assertEquals("13800000000", sent.params.get("loginName"));
        assertEquals("secret123", sent.params.get("password"));
        assertTrue(QBaoApplication.getInstance().isLoggedIn());
        assertEquals("10001", new LoginSuccessInfo().getUserId());
        assertTrue("chat login", Screens.serviceAsked("4"));
    }

    @Test
    public void emptyFieldsAndBadPasswordLengthSendNothing() {
        fill("", "secret123");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.username_null), toast());
        fill("13800000000", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_null), toast());
        fill("13800000000", "12345");
        assertEquals("密码长度为6~15位", toast());
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertTrue(backend.requests(LOGIN).isEmpty());
    }

    @Test
    public void aRefusedPasswordKeepsTheUserLoggedOut() {
        backend.answer(LOGIN, "{\"success\":false,\"responseCode\":3001,\"errorMsg\":\"密码错误\"}");
        LoginActivity login = fill("13800000000", "wrong123");
        assertNotNull(sent(backend, LOGIN));
        idleUntil(() -> !LoginManager.getInstance().isLoggingIn());
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertFalse(login.isFinishing());
        assertFalse(QBaoApplication.getInstance().isLoggedIn());
    }

    @Test
    public void qqAccountAlreadyBoundLogsInWithItsOpenId() {
        ShareSDK.getPlatform(QQ.NAME).answerWith("qq-open-1", "qq-token");
        backend.answer(OPENID_CHECK, "{\"success\":true,\"responseCode\":1000,\"data\":\"1001\"}");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.qq_login).performClick();
        assertTrue(idleUntil(login::isFinishing));
        assertEquals("qq-open-1", backend.last(OPENID_CHECK).params.get("openid"));
        assertEquals("qq-open-1", backend.last(LOGIN).params.get("openId"));
        assertTrue(QBaoApplication.getInstance().isLoggedIn());
    }

    @Test
    public void weChatAccountNotYetBoundGoesToBinding() {
        ShareSDK.getPlatform(Wechat.NAME).answerWith("wx-open-1", "wx-token");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.wx_login).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        Intent bind = opened(login, BindThridActivity.class);
        assertEquals("wx-open-1", bind.getStringExtra("openid"));
        assertEquals("wx-token", bind.getStringExtra("token"));
        assertEquals("wechat", bind.getStringExtra("type"));
        assertTrue(backend.requests(LOGIN).isEmpty());
    }

    @Test
    public void aRefusedSignInSendsNothing() {
        ShareSDK.getPlatform(QQ.NAME).refuseWith();
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.qq_login).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals("授权失败", toast());
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void leavingTheLoginScreenLogsOut() {
        Screens.signIn();
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("session", true));
        assertFalse(QBaoApplication.getInstance().isLoggedIn());
        login.findViewById(R.id.back).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertTrue(login.isFinishing());
        assertFalse(QBaoApplication.getInstance().isLoggedIn());
        assertFalse(LoginManager.getInstance().isLoggingIn());
        Intent result = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream().filter(i -> "login_result".equals(i.getAction()))
                .reduce((a, b) -> b).orElse(null);
        assertNotNull(result);
        assertFalse(result.getBooleanExtra("success", true));
        assertTrue("chat logout", Screens.serviceAsked("5"));
    }

    @Test
    public void linksOpenRegisterAndPasswordRetrieval() {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("from", "mine"));
        login.findViewById(R.id.tv_register).performClick();
        Intent register = started(login, RegisterActivity.class);
        assertEquals("mine", register.getStringExtra("from"));
        login.findViewById(R.id.tv_forgot_password).performClick();
        assertNotNull(started(login, EnterMobileActivity.class));
        assertNull(started(login, RegisterActivity.class));
    }
}
