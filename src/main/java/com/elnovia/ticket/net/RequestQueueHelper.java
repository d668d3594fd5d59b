package com.elnovia.ticket.net;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.elnovia.ticket.net.volley.toolbox.ImageLoader;

/**
 * 图片加载器的内存缓存：按占用字节数淘汰，最多用可用内存的八分之一。
 */
public class RequestQueueHelper implements ImageLoader.ImageCache {

    private final LruCache<String, Bitmap> cache;

    public RequestQueueHelper() {
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    /** 清空缓存（应用退出时） */
    public void release() {
        cache.evictAll();
    }
}
