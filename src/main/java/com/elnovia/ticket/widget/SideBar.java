/*
 * Draws a thin vertical bar with a movable thumb beside a movie ListView, plus a tip TextView that
 * shows whether the movie under the thumb is playing or upcoming. bindMovies stores the list,
 * installs touch and scroll listeners on the ListView, computes the scroll range and splits movies
 * by status, then invalidates. onDraw paints the bar and thumb from the shared thumbOffset and,
 * while tipEnabled, sends message 200 to scrollHandler. The ListView must already have laid out a
 * child, and setTextView must be called before a bar is drawn, because tipView's height is read
 * during drawing.
 */
package com.elnovia.ticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

	// 自定义控件绘制高度
	int viewHeight = 0;

	// 自定义控件绘制宽度
	private int viewWidth = 0;

	// Item 的高度
	float itemHeight = 0;

	// Bar Y 轴偏移量
	float scrollOffset = 0;

	// 侧边栏位置
	int[] screenLocation = new int[2];

	// 侧边栏正常和选中颜色
	private String normalColor = "#252525";

	private String highlightColor = "#1C69C8";

	// 侧边栏宽度和距离列表右边距离
	private float barWidth = 4;

	private float barMargin = 7;

	// 滑块长度
	private float thumbHeight = 15;

	// Thumb Y 轴偏移量
	float thumbOffset = 0;

	// 即将上映｜正在上映电影列表
	List<Object> movies = new ArrayList<Object>();
	List<Object> playingMovies = new ArrayList<Object>();
	private List<Object> willPlayMovies = new ArrayList<Object>();

	private Paint paint = new Paint();

	// 电影数量
	int movieCount = 0;

	ListView listView;

	// 判断是否要显示提示
	boolean tipEnabled = false;

	// Tip 动画执行时间
	int animDuration = 300;

	// 隐藏提示处理器
	Handler hideHandler = new Handler();

	// 列表可滚动范围高度
	int headerHeight = 0;

	// 上下文
	Context context = null;

	// 动画
	Animation showAnimation;
	Animation slideAnimation;

	// 狀態提示TextView
	TextView tipView = null;

	// 隐藏提示任务
	Runnable hideRunnable = new HideTipTask(this);

	int lastTouchY;
	// ListView可以显示的Item条数
	int visibleCount = 0;

	// 消息处理器
	Handler scrollHandler = new ScrollHandler(this);

	public SideBar(Context context) {
		super(context);
		this.context = context;
		initDimensions();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initDimensions();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initDimensions();
	}

	/**
	 * 获取状态标签资源文件Id
	 * 
	 * @param offset
	 *            偏移量
	 * @return 资源文件Id
	 */
	private int getStatusTextId(float offset) {
		// y is the thumb's centre. For example, with thumbOffset 100 and thumbHeight 30 px, y is
		// 115.
		int y = (int) (offset + thumbHeight / 2);

		int childCount = listView.getChildCount();
		int resId = R.string.playing_str;
		// Children are tested from index 1, and each band is shifted up 20 px. The last matching
		// child decides the label, and the playing label is the default when none matches.
		for (int i = 1; i < childCount; i++) {
			int top = listView.getChildAt(i).getTop();
			int bottom = listView.getChildAt(i).getBottom();
			if (y > top - 20 && y <= bottom - 20) {
				// The tag stored under the item layout id must be an Integer index into movies.
				int pos = (Integer) listView.getChildAt(i).getTag(
						R.layout.movie_list_item);
				if (((MovieItem) movies.get(pos)).getFilmStatus() == 0) {
					resId = R.string.playing_str;
				} else {
					resId = R.string.will_playing_str;
				}
			}
		}
		return resId;
	}

	/**
	 * 计算列表的可滚动范围高度
	 * 
	 * @param view
	 *            ListView控件对象
	 * @return 范围高度
	 */
	private int computeScrollRange(ListView view) {
		// Inflates and measures a fresh item at unspecified size, so the result does not depend on
		// the visible rows.
		View childview = LayoutInflater.from(this.context).inflate(
				R.layout.movie_list_item, null);
		childview.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int firstheight = 0;
		if (playingMovies.size() > 0) {
			firstheight = childview.findViewById(R.id.empty_layout)
					.getMeasuredHeight();
		}
		// empty_layout's height is counted once when any movie is playing, and the rest of the
		// item's height is counted for every movie. For example, with a 100 px item, a 20 px
		// empty_layout and 10 movies: 20 + 80×10 = 820.
		firstheight += (childview.getMeasuredHeight() - childview.findViewById(
				R.id.empty_layout).getMeasuredHeight())
				* movies.size();
		// Scales the total by (count − visible + 1) / count. With 4 visible rows: 820×7/10 = 574.
		// Only bindMovies calls this, and only with a non-empty list, so the division by
		// movies.size() is never by zero.
		int rangeHeight = firstheight
				* (movies.size() - getVisibaleCount() + 1)
				/ movies.size();
		return rangeHeight;
	}

	/**
	 * 初始化Bar的宽度和高度
	 */
	private void initDimensions() {
		// Converts the dp defaults to whole pixels. Calling this more than once would convert the
		// values again.
		barWidth = (int) DensityUtils.dpToPx(barWidth);
		barMargin = (int) DensityUtils.dpToPx(barMargin);
		thumbHeight = (int) DensityUtils.dpToPx(thumbHeight);
	}

	/**
	 * 清除保存的电影列表
	 */
	final void clearMovies() {
		movies.clear();
		playingMovies.clear();
		willPlayMovies.clear();
	}

	/**
	 * 绑定ListView控件
	 */
	final void attachToListView() {
		// 获取当前控件在屏幕位置
		getLocationOnScreen(screenLocation);
		// 每个Item的高度
		itemHeight = listView.getChildAt(0).getHeight();
		// Replaces any touch or scroll listener already set on the list.
		listView.setOnTouchListener(new SideBarTouchListener(this));
		// 列表滚动监听
		listView.setOnScrollListener(new SideBarScrollListener(this));
		// 可滚动范围高度
		headerHeight = computeScrollRange(listView);

	}

	/**
	 * 分离电影数据(播放数量和即将上映数量)
	 */
	final void splitMoviesByStatus() {
		// Null entries are skipped. The lists are only appended to, so clearMovies must run first,
		// as bindMovies does.
		int len = movies.size();
		MovieItem movie;
		for (int i = 0; i < len; i++) {
			movie = (MovieItem) movies.get(i);
			if (null != movie) {
				if (movie.getFilmStatus() == 0) {
					playingMovies.add(movie);
				} else {
					willPlayMovies.add(movie);
				}
			}
		}
	}

	/**
	 * 显示提示动画
	 */
	final void showTip() {
		if (null != tipView) {
			// 更新冒泡内容
			updateTipPosition();
			// Animates only from GONE: the tip slides in from the right by its own width over
			// animDuration ms, and any pending hide is cancelled.
			if (tipEnabled && tipView.getVisibility() == View.GONE) {
				tipView.clearAnimation();
				slideAnimation = new TranslateAnimation(tipView.getWidth(), 0,
						0, 0);
				slideAnimation.setDuration(animDuration);
				tipView.setAnimation(slideAnimation);
				tipView.setVisibility(View.VISIBLE);
				hideHandler.removeCallbacks(hideRunnable);
			}
		}
	}

	/**
	 * 更新提示内容和位置
	 */
	final void updateTipPosition() {
		// 更新提示内容
		int res = getStatusTextId(thumbOffset);
		tipView.setText(res);
		// 更新提示框位置
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipView
				.getLayoutParams();
		// Centres the tip on the thumb centre, then moves it down 2.5 dp. For example, with
		// thumbOffset 100, thumbHeight 30 and a 40 px tip: 100 + 15 − 20 = 95, plus 2.5 dp.
		lp.topMargin = (int) (thumbOffset + thumbHeight / 2 - tipView
				.getHeight()
				/ 2 + DensityUtils.dpToPx(2.5f));
		tipView.setLayoutParams(lp);
	}

	/**
	 * 调整滑块位置，避免超出边界
	 */
	final void clampThumbPosition() {
		// Keeps the tip inside the view. For example, with viewHeight 800, thumbHeight 30 and a 40
		// px tip, thumbOffset is capped at 745.
		if ((thumbOffset + thumbHeight / 2 + tipView.getHeight()) > viewHeight) {
			thumbOffset = viewHeight - thumbHeight / 2 - tipView.getHeight();
		}
	}

	/**
	 * 获取ListView可以显示的最大Item数
	 * 
	 * @return Item数
	 */
	private int getVisibaleCount() {
		try {
			// Uses integer division. If there is no child or the child height is zero, the
			// exception is caught and the previous visibleCount is returned.
			visibleCount = listView.getHeight()
					/ listView.getChildAt(0).getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return visibleCount;
	}

	/**
	 * 判断是否不需要绘制Bar（电影数不超过可见条数的两倍时为true）
	 */
	final boolean isBarVisible() {
		boolean visible = true;
		// 电影数大于可见条数的两倍时需要绘制
		if (movieCount != 0 && (movieCount > (getVisibaleCount() * 2))) {
			visible = false;
		}
		return visible;
	}

	/**
	 * 外部使用入口，初始化滑块组件
	 * 
	 * @param listView
	 *            ListView组件
	 * @param movies
	 *            电影列表
	 */
	public void bindMovies(ListView listView, List<Object> movies) {
		this.listView = listView;
		listView.getAdapter();

		clearMovies();
		this.movies.addAll(movies);
		movieCount = this.movies.size();
		// With an empty list, the old data is cleared but no listener, split or redraw happens.
		if (movieCount != 0) {
			attachToListView();
			// 分离电影数据
			splitMoviesByStatus();
			// 调用自身OnDraw绘制Bar
			invalidate();
		}
	}

	public void setMoviesDelayed(List<Object> movies) {
		Handler handler = new Handler();
		// Posts to a new Handler on the calling thread's looper after 500 ms.
		handler.postDelayed(new DelayedSetTask(this, movies), 500);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isBarVisible()) {
			// Size fields are refreshed only when the bar is drawn, so clamping uses the current
			// size.
			viewHeight = getHeight();
			viewWidth = getWidth();

			clampThumbPosition();
			// 绘制Bar （默认）
			paint.setColor(Color.parseColor(normalColor));
			float x = (viewWidth - barWidth - barMargin);
			canvas.drawRect(x, 0, x + barWidth, viewHeight, paint);

			// 绘制Thumb（选中状态）
			paint.setColor(Color.parseColor(highlightColor));
			canvas.drawRect(x, thumbOffset, x + barWidth, thumbOffset
					+ thumbHeight, paint);
			if (tipEnabled) {
				// Sent on every draw while the tip is enabled.
				scrollHandler.sendEmptyMessage(200);
			}
		}
	}

	/**
	 * Must be set before any draw that paints the bar, since clampThumbPosition reads this view's
	 * height.
	 */
	public void setTextView(TextView tv) {
		tipView = tv;
	}
}
