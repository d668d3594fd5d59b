package com.elnovia.ticket.net.volley;

import com.android.volley.Cache;

/**
 * 网络请求的解析结果：成功时带结果和缓存条目，失败时带错误。
 */
public class Response<T> {

    /** 成功结果的回调 */
    public interface SuccessListener<T> {
        public void onResponse(T response);
    }

    /** 应用里常用的成功回调（JSON 结果） */
    public interface Listener<T> extends SuccessListener<T> {
    }

    /** 失败回调 */
    public interface ErrorListener {
        public void onErrorResponse(VolleyError error);
    }

    public final T result;

    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(null, null, error);
    }

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
