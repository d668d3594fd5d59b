/*
 * Draws concentric translucent circles centered in the view through an inner Ripple helper. Each
 * onDraw takes the center from the current size, then Ripple paints every radius in radii and
 * empties the list. Each radius is therefore shown for a single frame.
 */
package com.elnovia.ticket.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LocalAdjustView extends View {

	/**
	 * Static, so one Paint is shared by every instance, and each constructor sets anti-aliasing on
	 * it again.
	 */
	private static final Paint antiAliasPaint = new Paint();

	private int viewWidth = 0;
	private int viewHeight = 0;
	private int centerX = 0;
	private int centerY = 0;
	private Ripple rippleHelper = new Ripple();

	public LocalAdjustView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LocalAdjustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public void initPaint() {
		antiAliasPaint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		rippleHelper.drawRipples(canvas);
	}

	private class Ripple {
		private boolean running = false;;
		private Handler handler = new Handler();
		private Paint paint = new Paint();
		private ValueAnimator animator = null;
		private float maxRadius = 0;
		private final ArrayList<Float> radii = new ArrayList<Float>();
		/**
		 * Starts a copy of animator and, while running is true, posts itself again every 300 ms.
		 */
		private Runnable repeatTask = new Runnable() {

			@Override
			public void run() {
				animator.clone().start();
				if (running) {
					handler.postDelayed(this, 300);
				}
			}
		};
		private boolean paused = false;;

		private synchronized void drawRipples(Canvas canvas) {

			if (paused) {
				return;
			}

			synchronized (radii) {
				for (float rr : radii) {
					// Opacity falls linearly with radius: with maxRadius 100, a radius of 25 gets
					// alpha 90 and a radius of 100 gets 0.
					paint.setAlpha((int) (120 * (1 - rr / maxRadius)));
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					paint.setAntiAlias(true);
					paint.setStrokeWidth(2);
					canvas.drawCircle(centerX, centerY, rr, paint);
				}
				radii.clear();
			}
		}
	}

}
