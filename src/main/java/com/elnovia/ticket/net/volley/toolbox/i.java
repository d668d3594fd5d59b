package com.elnovia.ticket.net.volley.toolbox;

import android.widget.ImageView;

/**
 * 把加载结果显示到 ImageView 的监听器。
 */
public class i {

    /** 加载中显示 defaultImageResId，失败显示 errorImageResId */
    public static ImageLoader.ImageListener a(ImageView view, int defaultImageResId,
            int errorImageResId) {
        return ImageLoader.getImageListener(view, defaultImageResId, errorImageResId);
    }
}
