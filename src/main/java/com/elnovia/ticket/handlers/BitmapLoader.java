package com.elnovia.ticket.handlers;

import android.graphics.Bitmap;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.net.volley.toolbox.c;
import com.elnovia.ticket.utils.ImageUtils;

/**
 * used to load bitmap for cache, don't create new cache
 *
 */
public class BitmapLoader {

    public BitmapLoader() {

    }

    public Bitmap loadBitmap(String url, float scaleSize) {


        c imageCache = (c) QBaoApplication.getInstance().getSecondaryQueue().d();

        if (imageCache == null) {
            return null;
        } else {
            com.elnovia.ticket.net.volley.b_2.a_2 entry = imageCache.a(url);
            return entry == null ? null : ImageUtils.compressBytes(entry.a, scaleSize);
        }
    }
}
