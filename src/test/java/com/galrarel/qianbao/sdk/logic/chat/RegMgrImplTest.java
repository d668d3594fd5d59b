package com.galrarel.qianbao.sdk.logic.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.galrarel.qianbao.sdk.connection.AuthListener;
import com.galrarel.qianbao.sdk.connection.ConnectionConfiguration;
import com.galrarel.qianbao.sdk.connection.ConnectionManager;
import com.galrarel.qianbao.sdk.exception.AuthFailedException;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.qbim.PacketServer;

/**
 * The qianbao IM client: login through RegMgrImpl, and a pushed message being acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegMgrImplTest {
    private PacketServer server;
    private Context context;
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
    private final AuthListener authListener = new AuthListener() {
        public void onSuccess() { events.add("success"); }
        public void onError(AuthFailedException e) { events.add(e); }
    };

    @Before
    public void setUp() throws Exception {
        server = new PacketServer();
        int port = server.start();
        server.addUser(42L, "tgt-abc");
        context = RuntimeEnvironment.getApplication();
        ConnectionManager.getInstance(context).initConnection(new ConnectionConfiguration("127.0.0.1", port));
        RegMgrImpl.getInstance(context).registerAuthListener(authListener);
    }

    @After
    public void tearDown() {
        RegMgrImpl.getInstance(context).unRegisterAuthListener(authListener);
        ConnectionManager.getInstance(context).logout();
        server.stop();
    }

    @Test
    public void loginThenPushedMessageIsAcknowledged() throws Exception {
        RegMgrImpl.getInstance(context).auth(new Auth(42L, "tgt-abc", "1.0"));
        assertEquals("success", events.poll(10, TimeUnit.SECONDS));
        assertTrue(ConnectionManager.getInstance(context).isAuthenticated());

        long id = server.push(42L, new JSONObject().put("C", "你好"));
        long deadline = System.currentTimeMillis() + 10000;
        while (!server.acks.contains(id) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(server.acks.contains(id));
    }

    @Test
    public void wrongCookieIsRefusedWithoutRetry() throws Exception {
        RegMgrImpl.getInstance(context).auth(new Auth(42L, "stale", "1.0"));
        Object result = events.poll(10, TimeUnit.SECONDS);
        assertTrue(result instanceof AuthFailedException);
        assertTrue(!ConnectionManager.getInstance(context).isAuthenticated());
    }

    @Test
    public void loggingOutCancelsTheReloginQueuedAfterTheConnectionBroke() throws Exception {
        ConnectionManager cm = ConnectionManager.getInstance(context);
        RegMgrImpl.getInstance(context).auth(new Auth(42L, "tgt-abc", "1.0"));
        assertEquals("success", events.poll(10, TimeUnit.SECONDS));
        server.stop();
        for (int i = 0; i < 500 && cm.isConnected(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        RegMgrImpl.getInstance(context).logout();
        Thread.sleep(300);
        // the server is back and the app sets the connection up again, with no one logged in
        cm.initConnection(new ConnectionConfiguration("127.0.0.1", server.start()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertNull(events.poll(3, TimeUnit.SECONDS));
        assertFalse(cm.isAuthenticated());
        assertEquals(-1, server.push(42L, new JSONObject().put("C", "你好")));
    }
}
