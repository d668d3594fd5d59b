package com.elnovia.ticket.net.volley.toolbox;

import com.elnovia.ticket.net.volley.RequestQueue;

/**
 * 应用的图片加载器，图片存在 {@link ImageLoader.ImageCache}（如 RequestQueueHelper）里。
 */
public class ImageListenerFactory extends ImageLoader {

    public ImageListenerFactory(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
