package com.elnovia.ticket.net.volley;

/**
 * 网络请求错误；底层 Volley 报出的错误在交给应用前包成此类。
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError() {
    }

    public VolleyError(String message) {
        super(message);
    }

    /** 包装底层错误，保留其网络应答 */
    public VolleyError(com.android.volley.VolleyError cause) {
        super(cause.networkResponse);
        initCause(cause);
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        return message == null && getCause() != null ? getCause().getMessage() : message;
    }
}
