package com.elnovia.ticket.ui.register;

import static com.elnovia.ticket.testing.Screens.dialog;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.sent;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Registering with a phone, its SMS code (asked for behind a picture code) and a password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String CODE = "/cas/msg/code";
    private static final String REGIST = "/cas/regist";

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static void fill(RegisterActivity register, String phone, String code, String password) {
        ((EditText) register.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) register.findViewById(R.id.verifiy_code)).setText(code);
        ((EditText) register.findViewById(R.id.login_password)).setText(password);
    }

    /** Asks for the SMS code and answers the picture code dialog; returns that dialog. */
    private static Dialog askCode(RegisterActivity register, String pictureCode) {
        register.findViewById(R.id.get_verifiy_code).performClick();
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.input_image_verify)).setText(pictureCode);
        dialog.findViewById(R.id.button_ok).performClick();
        return dialog;
    }

    @Test
    public void registersAndLogsInWithTheNewAccount() {
        RegisterActivity register = open(RegisterActivity.class, null);
        fill(register, "13900000001", "", "");
        askCode(register, "x7k2");
        BackendStub.Recorded code = sent(backend, CODE);
        assertEquals("13900000001", code.params.get("username"));
        assertEquals("x7k2", code.params.get("imageCode"));
        assertNotNull(backend.last("/cas/img/code/msg"));

        fill(register, "13900000001", "135790", "abc12345");
        register.findViewById(R.id.tv_register).performClick();
        assertTrue(idleUntil(register::isFinishing));
        BackendStub.Recorded regist = backend.last(REGIST);
        assertEquals("13900000001", regist.params.get("username"));
        assertEquals("135790", regist.params.get("securityCode"));
        assertEquals("28048", regist.params.get("recommendCode"));
        assertNotEquals("abc12345", regist.params.get("password"));
        BackendStub.Recorded login = backend.last("/api/user/login");
        assertEquals("13900000001", login.params.get("loginName"));
        assertEquals("abc12345", login.params.get("password"));
        assertTrue(QBaoApplication.getInstance().isLoggedIn());
        assertNotNull(started(register, MainTabActivity.class));
    }

    @Test
    public void emptyFieldsAndWeakPasswordsSendNothing() {
        RegisterActivity register = open(RegisterActivity.class, null);
        register.findViewById(R.id.get_verifiy_code).performClick();
        assertEquals("手机号码不能为空", toast());
        fill(register, "1390000", "", "");
        register.findViewById(R.id.get_verifiy_code).performClick();
        assertEquals(register.getString(R.string.tel_no_format_err_str), toast());

        fill(register, "13900000001", "", "");
        Dialog dialog = askCode(register, "");
        assertEquals("请输入图形验证码", toast());
        assertTrue(dialog.isShowing());

        fill(register, "", "135790", "abc12345");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("手机号码不能为空", toast());
        fill(register, "13900000001", "", "abc12345");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals(register.getString(R.string.verifiy_code_null), toast());
        fill(register, "13900000001", "135790", "");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals("登录密码不能为空", toast());
        fill(register, "13900000001", "135790", "abc123");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals(register.getString(R.string.password_length_error), toast());
        fill(register, "13900000001", "135790", "12345678");
        register.findViewById(R.id.tv_register).performClick();
        assertEquals(register.getString(R.string.password_letter_number_error), toast());
        settle();
        assertTrue(backend.requests(CODE).isEmpty());
        assertTrue(backend.requests(REGIST).isEmpty());
    }

    @Test
    public void aWrongCodeRegistersNobody() {
        backend.answer(REGIST, "{\"success\":false,\"responseCode\":2003,\"errorMsg\":\"短信验证码错误\"}");
        RegisterActivity register = open(RegisterActivity.class, null);
        fill(register, "13900000001", "000000", "abc12345");
        register.findViewById(R.id.tv_register).performClick();
        assertNotNull(sent(backend, REGIST));
        assertEquals("短信验证码错误", toast());
        assertTrue(backend.requests("/api/user/login").isEmpty());
        assertFalse(QBaoApplication.getInstance().isLoggedIn());
        assertFalse(register.isFinishing());
    }

    @Test
    public void aRegisteredPhoneIsSentToTheLogin() {
        backend.answer(CODE, "{\"success\":false,\"responseCode\":2001,\"errorMsg\":\"该手机号已经注册过了\"}");
        RegisterActivity register = open(RegisterActivity.class, null);
        fill(register, "13900000001", "", "");
        askCode(register, "x7k2");
        settle();
        Dialog registered = dialog();
        assertEquals("您的手机号已注册\n13900000001",
                ((TextView) registered.findViewById(R.id.tv_registered_hint)).getText().toString());
        registered.findViewById(R.id.button_login).performClick();
        assertNotNull(started(register, LoginActivity.class));
        assertTrue(register.isFinishing());
    }

    @Test
    public void fromTheLoginTheNewAccountGoesBackToIt() {
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("isLoginCome", true));
        fill(register, "13900000001", "135790", "abc12345");
        register.findViewById(R.id.tv_register).performClick();
        settle();
        Intent result = org.robolectric.Shadows.shadowOf(register).getResultIntent();
        assertEquals("13900000001", result.getStringExtra("username"));
        assertEquals("abc12345", result.getStringExtra("password"));
        assertTrue(backend.requests("/api/user/login").isEmpty());
    }
}
