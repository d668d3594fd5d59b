/*
 * Shows the film tab: a banner of ads above a pull-to-refresh list of films, with two sub-tabs for
 * now showing and coming soon. Each tab change or pull-down calls requestFilms, and handleResponse
 * fills the shared films list that the adapter draws. Each tab keeps its own cache so switching
 * back can skip a request. lastRefreshKey records the city the list was loaded for, so that a
 * later city change clears the caches and forces a reload. Follow taps store the row in
 * selectedPosition so the reply can update that row.
 */
package com.elnovia.ticket.ui.movie;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.AdItem;
import com.elnovia.ticket.model.MoiveMainFragmentItem;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.movie.adapter.MovieListAdapter;
import com.elnovia.ticket.ui.recommend2.BannerPagerAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.ScreenUtils;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollViewPager;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.elnovia.ticket.widget.viewpageindicator.CircleIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MovieMainFragment extends BaseFragment {

    private View contentView = null;
    private ListView listView;
    private PullToRefreshListView refreshView = null;

    private EmptyViewLayout emptyView = null;
    private MovieListAdapter adapter;

    /**
     * Ads from the latest accepted film reply, sorted by their sort field, which the banner
     * adapter shows.
     */
    private List<AdItem> adList = new ArrayList<AdItem>();
    /**
     * Rows the list adapter draws; the adapter is built on this same list, so it is cleared and
     * refilled in place, never replaced.
     */
    private List<Object> films = new ArrayList<Object>();

    /**
     * Last shown list for each tab, filled only when a reply is not hidden; a tab click reuses a
     * cache only when it is non-empty.
     */
    private List<Object> showingCache = new ArrayList<Object>();
    private List<Object> willShowCache = new ArrayList<Object>();

    /**
     * Message codes: 1 is the now showing film list, 4 is the coming soon film list, 2 is a
     * confirmed follow, 3 is a confirmed unfollow.
     */
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;
    private final int modeFour = 4;

    private BannerPagerAdapter bannerAdapter;
    private AutoScrollViewPager bannerPager;
    private CircleIndicator bannerIndicator;
    private View headerView;
    private RelativeLayout bannerContainer;

    /**
     * City id the lists were last loaded for; empty until the first visit or reload records one.
     */
    private String lastRefreshKey = "";
    /**
     * Set when the city changed, so that a failed reload clears the old city's rows instead of
     * leaving them shown.
     */
    private boolean pendingRefresh = false;

    private RelativeLayout showingTab; // 正在热映
    private RelativeLayout willShowTab; // 即将上映
    private ImageView showingArrow;
    private ImageView willShowArrow;
    private TextView showingText;
    private TextView willShowText;

    /**
     * Selected sub-tab: 0 for now showing, 1 for coming soon; it is also the filmMode sent to the
     * server.
     */
    private int currentFilter = 0;

    private boolean firstVisit = true;

    @Override
    public int getLayoutId() {
        return R.layout.movie_main;
    }

    /**
     * Maps the tab to a reply code, 0 to modeOne and any other value to modeFour, so
     * handleResponse can tell which tab a reply is for.
     */
    private void requestFilms(int filmMode) {
        int code = filmMode == 0 ? modeOne : modeFour;
        ApiRequest request = new ApiRequest(modeOne, ApiEndpoints.showUrl, getSuccessListener(code, MoiveMainFragmentItem.class), getErrorListener(code));
        request.addParam("filmMode", "" + filmMode);
        executeRequest(request);
    }

    @Override
    public void handleResponse(Message msg) {
        // Waiting dialog and refresh spinners are cleared before the success check, so a failed
        // reply still ends the loading state.
        hideWaitingDialog();

        pullToRefreshHelper.finishRefresh();
        refreshView.onRefreshComplete();

        ResultObject obj = (ResultObject) msg.obj;

        if (!obj.isSuccess()) {
            CommonUtils.showToast(obj.getMessage());
            return;
        }

        switch (msg.what) {
            case modeOne:
            case modeFour:
                // Drops a reply for a tab that is no longer selected, e.g. a coming soon reply
                // (what 4, tab 1) arriving after the user has gone back to tab 0.
                if ((msg.what == modeOne ? 0 : 1) != currentFilter) {
                    break;
                }
                hideWaitingDialog();
                pendingRefresh = false;

                MoiveMainFragmentItem itemWrap = (MoiveMainFragmentItem) obj.getData();

                adList.clear();

                // 对广告列表排序
                Collections.sort(itemWrap.getAdvList(), new Comparator<AdItem>() {
                    @Override
                    public int compare(AdItem lhs, AdItem rhs) {
                        return lhs.getAdvSort() - rhs.getAdvSort();
                    }
                });

                adList.addAll(itemWrap.getAdvList());

                if (adList.size() > 0) {
                    // A new banner adapter is built on each accepted reply so the pager shows the
                    // fresh ads; it loops and scrolls every 2000 ms.
                    bannerAdapter = new BannerPagerAdapter(mContext, bannerPager, null);
                    bannerAdapter.setContainerType(ViewInitHelper.BannerContainerType.BANNER_CONTAINER_TYPE_MOVIE);
                    bannerAdapter.setInfinite(true);
                    bannerAdapter.setAds(adList);

                    bannerPager.setInterval(2000);
                    bannerPager.setCycle(true);
                    bannerPager.setAdapter(bannerAdapter);

                    bannerIndicator.setViewPager(bannerPager);
                    bannerPager.startAutoScroll();

                    bannerContainer.setVisibility(View.VISIBLE);
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }


                films.clear();
                films.addAll(itemWrap.getFilms());

                // An empty film list is handled two ways: with ads, one blank MovieItem is added
                // and the adapter is hidden so the banner header still shows; with no ads, the
                // empty view is set to state 2.
                if (films.size() == 0) {
                    listView.setDividerHeight(0);

                    if (adList.size() > 0){
                        films.add(new MovieItem());
                        adapter.setHidden(true);
                    } else {
                        adapter.setHidden(false);
                        emptyView.setState(2);
                    }

                }else {
                    listView.setDividerHeight(1);
                    adapter.setHidden(false);

                    pullToRefreshHelper.showFooter(false);
                }

                // Hidden results hold only the blank row, so they are never cached; the tab will
                // ask the server again next time.
                if (!adapter.isHidden()){
                    if (currentFilter == 0){
                        showingCache.clear();
                        showingCache.addAll(films);
                    } else {
                        willShowCache.clear();
                        willShowCache.addAll(films);
                    }
                }

                // Back to the top so a new list does not open partway down.
                adapter.notifyDataSetChanged();
                listView.setSelection(0);

                break;

            case modeTwo:
                ((MovieItem)films.get(selectedPosition)).setIsFollow(1);
                adapter.notifyDataSetChanged();
                break;
            case modeThree:
                ((MovieItem)films.get(selectedPosition)).setIsFollow(0);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();

        pullToRefreshHelper.finishRefresh();
        refreshView.onRefreshComplete();

        // Only film list failures touch the list; follow failures go straight to the base
        // handling.
        if (msg.what == modeOne || msg.what == modeFour) {
            if (pendingRefresh) {
                films.clear();
                adapter.notifyDataSetChanged();
            }
            emptyView.setState(1);
            pendingRefresh = false;
        }

        return super.handleResponseError(msg);
    }

    /**
     * Row of the last follow tap, used by handleResponse; stays -1 until the first tap.
     */
    private int selectedPosition = -1;

    @Override
    public void initView(View view) {
        contentView = view;

        refreshView = (PullToRefreshListView) view.findViewById(R.id.pulltorefreshlistview);
        refreshView.setScrollingWhileRefreshingEnabled(true);
        listView = refreshView.getRefreshableView();

        emptyView = (EmptyViewLayout) view.findViewById(R.id.emptyViewLayout);
        // The list shows the empty view on its own whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        ViewInitHelper.initPullToRefreshListView(refreshView);

        showingTab = (RelativeLayout) view.findViewById(R.id.rl_showing);
        willShowTab = (RelativeLayout) view.findViewById(R.id.rl_will_show);
        showingText = ((TextView) view.findViewById(R.id.tv_showing));
        willShowText = ((TextView) view.findViewById(R.id.tv_will_show));
        showingArrow = ((ImageView) view.findViewById(R.id.iv_selector_showing));
        willShowArrow = ((ImageView) view.findViewById(R.id.iv_selector_will_show));
        // The banner lives in a list header, so it scrolls away with the films.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.banner_view, null);
        listView.addHeaderView(headerView, null, true);
        bannerContainer = (RelativeLayout)headerView.findViewById(R.id.rl_banner);
        // Banner height is 0.328 of the screen width, e.g. 1080 px wide gives (int) 354.24 = 354
        // px.
        bannerContainer.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.328);
        bannerPager = (AutoScrollViewPager)headerView.findViewById(R.id.vp_banner);
        bannerIndicator = (CircleIndicator)headerView.findViewById(R.id.ci_indicator);
        adapter = new MovieListAdapter(mContext, films);
        // A tap sends add-follow or cancel-follow for the tapped film; the reply code (2 or 3)
        // tells handleResponse which state to set.
        adapter.setFollowListener(new MovieListAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(int position, boolean isFollow) {
                showWaiting();
                selectedPosition = position;

                ApiRequest request = new ApiRequest(modeOne, isFollow ? ApiEndpoints.addFollowUrl : ApiEndpoints.cancelFollowUrl,
                        getSuccessListener(isFollow ? modeTwo : modeThree), getErrorListener(isFollow ? modeTwo : modeThree));
                request.addParam("filmId", ((MovieItem)films.get(position)).getFilmId());
                executeRequest(request);
            }
        });
        listView.setAdapter(adapter);

        // Must be created before setListeners and any refresh, since both handlers and all refresh
        // paths use it.
        pullToRefreshHelper = new PullRefreshFooter(refreshView, emptyView);

        setListeners();
    }


    public void setListeners() {

        PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestFilms(currentFilter);
                emptyView.setState(0);
                pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }

            // Pull-up has no action here.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        };

        refreshView.setOnRefreshListener(refreshListener);

        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View view, int position) {
                pullToRefreshHelper.refreshWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullToRefreshHelper.refreshWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        });

        showingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is tracked even when this tab is already selected; the rest runs only
                // on a change.
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1126);
                if (currentFilter != 0){
                    pullToRefreshHelper.removeFooter();
                    currentFilter = 0;
                    showingText.setTextColor(CommonUtils.getColor(R.color.color_ff0000));
                    willShowText.setTextColor(CommonUtils.getColor(R.color.color_999999));
                    showingArrow.setVisibility(View.VISIBLE);
                    willShowArrow.setVisibility(View.INVISIBLE);

                    // A non-empty cache is shown at once with no request; otherwise a waiting
                    // dialog shows and the list is fetched.
                    if (showingCache.size() > 0){
                        adapter.setHidden(false);
                        films.clear();
                        films.addAll(showingCache);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(0);

                        pullToRefreshHelper.showFooter(false);
                    } else {
                        showWaiting();
                        requestFilms(currentFilter);
                    }
                }
            }
        });

        willShowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1127);
                if (currentFilter != 1){
                    pullToRefreshHelper.removeFooter();
                    currentFilter = 1;
                    showingText.setTextColor(CommonUtils.getColor(R.color.color_999999));
                    willShowText.setTextColor(CommonUtils.getColor(R.color.color_ff0000));
                    showingArrow.setVisibility(View.INVISIBLE);
                    willShowArrow.setVisibility(View.VISIBLE);
                    if (willShowCache.size() > 0){
                        adapter.setHidden(false);
                        films.clear();
                        films.addAll(willShowCache);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(0);

                        pullToRefreshHelper.showFooter(false);
                    } else {
                        showWaiting();
                        requestFilms(currentFilter);
                    }
                }
            }
        });
    }

    /**
     * Runs the now showing click handler, so it switches to that tab only if another tab is
     * selected.
     */
    public void triggerShowingTab(){
        showingTab.performClick();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLoginSuccess(boolean isRecordIntent) {
        hideWaitingDialog();

    }

    @Override
    public void onLoginFail(boolean isRecordIntent) {
        hideWaitingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.getInstance().log("show1", "MovieMainFragment.isVisibleToUser=" + isVisibleToUser);

        // Only the first visible time does anything; later visibility changes rely on onReload.
        if (isVisibleToUser && firstVisit) {

            // If a city was already recorded and it differs now, the list jumps to the top and
            // pendingRefresh is set so a failed reload clears old rows.
            if (!TextUtils.isEmpty(lastRefreshKey) && !lastRefreshKey.equals(AppConstants.cityId)) {
                listView.setSelection(0);
                pendingRefresh = true;
            }

            // The refresh starts 800 ms later rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshHelper.resetWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }, 800);

            lastRefreshKey = AppConstants.cityId;

            firstVisit = false;
        }
    }

    @Override
    public void onReload() {
        if (TextUtils.isEmpty(lastRefreshKey)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshHelper.refreshWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }, 800);
        } else if (!lastRefreshKey.equals(AppConstants.cityId)) {
            listView.setSelection(0);
            pendingRefresh = true;

            showingCache.clear();
            willShowCache.clear();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshHelper.refreshWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }, 800);
        }

        // The city is recorded in every case, so a repeat call with the same city does nothing.
        lastRefreshKey = AppConstants.cityId;
    }

    @Override
    public void setViewFlow() {
        super.setViewFlow();
    }

}
