package com.elnovia.ticket.net.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

/**
 * 请求队列：缓存线程和网络线程取出请求执行，结果回到主线程。
 */
public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
