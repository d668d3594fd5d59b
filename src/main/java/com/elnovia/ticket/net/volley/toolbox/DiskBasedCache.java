package com.elnovia.ticket.net.volley.toolbox;

import java.io.File;

/**
 * 请求队列使用的磁盘缓存。
 */
public class DiskBasedCache extends c {

    public DiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }
}
