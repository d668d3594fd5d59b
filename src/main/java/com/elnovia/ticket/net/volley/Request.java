package com.elnovia.ticket.net.volley;

import java.util.Collections;
import java.util.Map;

/**
 * 应用的网络请求基类，交给 Volley 的请求队列执行；解析和回调使用本包的
 * {@link Response}、{@link NetworkResponse} 和 {@link VolleyError}。
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, null);
        this.errorListener = errorListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** 解析服务器应答，在网络线程上调用 */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected final com.android.volley.Response<T> parseNetworkResponse(
            com.android.volley.NetworkResponse response) {
        Response<T> parsed = parseNetworkResponse(new NetworkResponse(response));
        if (parsed.isSuccess()) {
            return com.android.volley.Response.success(parsed.result, parsed.cacheEntry);
        }
        return com.android.volley.Response.error(parsed.error);
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error instanceof VolleyError ? (VolleyError) error
                    : new VolleyError(error));
        }
    }
}
