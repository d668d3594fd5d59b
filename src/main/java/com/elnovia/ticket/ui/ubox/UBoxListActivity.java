/*
 * Lists vending machines: a header with an ad banner and recently used machines from history,
 * above a pull-to-refresh list of nearby machines ordered by distance. requestVMs fetches pages
 * with reflushType 1 (start again from page 1) or 2 (next page). That type travels as static data
 * and comes back in handleResponse, which rebuilds the banner from the response's ads and passes
 * the machines to updateVMs. The list is only filled when location is enabled and the current fix
 * differs from the excluded coordinates; fillVMs then computes distances, sorts the page and
 * replaces or appends. Tapping a machine in either list opens the detail screen.
 */
package com.elnovia.ticket.ui.ubox;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.ubox.UBoxVMIndex;
import com.elnovia.ticket.model.ubox.UBoxVMInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.store.UBoxHistory;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.recommend2.BannerPagerAdapter;
import com.elnovia.ticket.ui.search.SearchBaseActivity;
import com.elnovia.ticket.ui.ubox.adapter.UBoxVMAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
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

public class UBoxListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        UBoxVMAdapter.OnReloadClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private BannerPagerAdapter bannerAdapter;
    private AutoScrollViewPager bannerPager;
    private CirclePageIndicator bannerIndicator;
    private PullToRefreshListView listView;
    private LinearLayout recentLayout;
    private ListView recentListView;

    private FrameLayout bannerContainer;

    private UBoxVMAdapter nearbyAdapter;
    private UBoxVMAdapter recentAdapter;
    private View headerView;

    private final int recentRequestCode = 1;
    private final int refreshRequestCode = 2;
    private final int loadMoreRequestCode = 3;

    /**
     * The same list instances are given to the adapters, so they are cleared and refilled in
     * place.
     */
    private List<AdItem> adList = new ArrayList<AdItem>();
    private List<Object> nearbyList = new ArrayList<Object>();
    private List<Object> recentList = new ArrayList<Object>();

    private boolean loading = true;
    /**
     * The next page to fetch: reset to 1 by a refresh request, set to 2 after a refresh returns
     * machines, and raised by one after each non-empty next page.
     */
    private int pageIndex = 1;
    private int pageSize = 50;

    /**
     * Both types use loadMoreRequestCode, so one handler branch serves them; staticData carries
     * reflushType back to handleResponse.
     */
    private void requestVMs(int reflushType) {
        showWaiting();
        if (reflushType == 1) {
            pageIndex = 1;
        }
        HashMap<String, Object> staticData = new HashMap<String, Object>();
        staticData.put("reflushType", reflushType);
        ApiRequest request = new ApiRequest(1, ApiEndpoints.vmListUrl,
                getSuccessListener(loadMoreRequestCode, UBoxVMIndex.class, staticData),
                getErrorListener(loadMoreRequestCode));

        // The page size is sent under "pageNum" and the page number under "pageIndex".
        request.addParam("pageNum", "" + pageSize);
        request.addParam("pageIndex", "" + pageIndex);
        executeRequest(request);
    }

    private void updateVMs(int reflushType, List<UBoxVMInfo> list) {
        // When location is off, or either coordinate equals 0 or the fixed value checked here, the
        // nearby list is left untouched and the adapter shows its location footer instead.
        if (CommonUtils.isLocationEnabled()) {
            if (LocationUtil.location.latitude != 0
                    && LocationUtil.location.latitude != 32.168792724609375
                    && LocationUtil.location.longitude != 0
                    && LocationUtil.location.longitude != 118.70343017578125) {
                fillVMs(reflushType, list);
                nearbyAdapter.notifyDataSetChanged();
            } else {
                nearbyAdapter.showLocationFooterState();
            }
        } else {
            nearbyAdapter.showLocationFooterState();
        }
    }

    private void fillVMs(int reflushType, List<UBoxVMInfo> list) {
        // For example, a refresh that returns 50 machines clears the list and sets pageIndex to 2;
        // a next page then appends and sets it to 3.
        if (list != null && list.size() != 0) {
            if (reflushType == 1) {
                pageIndex = 2;
                nearbyList.clear();
            } else {
                pageIndex++;
            }

            // Distance from the current fix is stored truncated to an int on each machine; a lat
            // or lng that cannot be parsed counts as 0.0.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setDistanceCalculation(
                        (int) CommonUtils.getDistance(LocationUtil.location.latitude,
                                LocationUtil.location.longitude,
                                ViewInitHelper.getDoubleFromString(list.get(i).getLat(), 0.0), ViewInitHelper
                                        .getDoubleFromString(list.get(i).getLng(), 0.0)));
            }
            if (list != null) {
                // Sorting covers only this page before it is appended, so the whole list is
                // ordered within each page, not across pages.
                Collections.sort(list, new Comparator<UBoxVMInfo>() {

                    @Override
                    public int compare(UBoxVMInfo lhs, UBoxVMInfo rhs) {
                        return lhs.getDistanceCalculation() - rhs.getDistanceCalculation();
                    }
                });
                nearbyList.addAll(list);
            }
            nearbyAdapter.setData(nearbyList);
        } else {
            // An empty page leaves pageIndex unchanged, so the next pull asks for the same page
            // again; a refresh clears the list and shows the empty state, while a next page shows
            // a toast.
            if (reflushType == 1) {
                nearbyList.clear();
                nearbyAdapter.showEmptyState();
            }
            if (reflushType == 2) {
                CommonUtils.showToast(R.string.no_more_items);
            }
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UBoxListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The adapter and its visible layout are only set up when the history returns at least one
     * machine.
     */
    private void loadRecentUsed() {
        recentList.clear();
        recentList.addAll(UBoxHistory.loadHistory("ubox_latest_used_", "ubox_history_", 3));

        if (recentList != null && recentList.size() > 0) {
            recentLayout.setVisibility(View.VISIBLE);
            recentAdapter = new UBoxVMAdapter(this);
            recentAdapter.setData(recentList);
            recentListView.setAdapter(recentAdapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ubox_list;
    }

    @Override
    public void handleResponse(Message msg) {
        // Called first so the pull indicator stops for every response.
        listView.onRefreshComplete();
        hideWaitingDialog();
        int type = msg.what;
        ResultObject resultObject = (ResultObject) msg.obj;
        Log.d("show", "show 11111");

        switch (type) {
            case loadMoreRequestCode:
                // Unboxes the reflushType that requestVMs put into the static data.
                int reflushType = (Integer) resultObject.getStaticData().get("reflushType");
                UBoxVMIndex index = (UBoxVMIndex) resultObject.getData();

                adList.clear();
                if (index.getAdvList() != null) {
                    // The response's ads are sorted in place by ascending advSort, then copied
                    // into adList.
                    Collections.sort(index.getAdvList(), new Comparator<AdItem>() {

                        @Override
                        public int compare(AdItem lhs, AdItem rhs) {
                            return lhs.getAdvSort() - rhs.getAdvSort();
                        }
                    });
                    adList.addAll(index.getAdvList());
                }
                bannerAdapter.setAds(adList);

                if (adList.size() > 0) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    // The adapter is set again so the pager redraws the new ads, and the indicator
                    // goes back to the first page.
                    bannerPager.setAdapter(bannerAdapter);
                    bannerIndicator.setCurrentItem(0);
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }
                updateVMs(reflushType, index.getVMs());
                break;
        }
        loading = true;
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        listView.onRefreshComplete();
        switch (msg.what) {
            case loadMoreRequestCode:
                // Any failed page puts the adapter into its error state; its reload click reaches
                // onReloadClick, which starts again from page 1.
                nearbyAdapter.showErrorState();
                break;
        }
        loading = true;
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View v) {
        StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1380);
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultRightMainContent(R.drawable.icon_search_near, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultMiddResources(CommonUtils.getString(R.string.str_titlebar_ubox));

        headerView = LayoutInflater.from(this).inflate(R.layout.head_ubox, null);
        bannerContainer = (FrameLayout) headerView.findViewById(R.id.fl_banner);
        // The banner height is 0.328 of the screen width, for example 354 px on a screen 1080 px
        // wide.
        bannerContainer.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.328);

        bannerPager = (AutoScrollViewPager) headerView.findViewById(R.id.vp_banner);
        bannerIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator_banner);
        bannerAdapter = new BannerPagerAdapter(this, bannerPager, bannerIndicator);
        bannerAdapter.setContainerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_UBOX);
        bannerAdapter.setInfinite(true);

        bannerPager.setInterval(2000L);
        bannerPager.setCycle(true);

        bannerPager.setAdapter(bannerAdapter);

        bannerIndicator.setViewPager(bannerPager);
        bannerPager.startAutoScroll();

        listView = (PullToRefreshListView) findViewById(R.id.pl_nearby_ubox_list);
        listView.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(listView);
        recentLayout = (LinearLayout) headerView.findViewById(R.id.ll_latest_used_ubox);
        recentListView = (ListView) headerView.findViewById(R.id.lv_least_recently_used);

        refreshView();
        bindListeners();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestVMs(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestVMs(2);
    }

    public void refreshView() {
        loadRecentUsed();
        requestVMs(1);
        nearbyAdapter = new UBoxVMAdapter(this, this);
        nearbyAdapter.setData(nearbyList);
        // The header is added before setAdapter, and the false flag makes it unselectable;
        // positions in the nearby list therefore include the header.
        listView.getRefreshableView().addHeaderView(headerView, null, false);
        listView.setAdapter(nearbyAdapter);
    }

    public void bindListeners() {
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        recentListView.setOnItemClickListener(this);
        titleBarLayout.setOnMainRightClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchBaseActivity.startWithType(UBoxListActivity.this, 6);
            }
        });
    }

    @Override
    public void onLoginSuccess(boolean flag) {
        hideWaitingDialog();
        loadRecentUsed();
        requestVMs(1);
    }

    @Override
    public void onLoginFail(boolean flag) {
        hideWaitingDialog();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On the nearby list, parent.getAdapter() is the header-wrapping adapter, which reports
        // the header as a negative view type, so only rows of type 0 open the detail screen.
        if (parent.getAdapter().getItemViewType(position) == 0) {
            UBoxDetailActivity.start(UBoxListActivity.this, (UBoxVMInfo) ((ListView) parent).getItemAtPosition(position));
        }
    }

    @Override
    public void onReloadClick(View v) {
        // Reload starts again from page 1.
        requestVMs(1);
    }

}
