package com.elnovia.ticket.net;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.net.volley.RequestQueue;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.net.volley.VolleyError;
import com.elnovia.ticket.net.volley.toolbox.BasicNetwork;
import com.elnovia.ticket.net.volley.toolbox.DiskBasedCache;
import com.elnovia.ticket.net.volley.toolbox.HurlStack;
import com.elnovia.ticket.net.volley.toolbox.ImageListenerFactory;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Requests, error answers and images through the app's request queue, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private BackendStub backend;
    private RequestQueue queue;
    private JSONObject answer;
    private VolleyError error;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        queue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "http")),
                new BasicNetwork(new HurlStack("ticketapp-android/test")));
        queue.start();
    }

    @After
    public void tearDown() {
        queue.stop();
        backend.stop();
    }

    private ApiRequest request(int method, String url) {
        return new ApiRequest(method, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                answer = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                error = e;
            }
        });
    }

    private void waitForAnswer() {
        assertTrue(idleUntil(() -> answer != null || error != null));
    }

    @Test
    public void postSendsParamsAndDeliversTheAnswer() throws Exception {
        queue.add(request(1, ApiEndpoints.checkUpdateUrl).addParam("version", "1.0").addParam("channel", "测试"));
        waitForAnswer();

        BackendStub.Recorded sent = backend.last("/api/check/update");
        assertEquals("POST", sent.method);
        assertEquals("1.0", sent.params.get("version"));
        assertEquals("测试", sent.params.get("channel"));
        assertEquals("ticketapp-android/test", sent.headers.get("user-agent"));
        assertNull(error);
        assertEquals(1000, answer.getInt("responseCode"));
        assertEquals("1.0", answer.getJSONObject("data").getString("version"));
    }

    @Test
    public void getPutsParamsInTheQuery() {
        queue.add(request(0, ApiEndpoints.checkUpdateUrl).addParam("a b", "x&y"));
        waitForAnswer();

        BackendStub.Recorded sent = backend.last("/api/check/update");
        assertEquals("GET", sent.method);
        assertEquals("x&y", sent.params.get("a b"));
        assertNotNull(answer);
    }

    @Test
    public void errorAnswerIsDeliveredAsError() {
        backend.fail("/api/check/update", 500);
        queue.add(request(1, ApiEndpoints.checkUpdateUrl));
        waitForAnswer();

        assertNull(answer);
        assertEquals(500, error.networkResponse.statusCode);
    }

    @Test
    public void answerThatIsNoJsonIsDeliveredAsError() {
        backend.answer("/api/check/update", "<html>");
        queue.add(request(1, ApiEndpoints.checkUpdateUrl));
        waitForAnswer();

        assertNull(answer);
        assertNotNull(error);
    }

    @Test
    public void cookiesOfAnAnswerAreSentBack() {
        NetManager.getInstance().clear();
        NetManager.getInstance().saveCookie(ApiEndpoints.bareHost, "SESSION=abc; Path=/");
        queue.add(request(1, ApiEndpoints.checkUpdateUrl));
        waitForAnswer();

        assertEquals("SESSION=abc", backend.last("/api/check/update").headers.get("cookie"));
        NetManager.getInstance().clear();
    }

    @Test
    public void imageIsLoadedIntoNetworkImageView() {
        NetworkImageView view = new NetworkImageView(RuntimeEnvironment.getApplication());
        view.setImageUrl(backend.url("/img/net_sample.png"),
                new ImageListenerFactory(queue, new RequestQueueHelper()));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);

        // The image loader hands results on in batches, after a short delay on the main thread.
        assertTrue(idleUntil(() -> view.getDrawable() instanceof BitmapDrawable));
        assertEquals(16, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(1, backend.requests("/img/net_sample.png").size());
        // BitmapLoader reads the stored picture back from the queue's cache by its address.
        assertNotNull(queue.getCache().get(backend.url("/img/net_sample.png")).data);
    }
}
