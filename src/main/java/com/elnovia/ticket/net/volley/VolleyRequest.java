package com.elnovia.ticket.net.volley;

/**
 * 应用各类请求（接口请求、表单上传）的共同父类。
 */
public abstract class VolleyRequest<T> extends Request<T> {

    public VolleyRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }
}
