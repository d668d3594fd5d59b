/*
 * Builds the travel home screen from two independent server requests: one fills the auto-scrolling
 * banner and the icon grid, the other fills the hot-travel list and the recommended-ticket list.
 * Both requests report back through handleResponse or handleResponseError, routed by the request
 * type carried in msg.what, and the lists are shared with their adapters, which are refreshed in
 * place. The first load starts from a zero-delay posted task after the views are set up.
 * Pull-to-refresh, the empty-view retry buttons and a changed city from the city picker load the
 * data again. Taps open the travel detail, ticket order, list and search screens.
 */
package com.elnovia.ticket.ui.travel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.travel.BannerInfo;
import com.elnovia.ticket.model.travel.TicketInfo;
import com.elnovia.ticket.model.travel.TravelInfo;
import com.elnovia.ticket.model.travel.TravelMainInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.city.CitySelectAvtivity;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.order.TravelConfirmActivity;
import com.elnovia.ticket.ui.recommend2.BannerPagerAdapter;
import com.elnovia.ticket.ui.search.SearchBaseActivity;
import com.elnovia.ticket.ui.travel.adapter.HomeAdAdapter;
import com.elnovia.ticket.ui.travel.adapter.TravelAdapter;
import com.elnovia.ticket.ui.travel.adapter.TravelListAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.NoScrollGridView;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshScrollView;
import com.elnovia.ticket.widget.viewpageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handles the "more" button itself through onClick; every other listener is an anonymous class
 * made in bindListeners.
 */
public class TravelRecommendActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout                       bannerContainer;
	private FrameLayout                        bannerFrame           = null;
	private AutoScrollViewPager                bannerPager;
	private BannerPagerAdapter                 bannerAdapter;
	private LinearLayout                       iconGridContainer;
	private NoScrollGridView                   iconGrid;
	private HomeAdAdapter                      iconAdapter;
	private LinearLayout                       hotTravelContainer;
	private ListView                           hotTravelList;
	private TravelAdapter                      travelAdapter;
	private TextView                           moreButton;
	private LinearLayout                       ticketContainer;
	private ListView                           recommendTicketList;
	private TravelListAdapter                  ticketAdapter;
	private LinearLayout                       attractionContainer;
	private CirclePageIndicator                bannerIndicator;
	private PullToRefreshScrollView            refreshScrollView;
	private EmptyViewLayout                    emptyView;
	private EmptyViewLayout                    travelEmptyView;
	/**
	 * Used both as the tag on the banner request and as a case label, so it must stay a final
	 * constant and differ from mainRequestType.
	 */
	private final int                          bannerRequestType     = 1;
	private BannerInfo                         bannerInfo            = null;
	private final int                          mainRequestType       = 2;
	private TravelMainInfo                     travelMainInfo        = null;
	/**
	 * Handed to bannerAdapter through setAds on each banner response; it is cleared and refilled
	 * rather than replaced.
	 */
	private List<AdItem>                       bannerAds             = new ArrayList<AdItem>();
	/**
	 * The same instance is passed to the HomeAdAdapter constructor, so it must only be changed in
	 * place for notifyDataSetChanged to show the new items.
	 */
	private List<AdItem>                       fixedAds              = new ArrayList<AdItem>();
	/**
	 * Held by travelAdapter; each entry is cast to TravelInfo when a row is tapped.
	 */
	private List<Object>                       travelList            = new ArrayList<Object>();
	private List<TicketInfo>                   ticketList            = new ArrayList<TicketInfo>();
	/**
	 * Compared with AppConstants.currentCityName after the city picker returns, to decide whether
	 * to reload.
	 */
	private String                             cityName              = "";
	/**
	 * Makes sure the posted first load runs once.
	 */
	private boolean                            firstLoad             = true;

	@Override
	public int getLayoutId() {
		return R.layout.activity_travel_recommend;
	}

	@Override
	public void handleResponse(Message msg) {
		// A failed result shows its message and then goes through handleResponseError, so the
		// dialog is hidden and the refresh finished on that path too.
		ResultObject result = (ResultObject) msg.obj;
		if (!result.isSuccess()) {
			CommonUtils.showToast(result.getMessage());
			handleResponseError(msg);
		} else {
			switch (msg.what) {
			case bannerRequestType:
				hideWaitingDialog();
				bannerInfo = (BannerInfo) result.getData();
				bannerAds.clear();
				if (bannerInfo.getAdvList() != null) {
					// Sorts the server list in place by ascending advSort before copying it, e.g.
					// sort values 3, 1, 2 come out as 1, 2, 3.
					Collections.sort(bannerInfo.getAdvList(), new Comparator<AdItem>() {
						public int compare(AdItem ad1, AdItem ad2) {
							return ad1.getAdvSort() - ad2.getAdvSort();
						}
					});
					bannerAds.addAll(bannerInfo.getAdvList());
				}
				bannerAdapter.setAds(bannerAds);

				if (bannerAds.size() > 0) {
					bannerFrame.setVisibility(View.VISIBLE);
					// Setting the adapter again when ads exist makes the pager rebuild its pages,
					// and the indicator goes back to the first dot.
					bannerPager.setAdapter(bannerAdapter);
					bannerContainer.setVisibility(View.VISIBLE);
					bannerIndicator.setCurrentItem(0);
				} else {
					bannerFrame.setVisibility(View.GONE);
					bannerContainer.setVisibility(View.GONE);
				}

				fixedAds.clear();
				if (bannerInfo.getFixAdvList() != null) {
					Collections.sort(bannerInfo.getFixAdvList(), new Comparator<AdItem>() {
						public int compare(AdItem ad1, AdItem ad2) {
							return ad1.getAdvSort() - ad2.getAdvSort();
						}
					});
					fixedAds.addAll(bannerInfo.getFixAdvList());
				}

				// iconAdapter already holds fixedAds, so a notify is enough; an empty list hides
				// both the grid and its container.
				if (fixedAds.size() > 0) {
					iconGrid.setVisibility(View.VISIBLE);
					iconGridContainer.setVisibility(View.VISIBLE);
					iconAdapter.notifyDataSetChanged();
				} else {
					iconGrid.setVisibility(View.GONE);
					iconGridContainer.setVisibility(View.GONE);
				}

				break;
			case mainRequestType:
				hideWaitingDialog();
				travelMainInfo = (TravelMainInfo) result.getData();
				travelList.clear();
				// A null list from the server is treated like an empty one, which hides that
				// section.
				if (travelMainInfo.getTravelList() != null) {
					travelList.addAll(travelMainInfo.getTravelList());
				}
				if (travelList.size() > 0) {
					hotTravelContainer.setVisibility(View.VISIBLE);
				} else {
					hotTravelContainer.setVisibility(View.GONE);
				}
				travelAdapter.setData(travelList);
				travelAdapter.notifyDataSetChanged();

				ticketList.clear();
				if (travelMainInfo.getTicketsList() != null) {
					ticketList.addAll(travelMainInfo.getTicketsList());
				}
				if (ticketList.size() > 0) {
					ticketContainer.setVisibility(View.VISIBLE);
				} else {
					ticketContainer.setVisibility(View.GONE);
				}
				ticketAdapter.setData(ticketList);
				ticketAdapter.notifyDataSetChanged();

				// The load succeeded, so an empty result gives the "no data" state rather than the
				// error state.
				updateEmptyView(true);
				break;
			}

			// Only the success path finishes the refresh here; failures finish it in
			// handleResponseError.
			pullToRefreshHelper.finishRefresh();
		}
	}

	@Override
	public boolean handleResponseError(Message msg) {
		// A banner failure only hides the dialog and keeps whatever banner is showing; only a
		// main-content failure changes the empty view.
		switch (msg.what) {
		case bannerRequestType:
			hideWaitingDialog();
			break;
		case mainRequestType:
			hideWaitingDialog();
			updateEmptyView(false);
			break;
		}
		pullToRefreshHelper.finishRefresh();
		// Returns true for every request type.
		return true;
	}

	@Override
	public void initView(View rootView) {
		StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1241);
		cityName = AppConstants.currentCityName;
		titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
		titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultRightMainContent(R.drawable.icon_search_near, TitleBarLayout.ContentType.IMAGE);
		titleBarLayout.setDefaultMiddleContent(cityName, R.drawable.arrow_down_black, TitleBarLayout.ContentType.ALL);

		bannerContainer = (LinearLayout) findViewById(R.id.ll_travel_banner);
		iconGridContainer = (LinearLayout) findViewById(R.id.ll_travel_icon_gridview);
		hotTravelContainer = (LinearLayout) findViewById(R.id.ll_local_hot_travel);
		ticketContainer = (LinearLayout) findViewById(R.id.ll_local_recommend_ticket);
		attractionContainer = (LinearLayout) findViewById(R.id.ll_local_hot_tourist_attraction);

		bannerFrame = (FrameLayout) findViewById(R.id.fl_banner);
		// Keeps the banner at 0.328 of the screen width, e.g. 1080 px wide gives (int) 354.24 =
		// 354 px high.
		bannerFrame.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.328);

		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.ptrsv_main);
		emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
		travelEmptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout_travel);
		refreshScrollView.setScrollingWhileRefreshingEnabled(false);
		ViewInitHelper.initPullToRefreshScrollView(refreshScrollView);
		bannerPager = (AutoScrollViewPager) findViewById(R.id.vp_banner);
		bannerIndicator = (CirclePageIndicator) findViewById(R.id.indicator_banner);
		bannerAdapter = new BannerPagerAdapter(this, bannerPager, bannerIndicator);
		bannerAdapter.setContainerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_TRAVEL);
		// Auto scroll starts before any ads arrive; the banner response later swaps in the real
		// list.
		bannerAdapter.setInfinite(true);
		bannerPager.setInterval(2000L);
		bannerPager.setCycle(true);
		bannerPager.setAdapter(bannerAdapter);
		bannerIndicator.setViewPager(bannerPager);
		bannerPager.startAutoScroll();
		iconGrid = (NoScrollGridView) findViewById(R.id.icon_entrance);
		moreButton = (TextView) findViewById(R.id.tv_hot_travel_more);
		hotTravelList = (ListView) findViewById(R.id.lv_hot_travel_list);
		recommendTicketList = (ListView) findViewById(R.id.lv_recommend_travel_list);

		// Must exist before bindListeners, whose posted task and refresh listener call it.
		pullToRefreshHelper = new PullRefreshFooter(refreshScrollView);

		initAdapters();
		bindListeners();
	}

	public void initAdapters() {
		// Each adapter gets the activity's own list object, which the response handlers later
		// refill.
		iconAdapter = new HomeAdAdapter(mContext, fixedAds);
		iconGrid.setAdapter(iconAdapter);

		travelAdapter = new TravelAdapter(this);
		travelAdapter.setData(travelList);
		hotTravelList.setAdapter(travelAdapter);

		ticketAdapter = new TravelListAdapter(this);
		ticketAdapter.setData(ticketList);
		recommendTicketList.setAdapter(ticketAdapter);
		emptyView.setVisibility(View.GONE);
	}

	private void bindListeners() {
		emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void buttonClickListener(View v, int mPosition) {
				// The page-level retry reloads both requests; the travel-section retry below sends
				// only the main request.
				reloadData();
			}
		});
		travelEmptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
			@Override
			public void buttonClickListener(View v, int mPosition) {
				requestTravelMain();
			}
		});

		// 设置点击区域
		titleBarLayout.setOnMiddleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1261);
				Intent citySelectIntent = new Intent(TravelRecommendActivity.this, CitySelectAvtivity.class);
				citySelectIntent.putExtra("hotCityType", "2");
				// Request code 1001 is matched in onActivityResult.
				startActivityForResult(citySelectIntent, 1001);
			}
		});

		titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1262);
				SearchBaseActivity.startWithType(TravelRecommendActivity.this, 4);
			}
		});

		PullToRefreshBase.OnRefreshListener<ScrollView> listener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Sets the empty view's state before reloading; the refresh is finished right away
				// here, and again when responses arrive.
				emptyView.setState(0);
				reloadData();
				pullToRefreshHelper.finishRefresh();
			}
		};
		refreshScrollView.setOnRefreshListener(listener);

		// A Handler made here posts to this thread's looper, so with a zero delay the first load
		// runs after initView has returned.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != refreshScrollView && firstLoad) {
					pullToRefreshHelper.resetAndReload();
					firstLoad = false;
				}
			}
		}, 0);

		hotTravelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1259);
				// The tap position indexes travelList directly.
				TravelDetailActivity.startWithInfo(TravelRecommendActivity.this, (TravelInfo) travelList.get(position));
			}
		});
		recommendTicketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1260);
				// Opens the order screen only when isNeedLogin returns false.
				if (!isNeedLogin()) {
					TravelConfirmActivity.start(TravelRecommendActivity.this, ticketList.get(position));
				}
			}
		});
		moreButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1001:
			// Reloads only if the city name changed; resultCode is not checked, so backing out
			// without a change does nothing.
			if (!cityName.equals(AppConstants.currentCityName)) {
				cityName = AppConstants.currentCityName;
				titleBarLayout.setDefaultMiddleContent(cityName, R.drawable.arrow_down_black, TitleBarLayout.ContentType.ALL);
				pullToRefreshHelper.resetAndReload();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Both requests are in flight together; each shows the waiting dialog, and the one that
	 * answers first hides it.
	 */
	public void reloadData() {
		requestBanner();
		requestTravelMain();
	}

	private void updateEmptyView(boolean hasData) {
		// Hidden while either list has entries; otherwise hasData picks state 3 after a successful
		// empty load and state 1 after a failure.
		if (travelList.size() > 0 || ticketList.size() > 0) {
			travelEmptyView.setVisibility(View.GONE);
		} else {
			travelEmptyView.setVisibility(View.VISIBLE);
			if (hasData) {
				travelEmptyView.setState(3);
			} else {
				travelEmptyView.setState(1);
			}
		}
		emptyView.setVisibility(View.GONE);
	}

	private void requestBanner() {
		showWaiting();
		// The success listener is tagged with bannerRequestType and BannerInfo.class, so the
		// parsed data arrives in handleResponse with msg.what 1.
		ApiRequest request = new ApiRequest(1, ApiEndpoints.travelBannerListUrl, getSuccessListener(bannerRequestType, BannerInfo.class), getErrorListener(bannerRequestType));
		executeRequest(request);
	}

	private void requestTravelMain() {
		showWaiting();
		ApiRequest request = new ApiRequest(1, ApiEndpoints.travelIndexUrl, getSuccessListener(mainRequestType, TravelMainInfo.class), getErrorListener(mainRequestType));
		// Coordinates are sent as decimal strings from LocationUtil.location, e.g. a latitude of
		// 31.2 becomes "31.2".
		request.addParam("lat", "" + LocationUtil.location.latitude);
		request.addParam("lng", "" + LocationUtil.location.longitude);
		executeRequest(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_hot_travel_more:
			StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1258);
			this.startActivity(new Intent(mContext, TravelListActivity.class));
			break;
		}
	}
}
