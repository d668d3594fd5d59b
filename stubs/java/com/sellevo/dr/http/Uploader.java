// Stand-in for the offer-wall download SDK's com.sellevo.dr.http.Uploader (not served by any registry): runs its
// GET requests over HttpURLConnection and hands the body on as an Apache HttpEntity.
package com.sellevo.dr.http;

import com.sellevo.dr.request.HttpRequest;
import com.sellevo.dr.util.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Uploader {
    private Uploader() {
    }

    /** Sends the request; the answer's body is left unread for the caller to stream. */
    public static HttpEntity execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + request.getUrl());
        }
        return new InputStreamEntity(connection.getInputStream(), connection.getContentLengthLong());
    }

    /** Calls a report URL in the background and hands its answer (null on failure) to the callback. */
    public static void report(final String url, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    result = EntityUtils.toString(execute(new HttpRequest(url)), "UTF-8");
                } catch (Exception e) {
                    Logger.error("report failure caused by : " + e);
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }).start();
    }
}
