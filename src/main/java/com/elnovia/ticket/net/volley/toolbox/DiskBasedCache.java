package com.elnovia.ticket.net.volley.toolbox;

import com.android.volley.Request;

import java.io.File;

/**
 * 请求队列使用的磁盘缓存。
 */
public class DiskBasedCache extends com.android.volley.toolbox.DiskBasedCache {

    public DiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }

    /** key 为请求地址时取 GET 请求存下的条目 */
    @Override
    public synchronized Entry get(String key) {
        Entry entry = super.get(key);
        if (entry == null) {
            entry = super.get(Request.Method.GET + ":" + key);
        }
        return entry;
    }
}
