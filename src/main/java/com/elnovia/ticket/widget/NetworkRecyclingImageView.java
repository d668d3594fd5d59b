package com.elnovia.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.elnovia.ticket.net.volley.toolbox.ImageLoader;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;

/**
 * 网络图片（头像、券图）：可裁成圆形（setRound）或圆角（setRadius，像素）
 */
public class NetworkRecyclingImageView extends NetworkImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private boolean round;
    private float radius;
    public NetworkRecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRound(boolean round) {
        this.round = round;
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * 加载 url，加载中与失败时显示 defaultResId
     */
    public void loadImage(String url, ImageLoader imageLoader, int defaultResId) {
        setDefaultImageResId(defaultResId);
        setErrorImageResId(defaultResId);
        setImageUrl(url, imageLoader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!round && radius <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        float r = round ? Math.min(getWidth(), getHeight()) / 2f : radius;
        clipPath.reset();
        clipPath.addRoundRect(bounds, r, r, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
