/*
 * Draws four dots in a row whose opacity pulses in a staggered wave, as a loading indicator. The
 * constructor reads radius, color and duration from XML. After 800 ms it builds one Paint and one
 * repeating alpha animator per dot. Each animator writes into alphas and requests a redraw, and
 * onDraw paints the dots from those values. Nothing is drawn before that delay, and stopAnimation
 * cancels every animator that has been started.
 */
package com.elnovia.ticket.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.elnovia.ticket.R;

public class LoadingView extends View {
	/**
	 * Each value is both a dot's x position in pixels and its animator's start delay in
	 * milliseconds, so dots further right start pulsing later.
	 */
	private static final int[] angles = { 120, 240,
			360, 480 };
	ValueAnimator animator;
	private ValueAnimator[] animators = new ValueAnimator[4];
	private Paint[] paints = new Paint[4];
	int[] alphas = { 255, 255, 255, 255 };
	private float radius = 20;
	private int centerY;
	private int color = 0xff00dddd;
	private long duration = 1000;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LoadingView);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Indices follow the LoadingView styleable order. Attributes left out of the XML are
			// never visited, so their fields keep the defaults given at their declarations.
			if (attr == 0) {
				radius = a.getDimensionPixelSize(attr, 20);
			} else if (1 == attr) {
				color = a.getColor(attr, 0xff00dddd);
			} else if (2 == attr) {
				duration = a.getInt(attr, 1000);
			}
		}
		a.recycle();
		// Handler() binds to the Looper of the constructing thread, so the view must be created on
		// a thread that has one, normally the main thread.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				initPaints();
			}
		}, 800);
	}

	private void drawDots(Canvas canvas) {
		// paints are filled only by initPaints after the 800 ms delay, so draws before then show
		// nothing.
		if (null == paints[0]) {
			return;
		}
		for (int j = 0; j < 4; j++) {
			paints[j].setAlpha(alphas[j]);
			canvas.drawCircle((float) (angles[j]), centerY, radius, paints[j]);
		}
	}

	private void initPaints() {

		centerY = 50;
		for (int i = 0; i < 4; i++) {
			paints[i] = new Paint();
			paints[i].setColor(color);
			paints[i].setAntiAlias(true);
			// The animator field ends up holding only the fourth dot's animator; all four are kept
			// in animators, which stopAnimation cancels.
			setAnimation(i);
		}
	}

	private void setAnimation(final int index) {
		// Alpha goes from 255 down to 100 and back over duration ms and then restarts, so each dot
		// dims and brightens once per cycle.
		animator = ValueAnimator.ofInt(255, 100, 255);
		animator.setDuration(duration);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setStartDelay(angles[index]);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				alphas[index] = (Integer) animation.getAnimatedValue();
				postInvalidate();
			}
		});
		animator.start();
		animators[index] = animator;
	}

	public void stopAnimation() {
		for (ValueAnimator a : animators) {
			if (null != a) {
				a.cancel();
			}
		}
	}

	protected void onDraw(Canvas canvas) {
		drawDots(canvas);
		super.onDraw(canvas);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Without an exact size the view asks for 600 by 100 plus padding, which holds dots out to
		// x 480 at y 50 with the default 20 px radius.
		int parentW = 150 * 4;
		int parentH = 100;

		if (width != MeasureSpec.EXACTLY) {
			widthSize = parentW + getPaddingLeft() + getPaddingRight();
		}
		if (height != MeasureSpec.EXACTLY) {
			heightSize = parentH + getPaddingTop() + getPaddingBottom();
		}
		setMeasuredDimension(widthSize, heightSize);
	}

	/** 同 {@link #stopAnimation()} */
	public void stop() {
		stopAnimation();
	}
}
