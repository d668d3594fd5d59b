/*
 * A horizontal strip of movie posters where one item is selected and scrolling settles on item
 * boundaries. setModelList supplies MovieInfo objects, and render rebuilds a LinearLayout of
 * inflated items plus an optional trailing spacer. Clicks and finished scrolls both go through
 * selectItem, which marks the child selected, tells the callback and scrolls to the child. After a
 * touch ends, scrollHandler polls the scroll position until it stops changing, then maps it to an
 * item with setScrollXOffset.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.MovieInCinemaInfo;
import com.elnovia.ticket.net.volley.toolbox.NetworkImageView;
import com.elnovia.ticket.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MovieInCinemaLayout extends HorizontalScrollView {
	private LinearLayout container;
	private List<Object> models = new ArrayList<Object>();
	private Context context;
	private int selectedIndex = 0;
	private int itemWidth;
	private int itemWidthScroll;
	private int hsvWidth;
	private SelectMovieCallback selectCallback;
	private int lastScrollX = 0;
	/**
	 * The what value that tags scroll-settle messages, so scrollHandler can tell them apart from
	 * any other message.
	 */
	private int scrollCheckWhat = -9983761;

	public static interface SelectMovieCallback {
		public void selectMovie(int movieIndex);
	}

	public MovieInCinemaLayout(Context context) {
		super(context);
		this.context = context;
		loadDimensions();
	}

	public MovieInCinemaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadDimensions();
	}

	private void addItem(final int position) {
		// Because of this cast, every entry in models must be a MovieInfo.
		final MovieInCinemaInfo.MovieInfo model = (MovieInCinemaInfo.MovieInfo) models
				.get(position);
		// Inflated with no parent; the container supplies WRAP_CONTENT params when the item is
		// added at index position.
		View hsvItemView = LayoutInflater.from(getContext()).inflate(
				R.layout.movie_list_in_cinema_item, null);

		RelativeLayout rl_movie = (RelativeLayout) hsvItemView
				.findViewById(R.id.rl_movie);

		ImageView iv_has_discount = (ImageView) hsvItemView
				.findViewById(R.id.iv_big_sale);
        NetworkImageView iv_movie = (NetworkImageView) hsvItemView.findViewById(R.id.iv_img);
        iv_movie.setDefaultImageResId(R.drawable.movieposter_default);
        iv_movie.setImageUrl(model.getFilmImg(), QBaoApplication.getInstance().getImageLoader());

		int discount = model.getDiscountUsable();
		// The sale badge shows only when getDiscountUsable returns 1.
		int visibility = (discount == 1) ? View.VISIBLE : View.GONE;
		iv_has_discount.setVisibility(visibility);

		rl_movie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int temp = (Integer) v.getTag();
				selectItem(temp, true);
			}
		});
		// The click listener reads the item's index back from this tag.
		rl_movie.setTag(position);
		container.addView(hsvItemView, position, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Marks the current selection again as each child is added, so the selected index survives
		// a render.
		if (null != container.getChildAt(selectedIndex)) {
			container.getChildAt(selectedIndex).setSelected(true);
		}
	}

	private void loadDimensions() {
		itemWidth = context.getResources().getDimensionPixelSize(
				R.dimen.hsv_item_width);
		itemWidthScroll = context.getResources().getDimensionPixelSize(
				R.dimen.hsv_item_width_scroll);
	}

	public void render() {
		if (null != models) {
			// Everything is removed and rebuilt, so render must run again after setModelList or
			// setHsv_width for the change to show.
			removeAllViews();
			container = new LinearLayout(context);
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setBackgroundColor(context.getResources().getColor(
					R.color.transparent));
			container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			int _index = 0;
			int _size = models.size();

			for (; _index < _size; _index++) {
				addItem(_index);
			}

			// The spacer lets the last items scroll to the left edge. With hsvWidth 720, itemWidth
			// 200 and itemWidthScroll 100, two or more items get a 420 px spacer. setHsv_width
			// must be called before render for the spacer to exist.
			if(hsvWidth != 0) {
				int tempWidth = 0;
				if (_size <= 1) {
					tempWidth = itemWidth;
				} else {
					tempWidth = itemWidth + itemWidthScroll;
				}
				container.addView(new TextView(context), _size,
						new LinearLayout.LayoutParams(hsvWidth - tempWidth, LinearLayout.LayoutParams.FILL_PARENT));
			}
			addView(container);
		}
	}

	/**
	 * This is a no-op unless position has a child. The spacer is a child too, so an index
	 * equal to the model count passes.
	 */
	public void selectItem(int position, boolean isClick) {
		if (container == null || container.getChildAt(position) == null) {
			return;
		}

		if (position != selectedIndex) {
			if (container.getChildAt(selectedIndex) != null) {
				container.getChildAt(selectedIndex).setSelected(false);
			}
			selectedIndex = position;
			container.getChildAt(selectedIndex).setSelected(true);

			if (isClick && selectCallback != null) {
				selectCallback.selectMovie(selectedIndex);
			}
		}
		// Item 0 scrolls to 0. Item n scrolls to n * itemWidth - itemWidthScroll, so item 3 with
		// widths 200 and 100 goes to 500, which leaves part of the previous item visible.
		smoothScrollTo(selectedIndex == 0 ? 0 : selectedIndex * itemWidth
				- itemWidthScroll, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Starts the settle polling 5 ms after the finger lifts, because a fling keeps
			// scrolling after ACTION_UP.
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(
					scrollCheckWhat, this), 0x05);
			break;
		}
		return super.onTouchEvent(event);
	}

	Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final View scroller = (View) msg.obj;
			if (msg.what == MovieInCinemaLayout.this.scrollCheckWhat) {
				// Two readings 5 ms apart with the same scrollX mean the scroll has stopped.
				// Otherwise the position is saved and the check repeats.
				if (MovieInCinemaLayout.this.lastScrollX == scroller
						.getScrollX()) {
					scrollToView(scroller);
				} else {
					MovieInCinemaLayout.this.scrollHandler.sendMessageDelayed(
							MovieInCinemaLayout.this.scrollHandler
									.obtainMessage(
											MovieInCinemaLayout.this.scrollCheckWhat,
											scroller), 0x05);
					MovieInCinemaLayout.this.lastScrollX = scroller
							.getScrollX();
				}
			}
		}
	};

	private void scrollToView(Object scrollView ) {
		setScrollXOffset(((HorizontalScrollView) scrollView).getScrollX());
	}

	public void setHsv_width(int w) {
		hsvWidth = w;
		Logger.getInstance().log("show", "hsv_width=" + w);
	}

	public void setModelList(List<Object> lists) {
		models = lists;
	}

	public void setScrollXOffset(int offset) {
		// Rounds to the nearest item: offset 550 plus itemWidthScroll 100 with itemWidth 200 gives
		// index 3, remainder 50 <= 100, so 3. It passes isClick true, so a settle that changes the
		// item fires the callback.
		int index = (offset + itemWidthScroll) / itemWidth;
		final int ll = (offset + itemWidthScroll) % itemWidth;
		if (ll > (itemWidth * 0.5)) {
			index++;
		}
		selectItem(index, true);
	}

	public void setSelectMovieCallBack(SelectMovieCallback select) {
		this.selectCallback = select;
	}
}
