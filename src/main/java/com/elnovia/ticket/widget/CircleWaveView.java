package com.elnovia.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 从中心向外扩散的圆形波纹（定位校准中）。startWave 开始，stopWave 停止。
 */
public class CircleWaveView extends View {
    /** 一圈波纹从中心扩散到边缘的时间 */
    private static final long WAVE_DURATION = 1500;
    /** 同时存在的波纹数 */
    private static final int WAVE_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean waving;
    private long startTime;
    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffff6a3c);
    }

    public void startWave() {
        waving = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopWave() {
        waving = false;
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!waving) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < WAVE_COUNT; i++) {
            float fraction = ((elapsed + i * WAVE_DURATION / WAVE_COUNT) % WAVE_DURATION) / (float) WAVE_DURATION;
            paint.setAlpha((int) (160 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        postInvalidateOnAnimation();
    }
}
