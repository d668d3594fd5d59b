package com.elnovia.ticket.net;

import static com.elnovia.ticket.testing.Screens.idleFor;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.RequestHandler;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.ui.communal.ResponseHandler;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Requests sent through RequestHandler, as screens send them, and their answers handed to the screen. */
@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {

    /** Stands in for a screen: keeps what the handler hands it. */
    static class Screen implements ResponseHandler {
        Message ok, failed;
        boolean sessionError, showDefaultError = true;

        public void handleResponse(Message msg) {
            ok = Message.obtain(msg);
        }

        public boolean handleResponseError(Message msg) {
            failed = Message.obtain(msg);
            return showDefaultError;
        }

        public void handleSessionError() {
            sessionError = true;
        }

        boolean answered() {
            return ok != null || failed != null || sessionError;
        }
    }

    public static class Info {
        String version;
        int forceUpgrade;
    }

    private BackendStub backend;
    private final Screen screen = new Screen();
    private final RequestHandler handler = new RequestHandler();

    @Before
    public void setUp() {
        backend = BackendStub.start();
        handler.setListener(screen);
        handler.onStart();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void send(Object tag, HashMap<String, Object> staticData) {
        ApiRequest request = new ApiRequest(1, ApiEndpoints.checkUpdateUrl,
                handler.createMappedListener(5, Info.class, staticData), handler.createErrorListener(5));
        request.addParam("version", "1.0");
        handler.sendRequest(request, tag);
        assertTrue(idleUntil(screen::answered));
    }

    @Test
    public void answerIsParsedAndHandedToTheScreen() {
        HashMap<String, Object> staticData = new HashMap<String, Object>();
        staticData.put("reflushType", 2);
        send(new Object(), staticData);

        assertEquals("1.0", backend.last("/api/check/update").params.get("version"));
        assertEquals(5, screen.ok.what);
        ResultObject result = (ResultObject) screen.ok.obj;
        assertTrue(result.isSuccess());
        assertEquals("1.0", ((Info) result.getData()).version);
        assertEquals(2, result.getStaticData().get("reflushType"));

        // A later visit shows the stored answer before asking again.
        screen.ok = null;
        assertTrue(handler.loadFromCache(ApiEndpoints.checkUpdateUrl, 6, Info.class));
        assertEquals(6, screen.ok.what);
        assertEquals("1.0", ((Info) ((ResultObject) screen.ok.obj).getData()).version);
    }

    @Test
    public void failedAnswerGoesToTheErrorHandlerWithItsMessage() {
        backend.answer("/api/check/update",
                "{\"success\":false,\"responseCode\":1005,\"errorCode\":30018,\"errorMsg\":\"需要验证\",\"data\":\"138****0000\"}");
        send(new Object(), null);

        assertNull(screen.ok);
        ResultObject result = (ResultObject) screen.failed.obj;
        assertEquals(1005, result.getResponseCode());
        assertEquals("138****0000", result.getData());
        assertEquals("需要验证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkErrorGoesToTheErrorHandler() {
        backend.fail("/api/check/update", 500);
        screen.showDefaultError = false;
        send(new Object(), null);

        assertEquals(ResultObject.CODE_NETWORK_ERROR, ((ResultObject) screen.failed.obj).getResponseCode());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionOpensLoginAndKeepsTheRequestCode() {
        backend.fail("/api/check/update", 401);
        send(new Object(), null);

        assertTrue(screen.sessionError);
        assertEquals(5, handler.getPendingWhat());
        Intent login = Shadows.shadowOf(QBaoApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.elnovia.ticket.ui.login.LoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("session", false));
    }

    @Test
    public void cancelledRequestsAndStoppedHandlersHandNothingOn() {
        Object tag = new Object();
        ApiRequest request = new ApiRequest(1, ApiEndpoints.checkUpdateUrl,
                handler.createJsonListener(5), handler.createErrorListener(5));
        handler.sendRequest(request, tag);
        handler.cancelRequests(tag);
        handler.onStop();
        idleFor(300);

        assertTrue(request.isCanceled());
        assertTrue(!screen.answered());
    }
}
