package com.elnovia.ticket.net;

import android.net.Uri;

import com.android.volley.toolbox.HttpHeaderParser;
import com.elnovia.ticket.net.volley.AuthFailureError;
import com.elnovia.ticket.net.volley.NetworkResponse;
import com.elnovia.ticket.net.volley.Response;
import com.elnovia.ticket.net.volley.VolleyError;
import com.elnovia.ticket.net.volley.VolleyRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用的接口请求：参数以表单提交（GET 时拼在地址后），带上公共请求头（{@link #addDefaultHeaders()}）
 * 和本主机的 Cookie，应答按 JSON 解析后交给 listener；服务器下发的 Cookie 存入 {@link NetManager}。
 * method 取 Volley 的值：0 为 GET，1 为 POST。
 */
public class ApiRequest extends VolleyRequest<JSONObject> {

    private static final String PARAMS_ENCODING = "UTF-8";

    private final Response.Listener<JSONObject> listener;

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    private final Map<String, String> headers = new HashMap<String, String>();

    public ApiRequest(int method, String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** 加一个请求参数；值为 null 时不发送 */
    public ApiRequest addParam(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (getMethod() != Method.GET || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    @Override
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        addDefaultHeaders();
        String cookie = NetManager.getInstance().getCookieHeader(getHost());
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        if (response.headers != null) {
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    NetManager.getInstance().saveCookie(getHost(), header.getValue());
                }
            }
        }
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PARAMS_ENCODING));
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new VolleyError(e.toString()));
        } catch (JSONException e) {
            return Response.error(new VolleyError(e.toString()));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private String getHost() {
        return Uri.parse(super.getUrl()).getHost();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
