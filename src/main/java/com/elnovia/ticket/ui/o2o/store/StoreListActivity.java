/*
 * Shows a paged, filterable list of stores for the current city, with a banner of ads above it.
 * Setup runs from initView through initAdapter, which calls requestHomeFilter; its reply, tagged
 * with conditionCode, is handled by handleHomeFilter. That method fills the type, area and
 * condition filter lists, picks default selections and the banner ads, and then asks the refresh
 * helper to refresh 500 ms later. Pull-down loads page 1 with reflush type 1, pull-up loads the
 * next page with type 2, and both replies reach appendStores through handleResponse under
 * refreshCode. A popup filter choice updates the matching id and triggers the same delayed
 * refresh. canRefresh stops overlapping reloads from buttons and is set back to true by both
 * response handlers.
 */
package com.elnovia.ticket.ui.o2o.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.o2o.StoreArea;
import com.elnovia.ticket.model.o2o.StoreCondition;
import com.elnovia.ticket.model.o2o.StoreFilterCondition;
import com.elnovia.ticket.model.o2o.StoreHomeFilter;
import com.elnovia.ticket.model.o2o.StoreInfo;
import com.elnovia.ticket.model.o2o.StoreList;
import com.elnovia.ticket.model.o2o.StoreType;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.scanpay.NoShopActivity;
import com.elnovia.ticket.ui.o2o.store.adapter.StoreListAdapter;
import com.elnovia.ticket.ui.recommend2.BannerPagerAdapter;
import com.elnovia.ticket.ui.search.SearchBaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.elnovia.ticket.widget.viewpageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class StoreListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, StoreFilterPopup.FilterCallback,PullToRefreshBase.OnRefreshListener2<ListView> {

	public PullToRefreshListView pullRefreshListView;
	public ListView listView;
	public FrameLayout bannerContainer;
	public View bannerView;
	private EmptyViewLayout emptyView;
	private EmptyViewLayout footerEmptyView;
	private LinearLayout filterLayout, typeLayout, areaLayout, filtrationLayout;
	private TextView typeText, areaText, filtrationText;
	private AutoScrollViewPager bannerPager;
	private CirclePageIndicator bannerIndicator;
	private BannerPagerAdapter bannerAdapter;
	private TextView locationText;
	private RelativeLayout locationLayout;
	private ImageView refreshLocationButton;
	private StoreListAdapter storeListAdapter;
	private StoreHomeFilter homeFilter = null;
	private StoreList storeList = null;
	/**
	 * Holds every page loaded so far; appendStores clears it on a first-page load and appends to
	 * it on later pages.
	 */
	private List<Object> stores = new ArrayList<Object>();
	/**
	 * Time of the last accepted location-refresh click, used for the one-second debounce in
	 * onClick.
	 */
	private long lastRefreshTime = 0;
	/**
	 * Each index is the current position in the matching condition list and is passed to the popup
	 * as its preselected row.
	 */
	private int typeIndex = 0;
	private int areaIndex = 0;
	private int filtrationIndex = 0;
	/**
	 * Set to false when a reload starts from the empty-view button or the location button, and set
	 * back to true in handleResponse and handleResponseError.
	 */
	private boolean canRefresh = true;
	/**
	 * Next page to request: loadStoreList(1) resets it to 1, and a successful first page sets it
	 * to 2.
	 */
	private int pageIndex = 1;// 页数
	private int pageSize = 20;// 每页个数
	private String areaId = "";// 区域id
	private String workingGroupId = "";// 类型id
	private String conditionValue = "";// 筛选id
	private String cityName = "";// 城市
	/**
	 * Type id from the launching Intent; handleHomeFilter selects the matching working group when
	 * the filter data arrives.
	 */
	private String initialWorkingGroupId = "";// 从外部传过来的类型id
	public String storeName = "";// 门店名字

	private List<StoreFilterCondition> typeConditions = new ArrayList<StoreFilterCondition>();
	private List<StoreFilterCondition> areaConditions = new ArrayList<StoreFilterCondition>();
	private List<StoreFilterCondition> filtrationConditions = new ArrayList<StoreFilterCondition>();

	/**
	 * typeCode, areaCode and conditionCode match cases 1, 2 and 3 of onFilterSelected.
	 * conditionCode is also the message code of the home-filter request, and refreshCode is the
	 * message code of the store-list request.
	 */
	public final int typeCode = 1;
	public final int areaCode = 2;
	private final int conditionCode = 3;
	private final int refreshCode = 4;

	/**
	 * type 1 replaces the list with a first page and type 2 appends a page. Example: a first load
	 * of 20 stores sets pageIndex to 2; a pull-up returning 20 more gives 40 stores and pageIndex
	 * 3. An empty type-2 result leaves pageIndex unchanged, so the next pull-up asks for the same
	 * page again.
	 */
	private void appendStores(int type, ArrayList<StoreInfo> stores) {

		if (stores == null || stores.size() == 0) {
			if (type == 1) {
				this.stores.clear();
				emptyView.setBtnTitle("快去开通吧");
				emptyView.showState(5, "该地区暂无开通的门店");
				// The check stops the footer from being added again on repeated empty first-page
				// loads.
				if (listView.getFooterViewsCount() <= 0) {
					listView.addFooterView(footerEmptyView);
				}
			}
			if (type == 2) {
				CommonUtils.showToast(R.string.no_more_items);
			}
			return;
		}
		if (type == 1) {
			pageIndex = 2;
			this.stores.clear();
		} else {
			pageIndex++;
		}
		this.stores.addAll(stores);
		storeListAdapter.setData(this.stores);
	}

	public static void start(Context context, String workingGroupId) {
		Intent intent = new Intent();
		intent.setClass(context, StoreListActivity.class);
		intent.putExtra("workinggroup_id", workingGroupId);
		context.startActivity(intent);
	}

	/**
	 * Runs for the conditionCode reply. When the data is null it shows a toast and empty state 3
	 * and skips every update below, but onStoreListReady is still called in both cases.
	 */
	private void handleHomeFilter(Message msg) {
		ResultObject resultObject = (ResultObject) msg.obj;
		homeFilter = (StoreHomeFilter) resultObject.getData();
		if (homeFilter == null) {
			CommonUtils.showToast(CommonUtils.defaultIfEmpty(resultObject.getMessage(),
					getString(R.string.none_data_in_server)));
			hideWaitingDialog();
			emptyView.setState(3);
		}
		if (homeFilter != null) {
			if (homeFilter.getWorkingGroups() != null) {
				typeConditions.clear();
				int size = homeFilter.getWorkingGroups().size();
				for (int i = 0; i < size; i++) {
					final StoreType type = homeFilter.getWorkingGroups().get(i);
					StoreFilterCondition condition = new StoreFilterCondition();
					condition.setContent(type.getName());
					condition.setId(type.getId() + "");
					typeConditions.add(condition);
					// Ids are compared as strings through getId() + "". Example: an initial id "7"
					// with groups of ids 3 and 7 selects index 1. If nothing matches,
					// workingGroupId and typeIndex keep their previous values; without an initial
					// id, the first group is chosen.
					if (!TextUtils.isEmpty(initialWorkingGroupId)) {
						if (initialWorkingGroupId.equals(type.getId() + "")) {
							workingGroupId = initialWorkingGroupId;
							typeIndex = i;
							typeText.setText(type.getName());
						}
					} else {
						if (i == 0) {
							typeIndex = 0;
							workingGroupId = type.getId() + "";
							typeText.setText(type.getName());
						}
					}
				}
			}
			if (homeFilter.getAreas() != null) {
				areaConditions.clear();
				int size = homeFilter.getAreas().size();
				for (int i = 0; i < size; i++) {
					final StoreArea area = homeFilter.getAreas().get(i);
					StoreFilterCondition condition = new StoreFilterCondition();
					condition.setContent(area.getArea());
					condition.setId(area.getAreaID());
					areaConditions.add(condition);
					if (i == 0) {
						areaIndex = 0;
						areaText.setText(area.getArea());
						areaId = area.getAreaID();
					}
				}
			}
			if (homeFilter.getCondition() != null) {
				filtrationConditions.clear();
				int size = homeFilter.getCondition().size();
				// Every home-filter reply resets the condition choice to "0" at index 0, with the
				// default label, even when a condition was chosen before.
				conditionValue = "0";
				filtrationIndex = 0;
				filtrationText.setText("筛选");
				for (int i = 0; i < size; i++) {
					StoreCondition store = homeFilter.getCondition().get(i);
					StoreFilterCondition condition = new StoreFilterCondition();
					condition.setContent(store.getParamText());
					condition.setId(store.getParamValue());
					filtrationConditions.add(condition);
				}
			}

			List<AdItem> advList = new ArrayList<AdItem>();
			advList.clear();
			if (homeFilter.getAdvs() != null) {
				// Sorts the server's list in place, lowest advSort first, before copying it into
				// the banner list.
				Collections.sort(homeFilter.getAdvs(),
						new Comparator<AdItem>() {
							public int compare(AdItem lhs, AdItem rhs) {
								return lhs.getAdvSort() - rhs.getAdvSort();
							}
						});
				advList.addAll(homeFilter.getAdvs());
			}
			bannerAdapter.setAds(advList);
			// With no ads the banner header is hidden and emptyView becomes the list's empty view;
			// with ads the indicator returns to the first page.
			if (advList.size() > 0) {
				bannerPager.setAdapter(bannerAdapter);
				bannerIndicator.setCurrentItem(0);
				bannerContainer.setVisibility(View.VISIBLE);
			} else {
				pullRefreshListView.setEmptyView(emptyView);
				bannerContainer.setVisibility(View.GONE);
			}

			// The delay lets the filter labels and banner settle before the list reload starts;
			// the null check guards a run that happens after the view is gone.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (pullRefreshListView != null) {
						pullToRefreshHelper.refreshBoth();
					}
				}
			}, 500);
		}
		onStoreListReady();
	}

	/**
	 * The argument becomes the message code of the reply, so it must be conditionCode for
	 * handleResponse to route the reply to handleHomeFilter.
	 */
	private void requestHomeFilter(int reflushType) {
		showWaiting();
		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.shopTopIndexUrl,
				getSuccessListener(reflushType, StoreHomeFilter.class),
				getErrorListener(reflushType));

		request.addParam("cityID", AppConstants.cityId);
		executeRequest(request);
	}

	private void bindListeners() {
		refreshLocationButton.setOnClickListener(this);
		pullRefreshListView.setOnRefreshListener(this);
		pullRefreshListView.setOnItemClickListener(this);
		emptyView
				.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
					@Override
					public void buttonClickListener(View v, int state) {
						// State 5 is the "no stores here" state set by appendStores, and its
						// button opens NoShopActivity. Any other state retries the home-filter
						// request, but only while no reload is running.
						if (state == 5) {
							NoShopActivity.launch(StoreListActivity.this);
						} else if (canRefresh) {
							canRefresh = false;
							requestHomeFilter(conditionCode);
						}
					}
				});
		footerEmptyView
				.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
					@Override
					public void buttonClickListener(View v, int state) {
						NoShopActivity.launch(StoreListActivity.this);
					}
				});

		refreshLocationButton.setOnClickListener(this);
		typeLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		filtrationLayout.setOnClickListener(this);
		// Opens city selection with request code 1001, which onActivityResult uses to reload for a
		// new city.
		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1318);
				Intent intent = new Intent(StoreListActivity.this,
						CitySelectAvtivity.class);
				intent.putExtra("hotCityType", "1");
				startActivityForResult(intent, 1001);
			}
		});
	}

	/**
	 * Marks only this tab as selected and opens the popup under the filter bar with the current
	 * area preselected. onFilterDismissed or onFilterSelected later clears the selection.
	 */
	private void showAreaFilter() {
		areaLayout.setSelected(true);
		filtrationLayout.setSelected(false);
		typeLayout.setSelected(false);
		StoreFilterPopup popup = new StoreFilterPopup(this, areaCode,
				areaConditions);
		popup.setSelectedPosition(areaIndex);
		popup.setCallback(this);
		popup.show(filterLayout);
	}

	private void showTypeFilter() {
		areaLayout.setSelected(false);
		filtrationLayout.setSelected(false);
		typeLayout.setSelected(true);
		StoreFilterPopup popup = new StoreFilterPopup(this, typeCode,
				typeConditions);
		popup.setSelectedPosition(typeIndex);
		popup.setCallback(this);
		popup.show(filterLayout);
	}

	private void showFiltrationFilter() {
		areaLayout.setSelected(false);
		filtrationLayout.setSelected(true);
		typeLayout.setSelected(false);
		StoreFilterPopup popup = new StoreFilterPopup(this, conditionCode,
				filtrationConditions);
		popup.setSelectedPosition(filtrationIndex);
		popup.setCallback(this);
		popup.show(filterLayout);
	}

	/**
	 * The location row is hidden when there is no city. Otherwise city, district, street and
	 * street number are joined with no separators, and any missing part becomes "".
	 */
	private void refreshLocationText() {
		if (TextUtils.isEmpty(LocationUtil.getCity())) {
			locationLayout.setVisibility(View.GONE);
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(CommonUtils.defaultIfEmpty(LocationUtil.getCity(), ""));
			sb.append(CommonUtils.defaultIfEmpty(LocationUtil.getDistrict(), ""));
			sb.append(CommonUtils.defaultIfEmpty(LocationUtil.getStreet(), ""));
			sb.append(CommonUtils.defaultIfEmpty(LocationUtil.getStreetNumber(), ""));
			locationText.setText(CommonUtils.formatString(R.string.str_current_location,
					new Object[]{sb.toString()}));
		}
	}

	public void resetFilter() {

	}

	@Override
	public void onFilterDismissed(int type) {
		typeLayout.setSelected(false);
		areaLayout.setSelected(false);
		filtrationLayout.setSelected(false);
	}

	/**
	 * type is one of the three filter codes and index is the row in that code's list. After the id
	 * and label are updated, the list is reloaded after the same 500 ms delay as in
	 * handleHomeFilter.
	 */
	@Override
	public void onFilterSelected(int type, int index,
			StoreFilterCondition condition) {
		typeLayout.setSelected(false);
		areaLayout.setSelected(false);
		filtrationLayout.setSelected(false);

		switch (type) {
		case 1:
			typeIndex = index;
			workingGroupId = condition.getId();
			typeText.setText(condition.getContent());
			break;
		case 2:
			areaIndex = index;
			areaId = condition.getId();
			areaText.setText(condition.getContent());
			break;
		case 3:
			filtrationIndex = index;
			conditionValue = condition.getId();
			filtrationText.setText(condition.getContent());
			break;
		}

		filterLayout.requestLayout();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pullRefreshListView != null) {
					pullToRefreshHelper.refreshBoth();
				}
			}
		}, 500);
	}

	public void initFilter() {

	}

	/**
	 * reflushtype goes into the params map, so handleResponse can read it back from getStaticData
	 * and tell appendStores whether to replace or append. pageNum carries the page size of 20, and
	 * pageIndex carries the page to fetch.
	 */
	public void loadStoreList(int reflushtype) {
		if (reflushtype == 1) {
			pageIndex = 1;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("reflushType", reflushtype);

		ApiRequest request = new ApiRequest(1,
				ApiEndpoints.shopListUrl,
				getSuccessListener(refreshCode, StoreList.class, params),
				getErrorListener(refreshCode));
		request.addParam("cityID", AppConstants.cityId);
		request.addParam("cityArea", areaId);
		request.addParam("condition", conditionValue);
		request.addParam("pageNum", pageSize + "");// 每页个数
		request.addParam("pageIndex", pageIndex + "");// 页数
		request.addParam("workingGroup", workingGroupId);
		request.addParam("storeName", storeName);
		// Latitude and longitude come straight from LocationUtil.location, so it must be set
		// before any list load.
		request.addParam("lat", LocationUtil.location.latitude + "");
		request.addParam("lng", LocationUtil.location.longitude + "");
		executeRequest(request);
	}

	/**
	 * Besides attaching the adapter, this starts the whole load chain by requesting the home
	 * filter, so pullToRefreshHelper must already exist when it runs.
	 */
	public void initAdapter() {
		storeListAdapter = new StoreListAdapter(this);
		storeListAdapter.setData(stores);
		pullRefreshListView.setAdapter(storeListAdapter);
		refreshLocationText();
		requestHomeFilter(conditionCode);
	}

	public void onStoreListReady() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_store_list;
	}

	/**
	 * The refresh animation and waiting dialog are closed for every reply, and canRefresh is set
	 * back to true after the reply is routed.
	 */
	@Override
	public void handleResponse(Message msg) {
		pullToRefreshHelper.finishRefresh();
		hideWaitingDialog();
		int what = msg.what;
		ResultObject resultObject = (ResultObject) msg.obj;
		switch (what) {
		case conditionCode:
			handleHomeFilter(msg);
			break;
		case refreshCode:
			StoreList list = (StoreList) resultObject.getData();
			// The Integer cast relies on loadStoreList having put an int under "reflushType"; a
			// null shop list is passed through and handled as empty.
			appendStores((Integer) resultObject.getStaticData().get("reflushType"),
					list == null ? null : list.getShopList());
			storeListAdapter.notifyDataSetChanged();
			break;
		}
		canRefresh = true;
	}

	/**
	 * Every error shows empty state 1 and sets canRefresh back to true, so the retry buttons work
	 * again.
	 */
	@Override
	public boolean handleResponseError(Message msg) {
		hideWaitingDialog();// 关闭转圈动画
		pullToRefreshHelper.finishRefresh();
		emptyView.setState(1);
		switch (msg.what) {
		default:
			canRefresh = true;
			return super.handleResponseError(msg);
		}
	}

	@Override
	public void initView(View view) {

		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1317);
		initialWorkingGroupId = this.getIntent().getStringExtra(
				"workinggroup_id");
		storeName = "";
		cityName = AppConstants.cityName;

		// Built in code rather than from the layout, because appendStores attaches it as a list
		// footer when a first page comes back empty.
		footerEmptyView = new EmptyViewLayout(this);
		footerEmptyView.setPadding(0, 40, 0, 40);
		footerEmptyView.setGravity(4);
		footerEmptyView.setVerticalGravity(4);
		footerEmptyView.setBtnTitle("快去开通吧");
		footerEmptyView.showState(5, "该地区暂无开通的门店");

		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black,
				TitleBarLayout.ContentType.IMAGE);
		TextView cityView = titleBarLayout.getRightButton();
		titleBarLayout.getRightLayout().setVisibility(View.VISIBLE);
		cityView.setText(cityName);
		cityView.setTextColor(getResources().getColor(R.color.color_999999));
		Drawable centerDrawable = getResources().getDrawable(
				R.drawable.icon_travel_location);
		centerDrawable.setBounds(0, 0, centerDrawable.getMinimumWidth(),
				centerDrawable.getMinimumHeight());
		cityView.setCompoundDrawables(centerDrawable, null, null, null);
		cityView.setCompoundDrawablePadding(5);

		View searchView = LayoutInflater.from(this).inflate(
				R.layout.store_list_title_item, null);
		TextView searchContentEdit = (TextView) searchView
				.findViewById(R.id.acet_search_content);
		searchContentEdit.setHint("搜索门店名称");
		searchContentEdit.setOnClickListener(this);
		titleBarLayout.setDefaultMiddleView(searchView);

		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pl_store_list);
		listView = pullRefreshListView.getRefreshableView();
		pullRefreshListView.setScrollingWhileRefreshingEnabled(false);//当刷新时是否允许滚动
		filterLayout = (LinearLayout) findViewById(R.id.ll_store_filter);
		typeLayout = (LinearLayout) findViewById(R.id.ll_store_type);
		areaLayout = (LinearLayout) findViewById(R.id.ll_store_area);
		filtrationLayout = (LinearLayout) findViewById(R.id.ll_store_filtration);
		typeText = (TextView) findViewById(R.id.tv_store_type);
		areaText = (TextView) findViewById(R.id.tv_store_area);
		filtrationText = (TextView) findViewById(R.id.tv_store_filtration);

		// The banner is a list header that stays hidden until handleHomeFilter finds ads; because
		// of it, list position 0 is not a store.
		bannerView = View.inflate(this, R.layout.store_home_banner, null);
		bannerContainer = (FrameLayout) $(bannerView,
				R.id.fl_banner_store);
		listView.addHeaderView(bannerView);
		bannerContainer.setVisibility(View.GONE);

		bannerPager = (AutoScrollViewPager) bannerView
				.findViewById(R.id.vp_banner);
		bannerIndicator = (CirclePageIndicator) bannerView
				.findViewById(R.id.indicator_banner);
		bannerAdapter = new BannerPagerAdapter(this, bannerPager,
				bannerIndicator);
		bannerAdapter
				.setContainerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_O2O);
		bannerAdapter.setInfinite(true);
		bannerPager.setInterval(2000);
		bannerPager.setCycle(true);
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setViewPager(bannerPager);
		bannerPager.startAutoScroll();

		locationLayout = (RelativeLayout) findViewById(R.id.rl_current_location);
		locationText = (TextView) findViewById(R.id.tv_current_location);
		refreshLocationButton = (ImageView) findViewById(R.id.iv_refresh_location);

		ViewInitHelper.initPullToRefreshListView(pullRefreshListView);

		emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
		// Created before initAdapter because the request started there is answered in handlers
		// that call pullToRefreshHelper.
		pullToRefreshHelper = new PullRefreshFooter(pullRefreshListView,
				emptyView);

		initFilter();
		initAdapter();
		bindListeners();
		resetFilter();
	}

	/**
	 * If AppConstants.cityName still equals the stored name, nothing is reloaded. Otherwise the
	 * title button is redrawn as in initView and the filters are requested again for the new city.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			if (cityName.equals(AppConstants.cityName)) {
				return;
			}
			cityName = AppConstants.cityName;
			TextView cityView = titleBarLayout.getRightButton();
			titleBarLayout.getRightLayout().setVisibility(View.VISIBLE);
			cityView.setText(cityName);
			cityView.setTextColor(getResources().getColor(R.color.color_999999));
			Drawable centerDrawable = getResources().getDrawable(
					R.drawable.icon_travel_location);
			centerDrawable.setBounds(0, 0, centerDrawable.getMinimumWidth(),
					centerDrawable.getMinimumHeight());
			cityView.setCompoundDrawables(centerDrawable, null, null, null);
			cityView.setCompoundDrawablePadding(5);
			requestHomeFilter(conditionCode);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.acet_search_content:
			SearchBaseActivity.startWithType(this, 5);
			break;
		case R.id.ll_store_type:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1319);
			showTypeFilter();
			break;
		case R.id.ll_store_area:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1320);
			showAreaFilter();
			break;
		case R.id.ll_store_filtration:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1321);
			showFiltrationFilter();
			break;
		// refreshLocationText runs on every click, but a reload starts at most once per 1000 ms
		// and only while canRefresh is true. lastRefreshTime is updated only when the interval has
		// passed.
		case R.id.iv_refresh_location:
			refreshLocationText();
			if (System.currentTimeMillis() - lastRefreshTime > 1000) {
				Logger.getInstance().debug("show","canRefresh:" + canRefresh);
				if (canRefresh) {
					canRefresh = false;
					pullToRefreshHelper.refreshBoth();
				}
				lastRefreshTime = System.currentTimeMillis();
			}
			break;
		}
	}

	/**
	 * Position 0 is the banner header. While the list has any footer view, every click is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// 防止 HeadView 被点击
		if (listView.getHeaderViewsCount() > 0 && position < 1) {
			return;
		}
		if (listView.getFooterViewsCount() > 0) {
			return;
		}
		StoreInfo storInfo = (StoreInfo) parent.getItemAtPosition(position);
		StoreDetailActivity.launch(this, storInfo.getId() + "");
	}

	/**
	 * Removes the empty-state footer before reloading, so a non-empty result is not shown above a
	 * "no stores" footer.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshLocationText();
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerEmptyView);
		}
		loadStoreList(1);
	}

	/**
	 * Requests the page in pageIndex, which appendStores moves forward only on a non-empty result.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadStoreList(2);
	}
}
