package com.elnovia.ticket.bitmapfun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表中复用的图片控件；可设为宽高相等，可裁成圆形或圆角
 */
public class RecyclingImageView extends ImageView {

	private boolean forceSquare = false;
	private boolean round = false;
	private float radius = 0f;
	private final Path clip = new Path();
	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForceSquare(boolean forceSquare) {
		this.forceSquare = forceSquare;
		requestLayout();
	}

	/** 裁成圆形 */
	public void setRound(boolean round) {
		this.round = round;
		invalidate();
	}

	/** 圆角半径（px） */
	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (round || radius > 0) {
			RectF rect = new RectF(0, 0, getWidth(), getHeight());
			float r = round ? Math.min(getWidth(), getHeight()) / 2f : radius;
			clip.reset();
			clip.addRoundRect(rect, r, r, Path.Direction.CW);
			canvas.clipPath(clip);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, forceSquare ? widthMeasureSpec : heightMeasureSpec);
	}

	@Override
	protected void onDetachedFromWindow() {
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}
}
