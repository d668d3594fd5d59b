/*
 * A Gallery that scales each child up as it nears the horizontal center of the content area.
 * Static transformations are enabled so that getChildStaticTransformation runs for each child.
 * That method gets the scale from getScale, which measures distance from centerX, and
 * onSizeChanged computes centerX.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class MovieGallery extends Gallery {

	private float zoomRatio;
	private int centerX;

	public MovieGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.zoomRatio = 0.2f;
		setStaticTransformationsEnabled(true);
		setCallbackDuringFling(false);
	}

	private void transformChild(View child, Transformation t) {
		Matrix matrix = t.getMatrix();
		float factor = getScale(child);
		matrix.setScale(factor, factor);
		int height = child.getHeight();
		int width = child.getWidth();
		// Moving the child's center to the origin before scaling and back afterwards makes the
		// scale grow about the center instead of the top-left corner.
		matrix.preTranslate(-(width / 2), -(height / 2));
		matrix.postTranslate(width / 2, height / 2);
	}

	private static int getViewCenter(View child) {
		return child.getLeft() + child.getWidth() / 2;
	}

	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	public float getScale(View child) {
		float halfW = child.getWidth();
		int cx = getViewCenter(child);
		int ex = centerX - cx;
		// Example with zoomRatio 0.2 and child width 100: a centered child gets 1.2, one 50 px off
		// gets 1.1, and one more than 100 px off gets 1.0.
		if (Math.abs(ex) > halfW)
			return 1.0f;
		else
			return Math.abs(1.0f + zoomRatio
					* ((halfW - Math.abs(ex)) / halfW));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		transformChild(child, t);
		if (child == getSelectedView()) {
			t.setAlpha(1f);
		} else {
			t.setAlpha(1f);
		}
		child.invalidate();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The superclass result is dropped and false is always returned to the caller.
		super.onFling(e1, e2, velocityX, velocityY);
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setZoomRatio(float ratio) {
		zoomRatio = ratio;
	}
}
