package com.elnovia.ticket.net.volley.toolbox;

import com.elnovia.ticket.net.volley.b_2;

import java.io.File;

/**
 * 存在磁盘目录里的应答缓存。
 */
public class c extends com.android.volley.toolbox.DiskBasedCache implements b_2 {

    public c(File rootDirectory) {
        super(rootDirectory);
    }

    @Override
    public b_2.a_2 a(String key) {
        Entry entry = get(key);
        return entry == null ? null : new b_2.a_2(entry.data);
    }
}
