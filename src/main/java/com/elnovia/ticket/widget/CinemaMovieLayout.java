/*
 * Keeps one child of a horizontal strip selected and scrolls a linked HorizontalScrollView so that
 * the selected child sits near the left edge. setScrollXOffset turns a scroll offset into a child
 * index by rounding to the nearest item width and notifies the listener, while setSelectedIndex
 * changes the selection without a callback. Item widths come from dimension resources read in the
 * constructor, and both methods expect a child to exist at every index they select.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.elnovia.ticket.R;
import com.elnovia.ticket.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CinemaMovieLayout extends LinearLayout {

	@SuppressWarnings("unused")
	private int hsvWidth;
	private Context context;
	private int itemWidth;
	private int scrollItemWidth;
	/**
	 * Starts at 0, so child 0 is treated as the selected one before any call.
	 */
	private int selectedIndex = 0;
	private OnMovieSelectedListener movieSelectedListener;
	private HorizontalScrollView movieScrollView;

	public void setHsv_movie(HorizontalScrollView movieScrollView) {
		this.movieScrollView = movieScrollView;
	}

	public void setHsv_width(int w) {
		this.hsvWidth = w;
		Logger.getInstance().log("show", "1111:" + w);
	}

	private List<Object> modelList = new ArrayList<Object>();

	public CinemaMovieLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initItemWidths();
	}

	private void initItemWidths() {
		itemWidth = context.getResources().getDimensionPixelSize(
				R.dimen.hsv_item_width);
		scrollItemWidth = context.getResources().getDimensionPixelSize(
				R.dimen.hsv_item_width_scroll);
	}

	public void setModelList(List<Object> ml) {
		modelList = ml;
	}

	public void setScrollXOffset(int x) {
		// Rounds to the nearest item. With itemWidth 100 and x 260, 260/100 is 2 and the remainder
		// 60 exceeds 50, so position becomes 3.
		int position = x / itemWidth;
		int yu = x % itemWidth;

		double flag = itemWidth * 0.5;
		if (yu > flag) {
			++position;
		}

		if (position != selectedIndex) {
			// The old child is deselected before the index moves, so only one child stays
			// selected.
			getChildAt(selectedIndex).setSelected(false);
			selectedIndex = position;
			getChildAt(selectedIndex).setSelected(true);
			if (movieSelectedListener != null) {
				movieSelectedListener.onMovieSelected(selectedIndex);
			}
		}
		if (movieScrollView != null) {
			// Scrolls to index * itemWidth minus scrollItemWidth; index 3 with widths 100 and 50
			// gives 250. Index 0 goes straight to 0.
			int sx = selectedIndex == 0 ? 0 : selectedIndex * itemWidth
					- scrollItemWidth;
			movieScrollView.smoothScrollTo(sx, 0);
		}
	}

	/**
	 * Same selection and scrolling as setScrollXOffset, but the listener is not called.
	 */
	public void setSelectedIndex(int position) {
		if (position != selectedIndex) {
			getChildAt(selectedIndex).setSelected(false);
			selectedIndex = position;
			getChildAt(selectedIndex).setSelected(true);
		}
		if (movieScrollView != null) {
			int x = selectedIndex == 0 ? 0 : selectedIndex * itemWidth
					- scrollItemWidth;
			movieScrollView.smoothScrollTo(x, 0);
		}
	}

	public interface OnMovieSelectedListener {
		void onMovieSelected(int position);
	}

	public void setSelectMovieCallBack(OnMovieSelectedListener callBack) {
		movieSelectedListener = callBack;
	}
}
