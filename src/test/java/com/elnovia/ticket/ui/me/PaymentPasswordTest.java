package com.elnovia.ticket.ui.me;

import static com.elnovia.ticket.testing.Screens.dialog;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.opened;
import static com.elnovia.ticket.testing.Screens.sent;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.login.BindThridActivity;
import com.elnovia.ticket.ui.login.SetPasswordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Setting and changing the payment password (and the login password) from the settings. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPasswordTest {
    private static final String CHECK_CODE = "/cas/check/mobile/code";

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static void user(int tradePassword, int loginPassword, String mobile) {
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setTradePassword(tradePassword);
        user.setIsSetPassword(loginPassword);
        user.setBindingMobile(mobile);
        user.save();
    }

    /** Taps a settings row and follows the check to the code screen; returns that screen. */
    private VerifyCodeGetActivity verifyFrom(int row) {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(row).performClick();
        Intent intent = opened(settings, VerifyCodeGetActivity.class);
        assertEquals("13800000000", intent.getStringExtra("userName"));
        return open(VerifyCodeGetActivity.class, intent);
    }

    /** Asks for the SMS code behind the picture code, types it and goes on. */
    private Intent passCode(VerifyCodeGetActivity verify, Class<?> next) {
        verify.findViewById(R.id.get_verifiy_code).performClick();
        Dialog picture = dialog();
        ((EditText) picture.findViewById(R.id.input_image_verify)).setText("x7k2");
        picture.findViewById(R.id.button_ok).performClick();
        BackendStub.Recorded code = sent(backend, "/cas/msg/code");
        assertEquals("13800000000", code.params.get("username"));
        assertEquals("x7k2", code.params.get("imageCode"));
        ((EditText) verify.findViewById(R.id.code_number_et)).setText("112233");
        verify.findViewById(R.id.ll_right_main).performClick();
        Intent intent = opened(verify, next);
        assertEquals("112233", backend.last(CHECK_CODE).params.get("code"));
        assertTrue(verify.isFinishing());
        return intent;
    }

    @Test
    public void setsThePaymentPassword() {
        user(0, 1, "13800000000");
        VerifyCodeGetActivity verify = verifyFrom(R.id.modify_payment_password);
        assertNotNull(backend.last("/user/to/set/trade/pwd").params.get("sign"));
        Intent intent = passCode(verify, SetPaymentPasswordActivity.class);
        assertEquals("uuid-0001", intent.getStringExtra("uuid"));

        SetPaymentPasswordActivity set = open(SetPaymentPasswordActivity.class, intent);
        ((EditText) set.findViewById(R.id.payment_password)).setText("pay123");
        ((EditText) set.findViewById(R.id.payment_password_comfirm)).setText("pay123");
        set.findViewById(R.id.ll_right_main).performClick();
        assertTrue(idleUntil(set::isFinishing));
        assertEquals("uuid-0001", backend.last("/user/set/trade/pwd").params.get("uuid"));
        assertEquals(1, new LoginSuccessInfo().getTradePassword());
        assertEquals(set.getString(R.string.set_payment_pwd_success), toast());
    }

    @Test
    public void changesThePaymentPassword() {
        user(1, 1, "13800000000");
        VerifyCodeGetActivity verify = verifyFrom(R.id.modify_payment_password);
        assertNotNull(backend.last("/cas/to/bind/mobile").params.get("sign"));
        Intent intent = passCode(verify, ModifyPaymentPasswordActivity.class);

        ModifyPaymentPasswordActivity modify = open(ModifyPaymentPasswordActivity.class, intent);
        ((EditText) modify.findViewById(R.id.old_payment_password)).setText("pay123");
        ((EditText) modify.findViewById(R.id.payment_password)).setText("pay456");
        ((EditText) modify.findViewById(R.id.payment_password_comfirm)).setText("pay456");
        modify.findViewById(R.id.submit).performClick();
        assertTrue(idleUntil(modify::isFinishing));
        BackendStub.Recorded sent = backend.last("/user/trade/pwd/modify");
        assertEquals("uuid-0001", sent.params.get("uuid"));
        assertNotNull(sent.params.get("oldTradePwd"));
        assertEquals(modify.getString(R.string.modify_payment_pwd_success), toast());
    }

    @Test
    public void changesTheLoginPassword() {
        user(1, 1, "13800000000");
        VerifyCodeGetActivity verify = verifyFrom(R.id.modify_password);
        Intent intent = passCode(verify, ModifyLoginPasswordActivity.class);
        ModifyLoginPasswordActivity modify = open(ModifyLoginPasswordActivity.class, intent);
        ((EditText) modify.findViewById(R.id.bind_password)).setText("newpass88");
        modify.findViewById(R.id.bind_confrim).performClick();
        assertTrue(idleUntil(modify::isFinishing));
        assertEquals("uuid-0001", backend.last("/cas/set/pass/word").params.get("uuid"));
    }

    @Test
    public void emptyFieldsAndMismatchesSendNothing() {
        VerifyCodeGetActivity verify = open(VerifyCodeGetActivity.class, new Intent()
                .putExtra("type", 1).putExtra("userName", "13800000000").putExtra("targetType", 2));
        verify.findViewById(R.id.ll_right_main).performClick();
        assertEquals(verify.getString(R.string.codenumber_null), toast());

        SetPaymentPasswordActivity set = open(SetPaymentPasswordActivity.class, new Intent().putExtra("uuid", "u"));
        EditText password = (EditText) set.findViewById(R.id.payment_password);
        EditText confirm = (EditText) set.findViewById(R.id.payment_password_comfirm);
        set.findViewById(R.id.ll_right_main).performClick();
        assertEquals("请输入交易密码", toast());
        password.setText("pay123");
        set.findViewById(R.id.ll_right_main).performClick();
        assertEquals("请再次输入交易密码", toast());
        confirm.setText("pay124");
        set.findViewById(R.id.ll_right_main).performClick();
        assertEquals("两次输入的新交易密码不一致", toast());
        password.setText("pay12");
        confirm.setText("pay12");
        set.findViewById(R.id.ll_right_main).performClick();
        assertEquals("密码为6-14位字符，支持数字，字母和标点，不允许空格", toast());

        ModifyPaymentPasswordActivity modify = open(ModifyPaymentPasswordActivity.class, new Intent());
        ((EditText) modify.findViewById(R.id.payment_password)).setText("pay456");
        modify.findViewById(R.id.submit).performClick();
        assertEquals("请输入原交易密码", toast());
        settle();
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aWrongCodeStaysOnTheCodeScreen() {
        backend.answer(CHECK_CODE, "{\"success\":false,\"responseCode\":2003,\"errorMsg\":\"验证码错误\"}");
        VerifyCodeGetActivity verify = open(VerifyCodeGetActivity.class, new Intent()
                .putExtra("type", 1).putExtra("userName", "13800000000").putExtra("targetType", 2));
        assertTrue(((TextView) verify.findViewById(R.id.verify_hint)).getText().toString().contains("138****0000"));
        ((EditText) verify.findViewById(R.id.code_number_et)).setText("000000");
        verify.findViewById(R.id.ll_right_main).performClick();
        assertNull(opened(verify, SetPaymentPasswordActivity.class));
        assertEquals("验证码错误", toast());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void withoutALoginPasswordOrPhoneTheRowsAskForThemFirst() {
        user(0, 0, "13800000000");
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.modify_payment_password).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        Intent setPassword = started(settings, SetPasswordActivity.class);
        assertEquals("setPasswordType", setPassword.getStringExtra("type"));

        SetPasswordActivity set = open(SetPasswordActivity.class, setPassword);
        ((EditText) set.findViewById(R.id.bind_password)).setText("newpass88");
        set.findViewById(R.id.bind_confrim).performClick();
        assertTrue(idleUntil(set::isFinishing));
        assertNotNull(backend.last("/cas/set/pass/word"));
        assertTrue(Screens.serviceAsked("3"));

        new LoginSuccessInfo().clear();
        user(0, 1, null);
        settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.modify_payment_password).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        assertEquals("phone", started(settings, BindThridActivity.class).getStringExtra("type"));
    }
}
