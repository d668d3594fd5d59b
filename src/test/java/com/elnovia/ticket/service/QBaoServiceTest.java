package com.elnovia.ticket.service;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.handlers.LoginCallbacks;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.LoginSuccessInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendStub;

/** QBaoService runs the job whose code the starting intent's action carries. */
@RunWith(RobolectricTestRunner.class)
public class QBaoServiceTest {
    private BackendStub backend;
    private ServiceController<QBaoService> service;
    private int startId;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        LoginManager.clearInstance();
        // the user store outlives a test (one database helper per process): start with none saved
        new LoginRequestInfo().clear();
        service = Robolectric.buildService(QBaoService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        backend.stop();
    }

    private void start(String action) {
        service.withIntent(new Intent(QBaoApplication.getInstance(), QBaoService.class).setAction(action))
                .startCommand(0, ++startId);
    }

    private boolean sent(String path) {
        return idleUntil(() -> backend.last(path) != null);
    }

    @Test
    public void eachActionCodeSendsItsRequest() {
        LoginRequestInfo saved = new LoginRequestInfo();
        saved.loginName = "13800000000";
        saved.password = "secret1";
        saved.save();

        // codes that are no number, or no job, send nothing
        start(null);
        start("refresh");
        start("9");
        ShadowLooper.idleMainLooper();
        assertTrue(backend.requests().isEmpty());

        start("2");
        assertTrue(sent("/api/user/login"));
        assertEquals("13800000000", backend.last("/api/user/login").params.get("loginName"));
        start("6");
        assertTrue(sent("/api/message/remind"));
        start("7");
        assertTrue(sent("/im/black/list"));
        start("8");
        assertTrue(sent("/api/succ/purchase"));
        assertTrue(idleUntil(() -> new LoginSuccessInfo().isCallFirstOrder()));
    }

    @Test
    public void userInfoCodeRefreshesTheBalanceAndTellsTheScreens() {
        final List<Boolean> results = new ArrayList<Boolean>();
        AmountChangeReceiver receiver = new AmountChangeReceiver(new LoginCallbacks.LoginCallback() {
            @Override
            public void onResult(boolean result) {
                results.add(result);
            }
        });
        QBaoApplication.getInstance().registerReceiver(receiver, receiver.createIntentFilter());

        start("3");
        assertTrue(idleUntil(() -> !results.isEmpty()));
        assertEquals(Boolean.TRUE, results.get(0));
        assertNotNull(backend.last("/user/user/info"));
        assertEquals("5000", new LoginSuccessInfo().getBalance());

        results.clear();
        backend.fail("/user/user/info", 500);
        start("3");
        assertTrue(idleUntil(() -> !results.isEmpty()));
        assertEquals(Boolean.FALSE, results.get(0));
    }

    @Test
    public void userInfoWithNoDataTellsTheScreensItFailed() {
        final List<Boolean> results = new ArrayList<Boolean>();
        AmountChangeReceiver receiver = new AmountChangeReceiver(new LoginCallbacks.LoginCallback() {
            @Override
            public void onResult(boolean result) {
                results.add(result);
            }
        });
        QBaoApplication.getInstance().registerReceiver(receiver, receiver.createIntentFilter());
        backend.answer("/user/user/info", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":null}");

        start("3");
        assertTrue(idleUntil(() -> !results.isEmpty()));
        assertEquals(Boolean.FALSE, results.get(0));
    }
}
