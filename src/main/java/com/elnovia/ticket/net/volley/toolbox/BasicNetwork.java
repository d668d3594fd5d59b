package com.elnovia.ticket.net.volley.toolbox;

/**
 * 通过协议栈执行请求，并处理重试和缓存校验。
 */
public class BasicNetwork extends com.android.volley.toolbox.BasicNetwork {

    public BasicNetwork(HttpStack httpStack) {
        super(httpStack);
    }
}
