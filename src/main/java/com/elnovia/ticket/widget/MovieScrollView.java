/*
 * A ScrollView that reports scroll positions and turns drags into pull-start and pull-end
 * notifications. dispatchTouchEvent fires onPullStart once the content scrolls more than 40 px
 * from where the touch began. On release it posts to checkHandler, which checks again every 20 ms
 * until scrollY stops changing. It then reports the final position and, if a pull is in progress,
 * fires onPullEnd with whether the bottom of the content is reached. setEnable(false) skips this
 * tracking.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;

public class MovieScrollView extends ScrollView {

	public interface ShowHideListener {
		public void onPullStart();

		public void onPullEnd(boolean listViewBottom);
	}

	public static interface OnScrollListener {
		public void onScrolled(int offsetY);
	}

	/**
	 * Each message reports the current scrollY to onScrollListener and, when it differs from
	 * lastScrollY, records it and posts to checkHandler.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = MovieScrollView.this.getScrollY();
			if (MovieScrollView.this.lastScrollY != scrollY) {
				MovieScrollView.this.lastScrollY = scrollY;
				MovieScrollView.this.checkHandler.sendMessageDelayed(
						MovieScrollView.this.checkHandler.obtainMessage(), 5);
			}
			if (MovieScrollView.this.onScrollListener != null) {
				MovieScrollView.this.onScrollListener.onScrolled(scrollY);
			}
		}
	};

	public MovieScrollView(Context context) {
		super(context);
		this.init();
	}

	public MovieScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {

	}

	private boolean enabled = true;
	private boolean pulling = false;
	private ShowHideListener showHideListener = null;
	private OnScrollListener onScrollListener;
	private int lastScrollY;

	private void notifyPullEnd(boolean isSistBottom) {
		this.pulling = false;
		if (this.showHideListener != null) {
			this.showHideListener.onPullEnd(isSistBottom);
		}
	}

	private void notifyPullStart() {
		this.pulling = true;
		if (this.showHideListener != null) {
			this.showHideListener.onPullStart();
		}
	}

	/**
	 * These hold scroll offsets, not finger positions, taken on DOWN and MOVE, so the pull
	 * threshold measures how far the content scrolled.
	 */
	float downY, moveY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!enabled) {
			// When disabled, the event goes to ScrollView's own onTouchEvent, skipping this
			// class's override and dispatch to children.
			return super.onTouchEvent(event);
		}

        boolean dispatchEvent ;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			this.checkHandler.sendMessageDelayed(
					this.checkHandler.obtainMessage(this.checkWhat), 5);
			break;
		case MotionEvent.ACTION_DOWN:
			downY = getScrollY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = getScrollY();
			float spaceY = Math.abs(moveY - downY);
			// The pulling flag makes this fire once per pull; only notifyPullEnd clears it.
			if (!pulling && spaceY > 40) {
				notifyPullStart();
				this.pulling = true;
			}
			break;
		}
        dispatchEvent = super.dispatchTouchEvent(event);
		return dispatchEvent;
	}

	private int lastCheckScrollY = 0;
	private int checkWhat = -9983761;

	Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MovieScrollView.this.checkWhat) {

				if (MovieScrollView.this.lastCheckScrollY == MovieScrollView.this
						.getScrollY()) {
					if (MovieScrollView.this.onScrollListener != null) {

						MovieScrollView.this.lastScrollY = MovieScrollView.this
								.getScrollY();
						MovieScrollView.this.onScrollListener
								.onScrolled(MovieScrollView.this.lastScrollY);
					}

					// At the top: if the content fits in the view, with height at least the scroll
					// range, the top also counts as the bottom; otherwise it does not.
					if (MovieScrollView.this.lastCheckScrollY <= 0) {
						if (MovieScrollView.this.getHeight() >= MovieScrollView.this
								.computeVerticalScrollRange()) {
							if (MovieScrollView.this.pulling) {
								MovieScrollView.this.notifyPullEnd(true);
							}

						} else {
							if (MovieScrollView.this.pulling) {
								MovieScrollView.this.notifyPullEnd(false);
							}
						}
					} else {
						// Example: height 800, scroll range 2000 and scrollY 1200 give 2000 >=
						// 2000, so the bottom is reached.
						boolean isScrollListBottom = MovieScrollView.this
								.getScrollY()
								+ MovieScrollView.this.getHeight() >= MovieScrollView.this
								.computeVerticalScrollRange() ? true : false;
						if (MovieScrollView.this.pulling) {
							MovieScrollView.this.notifyPullEnd(isScrollListBottom);
						}
					}
				} else {
					MovieScrollView.this.checkHandler.sendMessageDelayed(
							MovieScrollView.this.checkHandler
									.obtainMessage(MovieScrollView.this.checkWhat),
							20);
					// Saving the current position lets the next check, 20 ms later, see whether
					// the scroll has settled.
					MovieScrollView.this.lastCheckScrollY = MovieScrollView.this
							.getScrollY();
				}
			}
		}
	};
	public PullToRefreshScrollView.OnScrollChangeListener scrollChangeListener;

	public void setShowHideInterface(ShowHideListener listener) {
		this.showHideListener = listener;
	}

	public void setOnScrollListener(OnScrollListener l) {
		this.onScrollListener = l;
	}

	public void setEnable(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch event handled here first reports the current scroll position.
		if (this.onScrollListener != null) {
			this.lastScrollY = this.getScrollY();
			this.onScrollListener.onScrolled(this.lastScrollY);
		}
		boolean _result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			this.checkHandler.sendMessageDelayed(
					this.checkHandler.obtainMessage(), 20);
			break;
		default:
			break;
		}
		_result = super.onTouchEvent(ev);
		return _result;
	}

	public void setScrollChangeListener(
			PullToRefreshScrollView.OnScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

}
