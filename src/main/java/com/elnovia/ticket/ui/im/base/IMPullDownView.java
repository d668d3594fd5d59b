package com.elnovia.ticket.ui.im.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Holds the chat list; pulling the list down while it is at its top shows a loading view and asks
 * the RefreshCallback for older messages, until refreshing at the top is closed.
 */
public class IMPullDownView extends LinearLayout {
	private final View topView;
	private final int touchSlop;
	private boolean topViewInitialize;
	private boolean closeTopAllowRefresh;
	private boolean hasBottomViewWithoutScroll;
	private RefreshCallback refreshCallback;
	private TopCallback topCallback;
	private BottomCallback bottomCallback;
	private float downY;

	public IMPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		topView = new ProgressBar(context);
		topView.setVisibility(View.GONE);
		addView(topView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTopViewInitialize(boolean initialize) {
		this.topViewInitialize = initialize;
	}

	public void setIsCloseTopAllowRefersh(boolean close) {
		this.closeTopAllowRefresh = close;
	}

	public void setHasbottomViewWithoutscroll(boolean hasBottomView) {
		this.hasBottomViewWithoutScroll = hasBottomView;
	}

	public void setOnRefreshAdapterDataListener(RefreshCallback callback) {
		this.refreshCallback = callback;
	}

	public void setOnListViewTopListener(TopCallback callback) {
		this.topCallback = callback;
	}

	public void setOnListViewBottomListener(BottomCallback callback) {
		this.bottomCallback = callback;
	}

	public int getTopViewHeight() {
		return topView.getHeight();
	}

	/** Whether a pull at the top loads older messages now. */
	private boolean canRefresh() {
		return topViewInitialize && !closeTopAllowRefresh && refreshCallback != null
				&& topCallback != null && topCallback.isAtTop();
	}

	/** Loads older messages as a pull would. */
	private void refresh() {
		if (!canRefresh()) {
			return;
		}
		topView.setVisibility(View.VISIBLE);
		refreshCallback.onRefresh();
		topView.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop && canRefresh()) {
			downY = ev.getY();
			refresh();
		}
		return false;
	}
}
