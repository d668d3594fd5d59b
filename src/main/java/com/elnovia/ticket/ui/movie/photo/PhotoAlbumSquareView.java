/*
 * Sizes itself as a square whose side comes from the offered width, and stacks every child over
 * its full bounds. onMeasure reads only the first child, so one must exist; onLayout places each
 * child at the origin with the view's own size.
 */
package com.elnovia.ticket.ui.movie.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PhotoAlbumSquareView extends ViewGroup {

	public PhotoAlbumSquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			view.layout(0, 0, r - l, b - t);
		}
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View child = getChildAt(0);
		child.measure(widthMeasureSpec, widthMeasureSpec);
		// The width is fitted to the spec and then reused as the height, which is what makes the
		// view square.
		widthMeasureSpec= resolveSize(child.getMeasuredWidth(), widthMeasureSpec);
		int newWidthMeasureSpec = widthMeasureSpec;
		int newHeightMeasureSpec = widthMeasureSpec;
		child.measure(newWidthMeasureSpec, newHeightMeasureSpec);
		setMeasuredDimension(newWidthMeasureSpec, newHeightMeasureSpec);
	}


}
