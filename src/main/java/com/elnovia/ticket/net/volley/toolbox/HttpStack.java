package com.elnovia.ticket.net.volley.toolbox;

/**
 * 执行 HTTP 请求的底层协议栈。
 */
public interface HttpStack extends com.android.volley.toolbox.HttpStack {
}
