package com.elnovia.ticket.net.volley.toolbox;

import org.apache.http.client.HttpClient;

/**
 * 基于 Apache HttpClient 的协议栈（Gingerbread 以前的系统）。
 */
public class HttpClientStack extends com.android.volley.toolbox.HttpClientStack implements HttpStack {

    public HttpClientStack(HttpClient client) {
        super(client);
    }
}
