package com.elnovia.ticket.ui.movie.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager over zoomable photos. A pinch inside a photo can hand the pager a pointer index it no
 * longer has; that event is not intercepted, so the photo keeps its gesture.
 */
public class PhotoAlbumViewPager extends ViewPager {
	public PhotoAlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
