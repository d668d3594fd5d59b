/*
 * Lets the user pick a seating area for one session of a concert whose details arrive in the
 * launching intent. initView binds the views and fills the adapters, then requests the session
 * list half a second later. handleResponse, or a pick in the time popup, runs buildPriceGroups and
 * then onTimeSelected for the same session index. buildPriceGroups fills priceAreas and
 * areasByPriceKey, which the price list and area list read. A price click swaps the area list to
 * that price's group, and a sellable area click opens seat picking.
 */
package com.elnovia.ticket.ui.concert;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ConcertAreaInfo;
import com.elnovia.ticket.model.activities.ConcertAreaInfo.Area;
import com.elnovia.ticket.model.activities.ConcertAreaInfo.AreaData;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.model.cinema.CinemaFilterCondition;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.service.receiver.FinishSelfReceiver;
import com.elnovia.ticket.ui.cinema.CinemaFilterPopwindow;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.concert.adapter.AreaAdapter;
import com.elnovia.ticket.ui.concert.adapter.PriceAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.photo.PhotoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 演唱会选区位置
 */
public class ConcertAreaSelectActivity extends BaseActivity implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,
		CinemaFilterPopwindow.CinemaFilterListener {
	/**
	 * initData must run before bindListeners and before the request, because it reads concertInfo
	 * and creates the adapters the response fills. The Handler is created on the calling thread,
	 * so the delayed request runs on that thread's looper after 500 ms.
	 */
	@Override
	public void initView(View parentView) {
		titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
		titleBarLayout.setDefaultMiddResources(R.string.str_select_area);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		timeFilterLayout = (LinearLayout) findViewById(R.id.ll_time_filter);
		showAreaLayout = (RelativeLayout) findViewById(R.id.rl_show_area);
		arrowImage = (ImageView) findViewById(R.id.iv_arrow);
		shadowImage = (ImageView) findViewById(R.id.iv_shadow);
		concertTimeText = (TextView) findViewById(R.id.tv_concert_time);
		seatView = (PhotoView) findViewById(R.id.pv_seat_view);
		priceListView = (ListView) findViewById(R.id.lv_price);
		areaListView = (ListView) findViewById(R.id.lv_area);
		initData();
		bindListeners();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestAreaList();
			}
		}, 500);
	}

	@Override
	public int getLayoutId() {
		return R.layout.concert_area_select_activity;
	}

	private LinearLayout mainLayout, timeFilterLayout;
	private RelativeLayout showAreaLayout;
	private ImageView arrowImage, shadowImage;
	private TextView concertTimeText;
	// 区域视图
	private PhotoView seatView;
	private ListView priceListView, areaListView;
	private PriceAdapter priceAdapter;
	private AreaAdapter areaAdapter;
	/**
	 * Both comparators are created in initData and must exist before any session is grouped.
	 */
	private Comparator<Area> priceComparator, areaIdComparator;
	private CinemaFilterPopwindow filterPopwindow;
	/***
	 * 合并价格，已经颜色一样合并为一个价格
	 */
	private List<Area> priceAreas = new ArrayList<Area>();
	/**
	 * 当前显示分区位置
	 */
	private List<Area> selectedAreas = new ArrayList<Area>();
	/**
	 * 根据价格和颜色做分组
	 */
	private HashMap<String, List<Area>> areasByPriceKey = new HashMap<String, List<Area>>();

	private final int defaultType = 1;
	/**
	 * Starts as an empty object and is replaced by the response data, which may be null. The time
	 * filter click checks for that.
	 */
	private ConcertAreaInfo areaInfo = new ConcertAreaInfo();
	private ConcertDetailInfo concertInfo = new ConcertDetailInfo();

	/**
	 * Flipped at the start of each panel animation, so it already holds the new state while the
	 * animation runs.
	 */
	private boolean isExpanded = false;// 视图是否伸展
	/**
	 * While true, panel toggles and list item clicks are ignored until onAnimationEnd clears it.
	 */
	private boolean isAnimating = false;// 视图是否正在过渡动画中

	/**
	 * The panel is collapsed by pushing it down with a bottom margin of minus this height.
	 */
	private int areaHeight = 0;// 展开后的视图高度

	/**
	 * Puts the details under the "concert_info" key that initData reads back.
	 */
	public static void start(Context context, ConcertDetailInfo concertInfo) {
		Intent intent = new Intent();
		intent.setClass(context, ConcertAreaSelectActivity.class);
		intent.putExtra("concert_info", concertInfo);
		context.startActivity(intent);
	}

	/**
	 * Expects the extra set by start, since the seat image URL is read from it straight away.
	 */
	private void initData() {
		concertInfo = (ConcertDetailInfo) getIntent().getSerializableExtra(
				"concert_info");
		String areaUrl = concertInfo.getSeatImg();
		seatView.setImageBitmap(null);
		seatView.setImageUrl(areaUrl, QBaoApplication.getInstance().getImageLoader());

		priceAdapter = new PriceAdapter(ConcertAreaSelectActivity.this,
				priceAreas);

		areaAdapter = new AreaAdapter(ConcertAreaSelectActivity.this,
				selectedAreas);
		// The price list is cleared and refilled in place, so the adapter keeps seeing it.
		// selectedAreas is reassigned later, so it is handed to its adapter again each time.
		priceAdapter.setAreas(priceAreas);
		priceListView.setAdapter(priceAdapter);
		areaListView.setAdapter(areaAdapter);

		areaHeight = getResources().getDimensionPixelSize(R.dimen.area_height);

		// Sorts by price, highest first, with equal price strings ordered by colour ignoring case.
		// For example, "880" comes before "380", and two "380" areas compare by colour.
		priceComparator = new Comparator<Area>() {
			public int compare(Area o1, Area o2) {
				if (o1.getPrice().equals(o2.getPrice())) {
					return o1.getColor().compareToIgnoreCase(o2.getColor());
				}
				return ViewInitHelper.getIntFromString(o2.getPrice(), 0)
						- ViewInitHelper.getIntFromString(o1.getPrice(), 0);
			}
		};

		// Sorts ids numerically, so "2" comes before "10", which plain string order would reverse.
		// If an id fails to parse, the stack trace is printed and the pair counts as equal.
		areaIdComparator = new Comparator<Area>() {
			public int compare(Area o1, Area o2) {
				try {
					return Integer.valueOf(o1.getId()) - Integer.valueOf(o2.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 0;
			}
		};
	}

	/**
	 * 生成根据价格的分组
	 * 
	 * @param timeIndex
	 *            选择的时间场次
	 */
	private void buildPriceGroups(int timeIndex) {
		// Both structures are cleared so that switching sessions does not keep groups from the
		// previous one.
		priceAreas.clear();
		areasByPriceKey.clear();

		// timeIndex must be a valid index into getListData.
		List<Area> areaList = areaInfo.getListData().get(timeIndex)
				.getShowAreaList();
		for (Area area : areaList) {
			// 如果已经存在相同的区域，添加如同属性
			if (tryMergeArea(area)) {
				List<Area> areas = areasByPriceKey.get(area.getPrice()
						+ area.getColor());
				areas.add(area);
				continue;
			}
			// The price list holds the result of cloneNewArea as the group's representative, while
			// the area itself goes into the group list.
			priceAreas.add(area.cloneNewArea());

			List<Area> areas = new ArrayList<Area>();
			areas.add(area);
			areasByPriceKey.put(area.getPrice() + area.getColor(), areas);
		}
		// Sorting changes only the display order of the representatives; the map groups are left
		// as they are.
		Collections.sort(priceAreas, priceComparator);
	}

	/**
	 * 合并价格和颜色相同的区域
	 * 
	 * @param area
	 */
	private boolean tryMergeArea(Area area) {
		// Linear scan over the representatives. A group becomes sellable if any of its members is
		// sellable. For example, members with isSell 0 then 1 leave the representative at 1. A
		// value of 1 is never lowered back to 0.
		for (Area area1 : priceAreas) {
			if (area1.getPrice().equals(area.getPrice())
					&& area1.getColor().equals(area.getColor())) {
				// 可选座位
				if (area1.getIsSell() == 0 && area.getIsSell() == 1) {
					area1.setIsSell(1);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 时间选择
	 * 
	 * @param timeIndex
	 */
	private void onTimeSelected(int timeIndex) {
		// Expects buildPriceGroups(timeIndex) to have just run, because this reads the groups it
		// produced.
		concertInfo.setTicketStartTime(areaInfo.getListData().get(timeIndex)
				.getTicketStartTime());
		concertTimeText
				.setText(ViewInitHelper
						.getformatConcertTimeForSeatArea(concertInfo
								.getTicketStartTime()));
		priceAdapter.setAreas(priceAreas);
		priceAdapter.notifyDataSetChanged();

		// A session whose showAreaList is empty shows an empty area list.
		if (priceAreas.isEmpty()) {
			selectedAreas = new ArrayList<Area>();
		} else {
			// After sorting, element 0 is the highest price, so a new session opens showing that
			// price's areas.
			selectedAreas = areasByPriceKey.get(priceAreas.get(0).getPrice()
					+ priceAreas.get(0).getColor());
		}
		// Sorts the list stored in the map in place.
		Collections.sort(selectedAreas, areaIdComparator);
		areaAdapter.setAreas(selectedAreas);
		areaAdapter.notifyDataSetChanged();
		// Forces the expanded state without animation: margin 0 and the bottom arrow match what
		// onAnimationEnd sets after expanding.
		isExpanded = true;
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
		params.bottomMargin = 0;
		mainLayout.setLayoutParams(params);
		arrowImage.setImageResource(R.drawable.arrow_bottom_yellow);
		shadowImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		showAreaLayout.setOnClickListener(this);
		priceListView.setOnItemClickListener(this);
		areaListView.setOnItemClickListener(this);
		shadowImage.setOnClickListener(this);
		timeFilterLayout.setOnClickListener(this);
	}

	/**
	 * 获取演出分区数据
	 * 
	 */
	public void requestAreaList() {
		// The waiting dialog is hidden in handleResponse, handleResponseError and onLoginFail.
		showWaiting();
		// Request code 1 is the value handleResponse matches on msg.what.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.showAreasUrl,
				this.getSuccessListener(1, ConcertAreaInfo.class),
				this.getErrorListener(1));
		request.addParam("showId", concertInfo.getId());

		executeRequest(request);
	}

	/**
	 * The bounds must be set because setCompoundDrawables draws using the drawable's bounds.
	 */
	public void setDrawableRight(int drawableIn, TextView textView) {
		Drawable drawable = getResources().getDrawable(drawableIn);
		textView.setCompoundDrawablePadding(3);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void handleResponse(Message msg) {
		hideWaitingDialog();
		ResultObject result = (ResultObject) msg.obj;
		if (!result.isSuccess()) {
			CommonUtils.showToast(result.getMessage());
			return;
		}
		switch (msg.what) {
		case 1:
			// Only a non-empty session list is grouped, starting from session 0. Otherwise a toast
			// reports that there are no areas.
			areaInfo = (ConcertAreaInfo) result.getData();
			if (areaInfo != null && areaInfo.getListData() != null
					&& !areaInfo.getListData().isEmpty()) {
				buildPriceGroups(0);
				onTimeSelected(0);
				setDrawableRight(R.drawable.arrow_down_black, concertTimeText);
			} else {
				CommonUtils.showToast(R.string.str_concert_no_area);
			}
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();
		return true;
	}

	/**
	 * After a successful login the area request is sent again.
	 */
	@Override
	public void onLoginSuccess(boolean isOne) {
		requestAreaList();
	}

	/**
	 * selectTypeIn indexes the conditions, which are built in the same order as getListData, so it
	 * doubles as the session index. Storing it lets the next popup open on the same item.
	 */
	@Override
	public void conditionSelect(int popupType, int selectTypeIn,
			CinemaFilterCondition cinemaFilterCondition) {
		filterPopwindow.setSelectIndex(selectTypeIn);
		concertTimeText.setText(cinemaFilterCondition.getContent());
		buildPriceGroups(selectTypeIn);
		onTimeSelected(selectTypeIn);
	}

	@Override
	public void conditionCancel(int popupType) {
		// Restores the down arrow that replaces the up arrow shown while the popup is open.
		setDrawableRight(R.drawable.arrow_down_black, concertTimeText);
	}

	@Override
	public void onLoginFail(boolean isOne) {
		hideWaitingDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_show_area:
			if (isAnimating) {
				return;
			}
			isAnimating = true;
			mainLayout.setVisibility(View.INVISIBLE);
			// The layout jumps straight to its final position. The animation then starts from an
			// offset that places it where it was before. For example, with areaHeight 300,
			// collapsing sets the margin to -300 and slides from -300 to 0. Expanding sets it to 0
			// and slides from +300 to 0.
			if (!isExpanded) {
				ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) mainLayout
						.getLayoutParams();
				params2.bottomMargin = 0;
				mainLayout.setLayoutParams(params2);
			} else {
				ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) mainLayout
						.getLayoutParams();
				params2.bottomMargin = -areaHeight;
				mainLayout.setLayoutParams(params2);
			}
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = null;
			if (isExpanded) {
				translateAnimation = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0.0f,
						TranslateAnimation.ABSOLUTE, 0.0f,
						TranslateAnimation.ABSOLUTE, -areaHeight * 1.0f,
						TranslateAnimation.ABSOLUTE, 0.0f);
			} else {
				translateAnimation = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, 0.0f,
						TranslateAnimation.ABSOLUTE, 0.0f,
						TranslateAnimation.ABSOLUTE, areaHeight * 1.0f,
						TranslateAnimation.ABSOLUTE, 0.0f);
			}
			translateAnimation.setDuration(500);
			translateAnimation
					.setInterpolator(new AccelerateDecelerateInterpolator());
			animationSet.addAnimation(translateAnimation);
			animationSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// isExpanded was already flipped before the animation started, so it holds the
					// new state. A collapsed panel shows the top arrow and hides the shadow.
					if (!isExpanded) {
						arrowImage
								.setImageResource(R.drawable.arrow_top_yellow);
						shadowImage.setVisibility(View.GONE);
					} else {
						arrowImage
								.setImageResource(R.drawable.arrow_bottom_yellow);
						shadowImage.setVisibility(View.VISIBLE);
					}
					mainLayout.setVisibility(View.VISIBLE);
					isAnimating = false;
				}
			});
			// Flipped before starting the animation so that the end listener reads the new state.
			isExpanded = !isExpanded;
			mainLayout.startAnimation(animationSet);
			break;
		case R.id.iv_shadow:
			// Tapping the shadow runs the same toggle path, which collapses the open panel.
			showAreaLayout.performClick();
			break;
		case R.id.ll_time_filter:
			// Nothing happens until a response with session data has arrived.
			if (areaInfo == null || areaInfo.getListData() == null) {
				break;
			}
			timeFilterLayout.setSelected(true);
			List<CinemaFilterCondition> conditions = new ArrayList<CinemaFilterCondition>();
			for (AreaData areaData : areaInfo.getListData()) {
				CinemaFilterCondition filterCondition = new CinemaFilterCondition();
				filterCondition
						.setContent(ViewInitHelper
								.getformatConcertTimeForSeatArea(areaData
										.getTicketStartTime()));
				conditions.add(filterCondition);
			}
			// The index chosen in the previous popup carries over to the new one.
			int selectIndex = 0;
			if (filterPopwindow != null) {// 设置下选择项
				selectIndex = filterPopwindow.getSelectIndex();
			}
			filterPopwindow = new CinemaFilterPopwindow(this, 1, conditions,
					selectIndex);
			filterPopwindow.showPopWindow(timeFilterLayout);
			filterPopwindow.setCinemaFilterListener(this);
			setDrawableRight(R.drawable.arrow_up_black, concertTimeText);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long parentId) {
		if (isAnimating) {
			return;
		}
		switch (adapterView.getId()) {
		case R.id.lv_price:
			priceAdapter.setSelectedPosition(position);
			priceAdapter.notifyDataSetChanged();

			// position follows priceAreas in its sorted order, which is the order the price
			// adapter displays.
			selectedAreas = areasByPriceKey.get(priceAreas.get(position)
					.getPrice() + priceAreas.get(position).getColor());
			Collections.sort(selectedAreas, areaIdComparator);
			areaAdapter.setAreas(selectedAreas);
			areaAdapter.notifyDataSetChanged();
			// 重设偏移量
            this.areaListView.setSelection(0);
			break;
		case R.id.lv_area:
			// 选择座位
			if (selectedAreas.get(position).getIsSell() == 1) {
	            FinishSelfReceiver.clearActivities();
	            FinishSelfReceiver.addActivity(1, this);
			    ConcertPickUpSeatActivity.launch(this, selectedAreas.get(position), concertInfo);
			}
			break;
		default:
			break;
		}
	}
}
