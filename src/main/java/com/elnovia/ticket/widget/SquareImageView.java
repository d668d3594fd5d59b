/*
 * A network image view that is always measured as tall as it is wide; loadImage only forwards the
 * URL and ImageLoader to setImageUrl.
 */
package com.elnovia.ticket.widget;

import com.elnovia.ticket.net.volley.toolbox.ImageLoader;
import android.content.Context;
import android.util.AttributeSet;

import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;

public class SquareImageView extends NetworkImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super still runs first, then its measured size is overwritten below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the parent's spec size, not from what super measured, so under an
        // UNSPECIFIED spec it may be zero; the height copies it, e.g. 240 gives 240 by 240.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round((float) width * 1);
        setMeasuredDimension(width, height);
    }

    /** 同 setImageUrl */
    public void loadImage(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader);
    }
}
