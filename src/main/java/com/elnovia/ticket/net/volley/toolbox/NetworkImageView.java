package com.elnovia.ticket.net.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * 按地址加载网络图片的 ImageView；可把图片模糊后显示（如页面的背景图）。
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    private boolean blur = false;
    private int blurRadius = 0;
    private boolean round = false;
    private int scale = 1;
    /** 设置过地址才按地址加载；之前直接设置的图片（如本地照片、"添加"图）布局时不被清掉 */
    private boolean urlSet = false;

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url, com.android.volley.toolbox.ImageLoader imageLoader) {
        urlSet = true;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (urlSet) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /** 加载图片，加载中和失败时显示 defaultResId */
    public void setImageUrl(String url, ImageLoader imageLoader, int defaultResId) {
        setDefaultImageResId(defaultResId);
        setErrorImageResId(defaultResId);
        setImageUrl(url, imageLoader);
    }

    /**
     * 加载图片；blur 为 true 时以 blurRadius 模糊后显示，round 为 true 时裁成圆形。
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean blur, int blurRadius, boolean round) {
        setImageUrl(url, imageLoader, blur, blurRadius, round, 1);
    }

    /**
     * 同上，模糊前先把图片缩小为 1/scale，模糊更快、更柔和。
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean blur, int blurRadius, boolean round,
            int scale) {
        this.blur = blur;
        this.blurRadius = blurRadius;
        this.round = round;
        this.scale = Math.max(1, scale);
        setImageUrl(url, imageLoader);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null && blur && blurRadius > 0) {
            bitmap = blur(bitmap, blurRadius, scale);
        }
        if (bitmap != null && round) {
            bitmap = round(bitmap);
        }
        super.setImageBitmap(bitmap);
    }

    /** 缩小后做横、竖两遍均值模糊 */
    private static Bitmap blur(Bitmap source, int radius, int scale) {
        int w = Math.max(1, source.getWidth() / scale);
        int h = Math.max(1, source.getHeight() / scale);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.min(radius, Math.max(w, h));
        boxBlur(pixels, w, h, r, 1, w);
        boxBlur(pixels, h, w, r, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 对 lines 行、每行 length 个像素做均值模糊；step 为行内相邻像素的间隔，lineStep 为行间隔 */
    private static void boxBlur(int[] pixels, int length, int lines, int r, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int k = 0; k < length; k++) {
                line[k] = pixels[base + k * step];
            }
            for (int k = 0; k < length; k++) {
                int from = Math.max(0, k - r);
                int to = Math.min(length - 1, k + r);
                long a = 0, red = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int p = line[j];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = to - from + 1;
                pixels[base + k * step] = (int) (a / n) << 24 | (int) (red / n) << 16
                        | (int) (g / n) << 8 | (int) (b / n);
            }
        }
    }

    private static Bitmap round(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
