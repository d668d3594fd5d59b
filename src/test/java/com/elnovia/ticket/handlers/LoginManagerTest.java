package com.elnovia.ticket.handlers;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.service.LoginResponseReceiver;
import com.elnovia.ticket.ui.communal.LoginListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Auto login with the saved credentials, as the splash runs it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {
    private BackendStub backend;
    private final List<Boolean> results = new ArrayList<Boolean>();

    @Before
    public void setUp() {
        backend = BackendStub.start();
        LoginManager.clearInstance();
        // the user store outlives a test (one database helper per process): start with none saved
        new LoginRequestInfo().clear();
        LoginResponseReceiver receiver = new LoginResponseReceiver(new LoginListener() {
            @Override
            public void onLoginSuccess(boolean fromRegister) {
                results.add(true);
            }

            @Override
            public void onLoginFail(boolean fromRegister) {
                results.add(false);
            }
        });
        QBaoApplication.getInstance().registerReceiver(receiver, receiver.createIntentFilter());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void saveCredentials() {
        LoginRequestInfo saved = new LoginRequestInfo();
        saved.loginName = "13800000000";
        saved.password = "secret1";
        saved.save();
    }

    private boolean awaitResult() {
        return idleUntil(() -> !results.isEmpty());
    }

    @Test
    public void autoLoginSendsTheSavedCredentialsAndKeepsTheUser() {
        saveCredentials();
        LoginManager.getInstance().autoLogin();
        assertTrue(LoginManager.getInstance().isLoggingIn());
        assertTrue(awaitResult());

        assertEquals(Boolean.TRUE, results.get(0));
        BackendStub.Recorded sent = backend.last("/api/user/login");
        assertEquals("13800000000", sent.params.get("loginName"));
        assertEquals("secret1", sent.params.get("password"));
        assertTrue(QBaoApplication.getInstance().isLoggedIn());
        LoginSuccessInfo user = new LoginSuccessInfo();
        assertEquals("u13800000000", user.getUsername());
        assertEquals("10001", user.getUserId());
    }

    @Test
    public void refusedOrMissingCredentialsReportAFailedLogin() {
        // nothing saved: no request, a failure at once
        LoginManager.getInstance().autoLogin();
        assertTrue(awaitResult());
        assertEquals(Boolean.FALSE, results.get(0));
        assertNull(backend.last("/api/user/login"));

        results.clear();
        saveCredentials();
        backend.answer("/api/user/login",
                "{\"success\":false,\"responseCode\":2001,\"errorMsg\":\"密码错误\",\"data\":null}");
        LoginManager.getInstance().autoLogin();
        assertTrue(awaitResult());
        assertEquals(Boolean.FALSE, results.get(0));
        assertFalse(QBaoApplication.getInstance().isLoggedIn());
        assertNull(new LoginSuccessInfo().getUsername());
    }
}
