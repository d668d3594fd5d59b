package com.elnovia.ticket.ui.me.retrievepassword;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.opened;
import static com.elnovia.ticket.testing.Screens.sent;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Retrieving a lost password: the account, the SMS code sent to its phone, a new password. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {
    private static final String FORGOT = "/cas/forgot/password";

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void retrievesAPasswordInThreeSteps() {
        EnterMobileActivity enter = open(EnterMobileActivity.class, null);
        ((EditText) enter.findViewById(R.id.et_account)).setText(" tester ");
        enter.findViewById(R.id.tv_next).performClick();
        Intent verify = opened(enter, VerificationActivity.class);
        assertEquals("1", backend.last(FORGOT).params.get("step"));
        assertEquals("tester", backend.last(FORGOT).params.get("username"));
        assertEquals("13800000000", verify.getStringExtra("mobile"));

        VerificationActivity verification = open(VerificationActivity.class, verify);
        assertTrue(Screens.shows(verification, "请输入138****0000收到的短信验证码"));
        verification.findViewById(R.id.get_verifiy_code).performClick();
        BackendStub.Recorded sms = sent(backend, "/cas/sms/code/send/api");
        assertEquals("forgotPwd", sms.params.get("biz"));
        assertEquals("13800000000", sms.params.get("mobile"));
        ((EditText) verification.findViewById(R.id.et_verification_code)).setText("246810");
        verification.findViewById(R.id.tv_next).performClick();
        Intent modify = opened(verification, ModifyActivity.class);
        assertEquals("2", backend.last(FORGOT).params.get("step"));
        assertEquals("246810", backend.last(FORGOT).params.get("smsCode"));

        backend.answer(FORGOT, "{\"success\":true,\"responseCode\":1000,\"data\":\"true\"}");
        ModifyActivity newPassword = open(ModifyActivity.class, modify);
        ((EditText) newPassword.findViewById(R.id.login_new_password)).setText("abc12345");
        newPassword.findViewById(R.id.tv_submit).performClick();
        assertTrue(idleUntil(newPassword::isFinishing));
        BackendStub.Recorded last = backend.last(FORGOT);
        assertEquals("3", last.params.get("step"));
        assertEquals("tester", last.params.get("username"));
        assertEquals("246810", last.params.get("smsCode"));
        assertEquals("abc12345", last.params.get("password"));
        assertEquals("密码修改成功", toast());
        assertNotNull(Screens.started(newPassword, LoginActivity.class));
    }

    @Test
    public void emptyFieldsAndWeakPasswordsSendNothing() {
        EnterMobileActivity enter = open(EnterMobileActivity.class, null);
        ((EditText) enter.findViewById(R.id.et_account)).setText("   ");
        enter.findViewById(R.id.tv_next).performClick();
        assertEquals("有票账号不能为空", toast());

        VerificationActivity verification = open(VerificationActivity.class,
                new Intent().putExtra("account", "tester").putExtra("mobile", "13800000000"));
        verification.findViewById(R.id.tv_next).performClick();
        assertEquals("短信验证码不能为空", toast());

        ModifyActivity modify = open(ModifyActivity.class,
                new Intent().putExtra("account", "tester").putExtra("smsCode", "246810"));
        EditText password = (EditText) modify.findViewById(R.id.login_new_password);
        modify.findViewById(R.id.tv_submit).performClick();
        assertEquals("密码不能为空", toast());
        password.setText("abc1234");
        modify.findViewById(R.id.tv_submit).performClick();
        assertEquals(modify.getString(R.string.password_length_error), toast());
        password.setText("abcdefgh");
        modify.findViewById(R.id.tv_submit).performClick();
        assertEquals(modify.getString(R.string.password_letter_number_error), toast());
        settle();
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void aWrongCodeStaysOnTheVerification() {
        backend.answer(FORGOT, "{\"success\":false,\"responseCode\":2003,\"errorMsg\":\"短信验证码错误\"}");
        VerificationActivity verification = open(VerificationActivity.class,
                new Intent().putExtra("account", "tester").putExtra("mobile", "13800000000"));
        ((EditText) verification.findViewById(R.id.et_verification_code)).setText("000000");
        verification.findViewById(R.id.tv_next).performClick();
        assertNull(opened(verification, ModifyActivity.class));
        assertEquals("短信验证码错误", toast());
        assertFalse(verification.isFinishing());
    }

    @Test
    public void anAccountWithoutPhoneStopsAtTheFirstStep() {
        backend.answer(FORGOT, "{\"success\":true,\"responseCode\":1000,\"data\":\"\"}");
        EnterMobileActivity enter = open(EnterMobileActivity.class, null);
        ((EditText) enter.findViewById(R.id.et_account)).setText("tester");
        enter.findViewById(R.id.tv_next).performClick();
        assertNull(opened(enter, VerificationActivity.class));
        assertEquals("有票账号所绑定的手机号为空", toast());
    }
}
