/*
 * Decodes a bitmap from bytes already held in the secondary request queue's disk cache, scaled
 * through ImageUtils.compressBytes; it makes no network request and builds no cache of its own.
 */
package com.elnovia.ticket.handlers;

import android.graphics.Bitmap;

import com.android.volley.Cache;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.net.volley.toolbox.DiskBasedCache;
import com.elnovia.ticket.utils.ImageUtils;

/**
 * used to load bitmap for cache, don't create new cache
 *
 */
public class BitmapLoader {

    public BitmapLoader() {

    }

    public Bitmap loadBitmap(String url, float scaleSize) {


        DiskBasedCache imageCache = (DiskBasedCache) QBaoApplication.getInstance().getSecondaryQueue().getCache();

        if (imageCache == null) {
            return null;
        } else {
            Cache.Entry entry = imageCache.get(url);
            // A cache miss returns null rather than starting a load.
            return entry == null ? null : ImageUtils.compressBytes(entry.data, scaleSize);
        }
    }
}
