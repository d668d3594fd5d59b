package com.elnovia.ticket.net.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;

/**
 * 基于 HttpURLConnection 的协议栈，每个请求带上应用的 User-Agent。
 */
public class HurlStack extends com.android.volley.toolbox.HurlStack implements HttpStack {

    private final String userAgent;

    public HurlStack(String userAgent) {
        this(null, null, userAgent);
    }

    public HurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory, String userAgent) {
        super(urlRewriter, sslSocketFactory);
        this.userAgent = userAgent;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        if (userAgent != null && !request.getHeaders().containsKey("User-Agent")) {
            additionalHeaders = new HashMap<String, String>(additionalHeaders);
            additionalHeaders.put("User-Agent", userAgent);
        }
        return super.performRequest(request, additionalHeaders);
    }
}
