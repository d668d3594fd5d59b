/*
 * Draws a network image clipped to a circle with a white ring around it. The paints are set up in
 * the constructors, bounds is refreshed on every layout, and draw stacks two offscreen layers over
 * those bounds to do the clipping. Radius and centre are taken from the width alone.
 */
package com.elnovia.ticket.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;

public class CircleImageView extends NetworkImageView {
    private final RectF bounds = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    @SuppressLint("NewApi")
    private void initPaints() {
        // setLayerType is called only from API 14 on; below that the view keeps its default layer
        // type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps source pixels only where the destination already has pixels, and this is
        // what clips the image to the inner disc.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        // halfWidth is the outer radius. A 100 px wide view gets a ring of radius 50 and an inner
        // disc of radius 47, which leaves a 3 px white border.
        float halfWidth = getWidth() / 2.0F;
        //绘制白色边框
        canvas.drawCircle(halfWidth, halfWidth, halfWidth, borderPaint);
        // The first layer receives the inner disc, which serves as the mask shape.
        canvas.saveLayer(bounds, borderPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawCircle(halfWidth, halfWidth, halfWidth - 3, borderPaint);
        // The second layer is composited with maskPaint on restore and receives the image drawn by
        // super.draw.
        canvas.saveLayer(bounds, maskPaint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.draw(canvas);
        // The first restore merges the image layer through SRC_IN onto the disc, and the second
        // merges the result over the white ring; the restores must pair with the two saveLayer
        // calls.
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int w = getWidth();
        final int h = getHeight();
        // draw uses bounds for both layers, so the bounds stay empty until the first layout.
        bounds.set(0, 0, w, h);
    }
}
