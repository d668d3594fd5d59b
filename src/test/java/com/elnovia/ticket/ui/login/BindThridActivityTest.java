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

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.me.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendStub;

/** Binding a phone to the account, and binding a new QQ / WeChat login to a phone with a password. */
@RunWith(RobolectricTestRunner.class)
public class BindThridActivityTest {
    private static final String MOBILE_CHECK = "/cas/account/mobile/check";

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static void type(BindThridActivity bind, String mobile, String code) {
        ((EditText) bind.findViewById(R.id.bind_username)).setText(mobile);
        ((EditText) bind.findViewById(R.id.bind_code)).setText(code);
    }

    @Test
    public void bindsAPhoneFromTheSettings() {
        Screens.signIn();
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.phone_bind).performClick();
        Intent intent = started(settings, BindThridActivity.class);
        assertEquals("phone", intent.getStringExtra("type"));

        BindThridActivity bind = open(BindThridActivity.class, intent);
        type(bind, "13900000000", "");
        bind.findViewById(R.id.bind_verify).performClick();
        assertEquals("bindMobile", sent(backend, "/cas/sms/code/send/v/3").params.get("biz"));
        assertEquals("13900000000", backend.last("/cas/sms/code/send/v/3").params.get("mobile"));

        type(bind, "13900000000", "123456");
        bind.findViewById(R.id.bind_confrim).performClick();
        assertTrue(idleUntil(bind::isFinishing));
        BackendStub.Recorded sent = backend.last("/cas/bind/mobile");
        assertEquals("13900000000", sent.params.get("mobile"));
        assertEquals("123456", sent.params.get("smsCode"));
        assertTrue(Screens.serviceAsked("3"));
    }

    @Test
    public void emptyOrMalformedFieldsSendNothing() {
        BindThridActivity bind = open(BindThridActivity.class,
                new Intent().putExtra("type", "phone"));
        type(bind, "", "");
        bind.findViewById(R.id.bind_verify).performClick();
        assertEquals("手机号码不能为空", toast());
        type(bind, "12345", "");
        bind.findViewById(R.id.bind_verify).performClick();
        assertEquals(bind.getString(R.string.tel_no_format_err_str), toast());
        type(bind, "13900000000", "");
        bind.findViewById(R.id.bind_confrim).performClick();
        assertEquals("验证码不能为空", toast());
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aNewQqLoginSetsAPasswordAndLogsIn() {
        backend.answer(MOBILE_CHECK, "{\"success\":true,\"responseCode\":1000,\"data\":\"1001\"}");
        BindThridActivity bind = open(BindThridActivity.class, new Intent()
                .putExtra("openid", "qq-open-2").putExtra("token", "qq-token").putExtra("type", "qq"));
        type(bind, "13900000000", "");
        bind.findViewById(R.id.bind_verify).performClick();
        BackendStub.Recorded code = sent(backend, "/cas/bind/mobile/send/code");
        assertEquals("qq-open-2", code.params.get("openid"));
        assertEquals("2", code.params.get("platform"));

        type(bind, "13900000000", "654321");
        bind.findViewById(R.id.bind_confrim).performClick();
        assertEquals("654321", sent(backend, MOBILE_CHECK).params.get("smsCode"));
        Intent intent = opened(bind, SetPasswordActivity.class);
        assertEquals("13900000000", intent.getStringExtra("phone"));
        assertEquals("654321", intent.getStringExtra("code"));

        SetPasswordActivity password = open(SetPasswordActivity.class, intent);
        ((EditText) password.findViewById(R.id.bind_password)).setText("newpass88");
        password.findViewById(R.id.bind_confrim).performClick();
        assertTrue(idleUntil(password::isFinishing));
        BackendStub.Recorded login = backend.last("/api/user/login");
        assertEquals("qq-open-2", login.params.get("openId"));
        assertEquals("qq", login.params.get("thirdType"));
        assertEquals("13900000000", login.params.get("mobile"));
        assertEquals("newpass88", login.params.get("password"));
        assertEquals("654321", login.params.get("verifyCode"));
        assertTrue(QBaoApplication.getInstance().isLoggedIn());
        assertNotNull(started(password, MainTabActivity.class));
    }

    @Test
    public void aWrongCodeKeepsTheThirdPartyUserLoggedOut() {
        backend.answer(MOBILE_CHECK, "{\"success\":false,\"responseCode\":2003,\"errorMsg\":\"验证码错误\"}");
        BindThridActivity bind = open(BindThridActivity.class, new Intent()
                .putExtra("openid", "wx-open-2").putExtra("token", "wx-token").putExtra("type", "wechat"));
        type(bind, "13900000000", "000000");
        bind.findViewById(R.id.bind_confrim).performClick();
        assertEquals("1", sent(backend, MOBILE_CHECK).params.get("platform"));
        assertTrue(idleUntil(() -> "验证码错误".equals(toast())));
        assertNull(started(bind, SetPasswordActivity.class));
        assertTrue(backend.requests("/api/user/login").isEmpty());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void skippingLogsInWithTheThirdPartyAccountAlone() {
        BindThridActivity bind = open(BindThridActivity.class, new Intent()
                .putExtra("openid", "wx-open-3").putExtra("token", "wx-token").putExtra("type", "wechat"));
        bind.findViewById(R.id.title_bar).findViewById(R.id.ll_right_main).performClick();
        assertTrue(idleUntil(bind::isFinishing));
        BackendStub.Recorded login = backend.last("/api/user/login");
        assertEquals("wx-open-3", login.params.get("openId"));
        assertEquals("", login.params.get("mobile"));
        assertNotNull(started(bind, MainTabActivity.class));
    }
}
