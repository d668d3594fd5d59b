package com.elnovia.ticket.net.volley;

/**
 * 服务器的原始应答：状态码、内容和响应头。
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {

    public NetworkResponse(com.android.volley.NetworkResponse response) {
        super(response.statusCode, response.data, response.headers,
                response.notModified, response.networkTimeMs);
    }
}
