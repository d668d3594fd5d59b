package com.elnovia.ticket.net.volley;

/**
 * 组装请求头或请求体失败时抛出。
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
