package com.elnovia.ticket.net;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.net.volley.RequestQueue;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.net.volley.VolleyError;
import com.elnovia.ticket.net.volley.toolbox.BasicNetwork;
import com.elnovia.ticket.net.volley.toolbox.DiskBasedCache;
import com.elnovia.ticket.net.volley.toolbox.HurlStack;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** A multipart upload of text and files, as the avatar, comment and voucher screens send it. */
@RunWith(RobolectricTestRunner.class)
public class MultipartRequestTest {

    private BackendStub backend;
    private RequestQueue queue;
    private JSONObject answer;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        queue = new RequestQueue(new DiskBasedCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "http")),
                new BasicNetwork(new HurlStack("ticketapp-android/test")));
        queue.start();
    }

    @After
    public void tearDown() {
        queue.stop();
        backend.stop();
    }

    @Test
    public void textAndFilesAreUploaded() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File first = new File(dir, "a.jpg");
        File second = new File(dir, "b.jpg");
        Files.write(first.toPath(), new byte[] {1, 2, 3, 13, 10, 45, 45});
        Files.write(second.toPath(), "second".getBytes(StandardCharsets.UTF_8));
        backend.answer("/user/update/avatar", "{\"success\":true,\"responseCode\":1000,\"data\":\"/img/a.jpg\"}");

        MultipartRequest request = new MultipartRequest(ApiEndpoints.updateAvatarUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        answer = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        throw new AssertionError(error);
                    }
                });
        request.addStringPart("comment", "text/plain;charset=utf-8", "好看");
        request.addPart("cityId", "text/plain;charset=utf-8", "315");
        // Two files under one field name, as the voucher screen sends its screenshots.
        request.addFilePart(new String("screenshotImg"), first.getPath());
        request.addFilePart(new String("screenshotImg"), second.getPath());
        queue.add(request);

        assertTrue(idleUntil(() -> answer != null));
        BackendStub.Recorded sent = backend.last("/user/update/avatar");
        assertEquals("POST", sent.method);
        assertEquals("好看", sent.params.get("comment"));
        assertEquals("315", sent.params.get("cityId"));
        assertEquals(2, sent.files.size());
        assertEquals("screenshotImg", sent.files.get(0).name);
        assertEquals("screenshotImg", sent.files.get(1).name);
        byte[][] contents = {sent.files.get(0).content, sent.files.get(1).content};
        boolean firstIsFirst = contents[0].length == 7;
        assertArrayEquals(new byte[] {1, 2, 3, 13, 10, 45, 45}, contents[firstIsFirst ? 0 : 1]);
        assertEquals("second", new String(contents[firstIsFirst ? 1 : 0], StandardCharsets.UTF_8));
        assertEquals("/img/a.jpg", answer.getString("data"));
    }
}
