package com.elnovia.ticket.net.volley.toolbox;

import com.elnovia.ticket.net.volley.RequestQueue;

/**
 * 图片加载器：先查内存缓存，没有时经请求队列下载并解码。
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
