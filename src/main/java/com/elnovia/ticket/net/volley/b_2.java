package com.elnovia.ticket.net.volley;

import com.android.volley.Cache;

/**
 * 按请求地址取缓存内容的缓存。
 */
public interface b_2 extends Cache {

    /** 取地址对应的缓存条目，没有时为 null */
    a_2 a(String key);

    /** 缓存条目 */
    class a_2 {
        /** 缓存的应答内容 */
        public final byte[] a;

        public a_2(byte[] data) {
            this.a = data;
        }
    }
}
