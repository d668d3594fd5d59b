/*
 * Shows a paged list of travel items fetched from the server, filtered by a sort choice and an
 * activity choice and sent with the device's coordinates, above a bar showing the current address.
 * initView finds the views and calls initList, which binds the adapter and schedules a first
 * refresh 500 ms later through pullToRefreshHelper. Pull-down resets pageIndex to 1 and requests
 * code 1; pull-up requests code 2 for the next page. handleResponse replaces the list for what 1
 * and appends for what 2. The shared canRefresh flag is cleared before a refresh and set back in
 * both response handlers.
 */
package com.elnovia.ticket.ui.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.travel.TravelFilterCondition;
import com.elnovia.ticket.model.travel.TravelInfo;
import com.elnovia.ticket.model.travel.TravelListInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.search.SearchBaseActivity;
import com.elnovia.ticket.ui.travel.adapter.TravelAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for taps on the location icon and the two filter bars, for list item taps, for filter
 * popup results and for both pull directions. titleBarLayout, pullToRefreshHelper and
 * executeRequest are used here but not declared, so they come from BaseActivity.
 */
public class TravelListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		TravelFilterPopup.FilterSelectionListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	// 游玩列表UI控件
	private LinearLayout filterLayout, sortLayout, activityLayout;
	private TextView sortText, activityText, locationText;
	private RelativeLayout locationLayout;
	private ImageView refreshLocationIcon;
	private PullToRefreshListView travelListView;
	private EmptyViewLayout emptyView;
	private ListView listView;
	// 列表所需数据
	private List<Object> travelList = new ArrayList<Object>();
	/**
	 * Replaced by every successful response; only its travel list is read.
	 */
	private TravelListInfo listInfo = new TravelListInfo();
	private TravelAdapter adapter;
	// 防止多次刷新
	private boolean canRefresh = true;
	/**
	 * canRefresh (above) is cleared before the initial, empty-view and location-icon refreshes and
	 * restored by both response handlers, so a trigger while a request is pending is ignored.
	 * lastRefreshTime records the last location-icon refresh attempt for a 1000 ms debounce.
	 */
	private long lastRefreshTime = 0;
	// 两个过滤条件
	private int sortCondition = 0, activityCondition = 0;
	// 两个过滤的唯一标示
	private final int sortFilterId = 1, activityFilterId = 2;
	// 拉取列表所需的分页信息
	private int pageIndex = 1, pageNum = 20;
	// 是否需要在初始化是刷新
	private boolean needsInitialRefresh = true;

	/**
	 * 启动本界面的方法
	 * 
	 */
	public static void start(Context context) {
		// No extras are put in the intent, so each start begins with default filters and page 1.
		Intent intent = new Intent();
		intent.setClass(context, TravelListActivity.class);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_travel_list;
	}

	@Override
	public void initView(View rootView) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1265);
		// 初始化UI控件
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.drawable.icon_search_near,
				TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddResources(CommonUtils
				.getString(R.string.str_titlebar_travel));
		filterLayout = (LinearLayout) findViewById(R.id.ll_travel_filter);
		travelListView = (PullToRefreshListView) findViewById(R.id.pl_travel_list);
		// The inner ListView is kept so handleListResult can scroll it back to the top.
		listView = travelListView.getRefreshableView();
		travelListView.setScrollingWhileRefreshingEnabled(false);
		sortLayout = (LinearLayout) findViewById(R.id.ll_travel_sort);
		activityLayout = (LinearLayout) findViewById(R.id.ll_travel_activity);
		sortText = (TextView) findViewById(R.id.tv_travel_sort);
		activityText = (TextView) findViewById(R.id.tv_travel_activity);
		locationLayout = (RelativeLayout) findViewById(R.id.rl_current_location);
		locationText = (TextView) findViewById(R.id.tv_current_location);
		refreshLocationIcon = (ImageView) findViewById(R.id.iv_refresh_location);
		// 初始化PullToRefreshListView
		ViewInitHelper.initPullToRefreshListView(travelListView);
		// 初始化EmptyView
		emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
		travelListView.setEmptyView(emptyView);
		// Built after setEmptyView and given both views; every refresh this class starts in code
		// goes through it.
		pullToRefreshHelper = new PullRefreshFooter(travelListView, emptyView);
		// 初始化列表
		initList();
		// 绑定响应事件的监听器
		bindListeners();
	}
	

	/**
	 * 初始化列表
	 */
	public void initList() {
		adapter = new TravelAdapter(this);
		adapter.setData(travelList);
		travelListView.setAdapter(adapter);
		// 更新位置
		updateLocation();
		if (needsInitialRefresh) {
			// The 500 ms delay runs the first refresh after the view is set up.
			// needsInitialRefresh is cleared only if the refresh actually started, so a blocked
			// attempt leaves the flag set.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (travelListView != null && canRefresh) {
						canRefresh = false;
						Logger.getInstance().debug("show", "postDelayed");
						pullToRefreshHelper.refreshBoth();
						// 完成初始化刷新
						needsInitialRefresh = false;
					}
				}
			}, 500);
		}
	}

	/**
	 * 绑定响应事件的监听器
	 */
	public void bindListeners() {
		// 列表下拉刷新的监听器
		travelListView.setOnRefreshListener(this);
		// 列表点击的监听器
		travelListView.setOnItemClickListener(this);
		// 点击空页面的监听器
		emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void buttonClickListener(View button, int emptyState) {
				// Retry from the empty page uses the same canRefresh guard as the other triggers.
				if (canRefresh) {
					canRefresh = false;
					pullToRefreshHelper.refreshBoth();
				}
			}
		});
		// 获取位置的监听器
		refreshLocationIcon.setOnClickListener(this);
		// 排序过滤的监听器
		sortLayout.setOnClickListener(this);
		// 活动过滤的监听器
		activityLayout.setOnClickListener(this);
		// 右上角搜索的监听器
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1272);
				SearchBaseActivity.startWithType(TravelListActivity.this, 4);
			}
		});
	}

	@Override
	public void handleResponse(Message msg) {
		// 处理停止刷新
		pullToRefreshHelper.finishRefresh();
		// 根据不同情况处理列表数据
		switch (msg.what) {
		// what 1 loads a first page and clears the list; what 2 loads a further page and appends
		// to it.
		case 1:
			handleMessageResult(msg, false);
			break;
		case 2:
			handleMessageResult(msg, true);
			break;
		default:
			break;
		}
		// Reset only after the list is updated, so a new trigger cannot run while the adapter data
		// is changing.
		canRefresh = true;
		Logger.getInstance().debug("show", "handleResponse;canRefresh:" + canRefresh);
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// 处理停止刷新
		pullToRefreshHelper.finishRefresh();
		canRefresh = true;
		// 请求错误显示空页面
		switch (msg.what) {
		case 1:
		case 2:
			// Both request codes show empty state 1 and end the pull animation; other codes only
			// reset the flags before deferring to the base class, whose result is returned.
			emptyView.setState(1);
			travelListView.onRefreshComplete();
			break;
		}
		Logger.getInstance().debug("show", "handleResponseError;canRefresh:" + canRefresh
				+ "");
		return super.handleResponseError(msg);
	}

	/**
	 * 处理列表数据
	 * 
	 * @param msg
	 * @param isRefread
	 *            默认列表是否刷新
	 */
	private void handleMessageResult(Message msg, boolean isRefread) {
		// Updates the data before ending the pull animation, even though handleResponse already
		// called finishRefresh.
		handleListResult((ResultObject) msg.obj, isRefread);
		stopRefresh();
	}

	/**
	 * 处理拉取列表后的数据
	 */
	private void handleListResult(ResultObject resultObject, boolean isRefread) {
		listInfo = (TravelListInfo) resultObject.getData();
		// 是否刷新，刷新则清空之前的列表数据
		if (!isRefread) {
			// Only a first-page load clears the list. For example, 20 items on screen and a
			// pull-down returning 5 leaves 5, while a pull-up returning 5 leaves 25.
			travelList.clear();
		}
		// 判断获取的列表是否有数据及数据是否为空
		if (listInfo.getTravelList() == null
				|| listInfo.getTravelList().isEmpty()) {
			// An empty page shows a toast only when appending. Empty state 3 is set in both cases,
			// and pageIndex stays the same, so the next pull-up asks for the same page again.
			if (isRefread) {
				CommonUtils.showToast(R.string.no_more_items);
			}
			emptyView.setState(3);
		} else {
			// 将列表数据加入总列表，并刷新adapter
			travelList.addAll((listInfo.getTravelList()));
			adapter.setData(travelList);
			// Advances only on a non-empty page. For example, pull-down sets 1, a page with items
			// makes it 2, and the next pull-up then requests page 2 of 20.
			pageIndex++;
		}
		adapter.notifyDataSetChanged();
		// 如果是刷新，设置列表默认位置
		if (!isRefread && travelList.size() > 0) {
			// Jumps to the top only after a first-page load that produced rows.
			listView.setSelection(0);
		}
	}

	/**
	 * 向服务器请求列表数据
	 * 
	 * @param always
	 *            请求方式，有刷新和加载更多两种
	 */
	private void requestTravelList(final int always) {
		// 得到对应的最新列表数据
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.travelListUrl,
				getSuccessListener(always, TravelListInfo.class),
				getErrorListener(always));
		// 排序
		if (sortCondition == 1) {
			// Sort positions 0 and 1 both send "0", position 2 sends "1", and any other value
			// falls back to "0".
			request.addParam("condition", "0");
		} else if (sortCondition == 2) {
			request.addParam("condition", "1");
		} else {
			request.addParam("condition", "0");
		}
		// 活动
		request.addParam("activityType", activityCondition + "");
		// 分页信息
		request.addParam("pageIndex", pageIndex + "");
		request.addParam("pageNum", pageNum + "");
		// 经纬度
		request.addParam("lat", LocationUtil.location.latitude + "");
		request.addParam("lng", LocationUtil.location.longitude + "");

		executeRequest(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 刷新获取数据
		case R.id.iv_refresh_location:
			updateLocation();
			// Example: a tap at 0 ms refreshes, and a tap at 600 ms only updates the address text.
			// A tap at 1200 ms may refresh again. The timestamp is recorded even when canRefresh
			// blocked the refresh.
			if ((System.currentTimeMillis() - lastRefreshTime) > 1000) {
				Logger.getInstance().info("show", "canRefresh:" + canRefresh);
				if (canRefresh) {
					canRefresh = false;
					pullToRefreshHelper.refreshBoth();
				}
				lastRefreshTime = System.currentTimeMillis();
			}
			break;
		// 排序过滤
		case R.id.ll_travel_sort:
			showSortFilter();
			break;
		// 活动过滤
		case R.id.ll_travel_activity:
			showActivityFilter();
			break;
		default:
			break;
		}
	}

	/**
	 * 排序过滤列表
	 */
	private void showSortFilter() {
		activityLayout.setSelected(false);
		sortLayout.setSelected(true);
		List<TravelFilterCondition> sortList = new ArrayList<TravelFilterCondition>();
		TravelFilterCondition nearTravel = new TravelFilterCondition();
		nearTravel.setContent(QBaoApplication.getInstance().getString(
				R.string.str_travel_sort));
		TravelFilterCondition near5Travel = new TravelFilterCondition();
		near5Travel.setContent(QBaoApplication.getInstance().getString(
				R.string.str_travel_sort_distance));
		TravelFilterCondition richTravel = new TravelFilterCondition();
		richTravel.setContent(QBaoApplication.getInstance().getString(
				R.string.str_travel_sort_level));
		sortList.add(nearTravel);
		sortList.add(near5Travel);
		sortList.add(richTravel);
		// sortFilterId tells onFilterSelected which condition changed. The order added above fixes
		// positions 0 to 2, which requestTravelList maps to the condition parameter.
		TravelFilterPopup sortPopup = new TravelFilterPopup(this, sortFilterId,sortList);
		sortPopup.setSelectedPosition(sortCondition);
		sortPopup.setListener(this);
		sortPopup.show(filterLayout);
	}

	/**
	 * 活动过滤列表
	 */
	private void showActivityFilter() {
		activityLayout.setSelected(true);
		sortLayout.setSelected(false);
		List<TravelFilterCondition> activityList = new ArrayList<TravelFilterCondition>();
		TravelFilterCondition allActivity = new TravelFilterCondition();
		allActivity.setContent(QBaoApplication.getInstance().getString(
				R.string.str_travel_activity_all));
		TravelFilterCondition activityYouhui = new TravelFilterCondition();
		activityYouhui.setContent(QBaoApplication.getInstance().getString(
				R.string.str_travel_activity_coupon));
		TravelFilterCondition firstUserYouhui = new TravelFilterCondition();
		firstUserYouhui.setContent(QBaoApplication.getInstance().getString(
				R.string.str_travel_activity_first_coupon));
		activityList.add(allActivity);
		activityList.add(activityYouhui);
		activityList.add(firstUserYouhui);

		// activityFilterId routes the result to activityCondition; these positions are sent
		// unchanged as activityType.
		TravelFilterPopup activityPopup = new TravelFilterPopup(this, activityFilterId, activityList);
		activityPopup.setSelectedPosition(activityCondition);
		activityPopup.setListener(this);
		activityPopup.show(filterLayout);
	}

	/**
	 * 响应列表的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1273);
		// position indexes travelList directly, and the cast requires every element to be a
		// TravelInfo.
		TravelDetailActivity.startWithInfo(TravelListActivity.this,
				(TravelInfo) travelList.get(position));
	}

	/**
	 * listView下拉刷新的响应事件
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		updateLocation();
		emptyView.setState(0);
		// Resetting to page 1 before the request makes the pull-down fetch the first page, which
		// handleListResult then uses to replace the list. Empty state 0 is set first.
		pageIndex = 1;
		requestTravelList(1);
		Logger.getInstance().debug("show", "onPullDownToRefresh");
	}
	/**
	 * listView上拉刷新的响应事件
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the pageIndex left by the last non-empty response without resetting it.
		requestTravelList(2);
	}

	/** 
	 * 停止下拉刷新的方法
	 */
	private void stopRefresh() {
		travelListView.onRefreshComplete();
	}

	/**
	 * popup dismiss的响应事件
	 * 
	 * @param position
	 *            当前的过滤的位置
	 */
	@Override
	public void onPopupDismissed(int position) {
		// Dismissal only clears the filter bar highlight; position is not used.
		sortLayout.setSelected(false);
		activityLayout.setSelected(false);
	}
	/**
	 * 过滤条件被选择的响应事件
	 * 
	 * @param filterId
	 *            过滤条件的标示
	 * @param position
	 *            条件的位置
	 * @param selectedFilter
	 *            选择的过滤数据
	 */
	@Override
	public void onFilterSelected(int filterId, int position,
			TravelFilterCondition selectedFilter) {
		sortLayout.setSelected(false);
		activityLayout.setSelected(false);
		switch (filterId) {
		// 排序条件
		case sortFilterId:
			// The popup position is stored as-is and read later by requestTravelList and by the
			// next showSortFilter as the preselected row.
			sortCondition = position;
			sortText.setText(selectedFilter.getContent());
			switch (sortCondition) {
			case 0:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1266);
				break;
			case 1:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1267);
				break;
			case 2:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1268);
				break;
			default:
				break;
			}
			break;
		// 活动条件
		case activityFilterId:
			activityCondition = position;
			activityText.setText(selectedFilter.getContent());
			switch (activityCondition) {
			case 0:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1269);
				break;
			case 1:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1270);
				break;
			case 2:
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1271);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		filterLayout.requestLayout();
		// 设置几毫秒后刷新列表
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (travelListView != null) {
					pullToRefreshHelper.refreshBoth();
				}
			}
		}, 500);
	}

	/**
	 * 更新位置信息
	 */
	private void updateLocation() {
		// A city is required. The city, district, street and street number are joined with no
		// separators, and each missing part is replaced by an empty default.
		if (!TextUtils.isEmpty(LocationUtil.getCity())) {
			String address = CommonUtils.valueOrDefault(LocationUtil.getCity(),
					"")
					+ CommonUtils.valueOrDefault(LocationUtil.getDistrict(),
							"")
					+ CommonUtils.valueOrDefault(LocationUtil.getStreet(), "")
					+ CommonUtils.valueOrDefault(LocationUtil.getStreetNumber(),
							"");
			// 显示当前位置信息
			locationText.setText(CommonUtils.getFormattedString(
					R.string.str_current_location, address));
			locationLayout.setVisibility(View.VISIBLE);
		} else {
			// The location bar is hidden when no city is known. It is shown again once a city is
			// known.
			locationLayout.setVisibility(View.GONE);
		}
	}
}
