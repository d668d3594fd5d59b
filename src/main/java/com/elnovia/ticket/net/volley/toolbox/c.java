package com.elnovia.ticket.net.volley.toolbox;

import com.android.volley.Request;
import com.elnovia.ticket.net.volley.b_2;

import java.io.File;

/**
 * 存在磁盘目录里的应答缓存。
 */
public class c extends com.android.volley.toolbox.DiskBasedCache implements b_2 {

    public c(File rootDirectory) {
        super(rootDirectory);
    }

    /** key 为请求地址时取 GET 请求存下的条目 */
    @Override
    public b_2.a_2 a(String key) {
        Entry entry = get(key);
        if (entry == null) {
            entry = get(Request.Method.GET + ":" + key);
        }
        return entry == null ? null : new b_2.a_2(entry.data);
    }
}
