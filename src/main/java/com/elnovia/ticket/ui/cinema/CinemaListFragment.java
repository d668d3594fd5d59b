/*
 * Shows the city's cinemas in a pull-to-refresh list, with a frequent-cinema block stacked as list
 * headers above the paged nearby results, and three filter popups (district, hall type and sort
 * order) that narrow the query. A refresh can start from a pull, the empty view button, the
 * location icon, a filter choice, a reload or the fragment first becoming visible; each request
 * goes through getCinemaListFromServer, and the reply comes back through handleResponse, routed by
 * request code. The filter indexes, pageIndex and the canRefresh flag are shared state: the
 * indexes feed the request parameters, pageIndex advances after each non-empty page, and
 * canRefresh blocks some overlapping refreshes until a response or list error arrives. District
 * and hall-type options are fetched on the first popup open and cached until onReload clears them.
 */
package com.elnovia.ticket.ui.cinema;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.CinemaFilterCondition;
import com.elnovia.ticket.model.cinema.CinemaHallTypeInfo;
import com.elnovia.ticket.model.cinema.CinemaListInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.adapter.CinemaListAdapter;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院列表
 */
public class CinemaListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        CinemaFilterPopwindow.CinemaFilterListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private LinearLayout ll_cinema_filter;
    private LinearLayout ll_cinema_area;
    private LinearLayout ll_area;
    private LinearLayout ll_cinema_hall;
    private LinearLayout ll_cinema_sort;
    private TextView tv_cinema_area;
    private TextView tv_cinema_hall;
    private TextView tv_cinema_sort;
    private LinearLayout ll_often_cinema;
    private LinearLayout ll_nearby_cinema;
    private PullToRefreshListView pl_cinema_list;
    private ListView lv_cinema_list;
    private LinearLayout ll_oftenView;
    private LinearLayout ll_nearbyView;
    private LinearLayout ll_moreView;
    private LinearLayout moreView;
    private TextView tv_more_often;
    private ImageView iv_more_often;
    private RelativeLayout rl_current_location;
    private TextView tv_current_location;
    private ImageView iv_refresh_location;
    private EmptyViewLayout emptyView;
    private ListView lv_often_cinema;

    /**
     * Request codes tag each call so handleResponse and handleResponseError can route the reply;
     * the two list codes decide whether a page replaces (1) or appends to (2) the current list.
     */
    private final int REQ_CODE_GET_CINEMA_LIST_REFRESH = 1;
    private final int REQ_CODE_GET_CINEMA_LIST_MORE = 2;
    private final int REQ_CODE_GET_CITY_AREA = 3;
    private final int REQ_CODE_GET_CINEMA_TYPE = 4;

    //影院排序索引
    private int sortIndex = 0;

    //影厅类型索引 0全部
    private int hallIndex = 0;

    //对应区的索引 列表第一条为：全城
    private int areaIndex = 0;

    /**
     * Two adapters of the same class: one drives the main paged list, the other drives the
     * frequent-cinema ListView embedded in the header block.
     */
    private CinemaListAdapter cinemaListAdapter;
    private CinemaListAdapter oftenCinemaListAdapter;
    /**
     * Filter options; index 0 of each is an "all" entry added locally, so a stored index of 0 is
     * sent to the server as "-1" rather than looked up.
     */
    private List<CinemaFilterCondition> cityAreaList = new ArrayList<CinemaFilterCondition>();
    private List<CinemaFilterCondition> cinemaHallTypeList = new ArrayList<CinemaFilterCondition>();

    /**
     * Next page to request, counting from 1; reset to 1 on pull-down and advanced only after a
     * page that returned items. pageNum is the page size sent with every list request.
     */
    private int pageIndex = 1;
    private int pageNum = 20;
    private CinemaListInfo cinemaListInfo = new CinemaListInfo();

    /**
     * cinemaList holds the nearby results across pages, cinemaOftenList holds the full frequent
     * set, and cinemaOftenTempList holds the folded subset (at most three) shown until the user
     * expands it.
     */
    private List<Object> cinemaList = new ArrayList<Object>();
    private List<Object> cinemaOftenList = new ArrayList<Object>();
    private List<Object> cinemaOftenTempList = new ArrayList<Object>();

    /**
     * canRefresh is false while a refresh started from the empty view, the location icon or first
     * visibility is in flight; firstClick holds the time of the last accepted location tap;
     * hasInit stays true until the first automatic reload actually starts.
     */
    private boolean canRefresh = true;
    private long firstClick = 0;
    private boolean hasInit = true;

    /**
     * isUnfoldAll tracks whether the frequent block shows every cinema; toScrollItemIndex is the
     * first list position at which the pinned nearby title takes over from the pinned frequent
     * title: 3 when the expand row is shown, 2 otherwise.
     */
    private boolean isUnfoldAll = false;
    private int toScrollItemIndex = 2;


    @Override
    public int getLayoutId() {
        return R.layout.cinema_list;
    }

    /**
     * Binds the main adapter to the shared cinemaList, so later clear and addAll calls on that
     * list, followed by notifyDataSetChanged, update the screen without rebinding.
     */
    public void initData() {
        cinemaListAdapter = new CinemaListAdapter(getActivity());
        cinemaListAdapter.setData(cinemaList);
        pl_cinema_list.setAdapter(cinemaListAdapter);
        setLocationData();
    }

    @Override
    public void initView(View view) {
        ll_cinema_filter = (LinearLayout) view.findViewById(R.id.ll_cinema_filter);
        ll_cinema_area = (LinearLayout) view.findViewById(R.id.ll_cinema_area);
        ll_area = (LinearLayout) view.findViewById(R.id.ll_area);
        ll_cinema_hall = (LinearLayout) view.findViewById(R.id.ll_cinema_hall);
        ll_cinema_sort = (LinearLayout) view.findViewById(R.id.ll_cinema_sort);
        tv_cinema_area = (TextView) view.findViewById(R.id.tv_cinema_area);
        tv_cinema_hall = (TextView) view.findViewById(R.id.tv_cinema_hall);
        tv_cinema_sort = (TextView) view.findViewById(R.id.tv_cinema_sort);

        ll_often_cinema = (LinearLayout) view.findViewById(R.id.ll_often_cinema);
        ll_nearby_cinema = (LinearLayout) view.findViewById(R.id.ll_nearby_cinema);
        pl_cinema_list = (PullToRefreshListView) view.findViewById(R.id.pl_cinema_list);
        lv_cinema_list = pl_cinema_list.getRefreshableView();
        pl_cinema_list.setScrollingWhileRefreshingEnabled(false);
        rl_current_location = (RelativeLayout) view.findViewById(R.id.rl_current_location);
        tv_current_location = (TextView) view.findViewById(R.id.tv_current_location);
        iv_refresh_location = (ImageView) view.findViewById(R.id.iv_refresh_location);

        ViewInitHelper.initPullToRefreshListView(pl_cinema_list);
        emptyView = (EmptyViewLayout) view.findViewById(R.id.emptyViewLayout);
        pl_cinema_list.setEmptyView(emptyView);
        // The inherited pullToRefreshHelper wraps the list and the empty view; the refresh calls
        // made elsewhere (refreshBoth, resetAndReload, finishRefresh, showFooter) all go through
        // it.
        pullToRefreshHelper = new PullRefreshFooter(pl_cinema_list, emptyView);

        // Builds the four header views: frequent title, frequent list, expand/collapse row and
        // nearby title; the two title rows share one layout and differ only in their text.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout oftenTitle = (LinearLayout) layoutInflater.inflate(R.layout.cinema_title_head_item, null);
        TextView spf_often = (TextView) oftenTitle.findViewById(R.id.tv_head_title);
        ll_oftenView = (LinearLayout) oftenTitle.findViewById(R.id.ll_cinema_title);
        spf_often.setText("常去的影院");
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.cinema_often_cinema_list, null);
        lv_often_cinema = (ListView) layout.findViewById(R.id.lv_often_cinema);
        LinearLayout nearbyTitle = (LinearLayout) layoutInflater.inflate(R.layout.cinema_title_head_item, null);
        TextView spf_nearby = (TextView) nearbyTitle.findViewById(R.id.tv_head_title);
        ll_nearbyView = (LinearLayout) nearbyTitle.findViewById(R.id.ll_cinema_title);
        spf_nearby.setText("附近的影院");
        moreView = (LinearLayout) layoutInflater.inflate(R.layout.cinema_list_more_item, null);
        ll_moreView = (LinearLayout) moreView.findViewById(R.id.ll_more_view);
        tv_more_often = (TextView) moreView.findViewById(R.id.tv_more_often);
        iv_more_often = (ImageView) moreView.findViewById(R.id.iv_more_often);

        // Header order fixes list positions 0 to 3 (frequent title, frequent list, expand row,
        // nearby title), and both the scroll listener's toScrollItemIndex and the footer check in
        // onItemClick depend on it. The title rows and the expand row are added as not selectable,
        // so taps on them are not reported as item clicks.
        lv_cinema_list.addHeaderView(oftenTitle, null, false);
        lv_cinema_list.addHeaderView(layout);

        lv_cinema_list.addHeaderView(moreView, null, false);
        lv_cinema_list.addHeaderView(nearbyTitle, null, false);

        // The frequent adapter starts on the folded list; showOftenCinema and the expand row swap
        // its data source later. Item clicks in the inner list also go to this fragment's
        // onItemClick.
        oftenCinemaListAdapter = new CinemaListAdapter(getActivity());
        oftenCinemaListAdapter.setData(cinemaOftenTempList);
        lv_often_cinema.setAdapter(oftenCinemaListAdapter);
        lv_often_cinema.setOnItemClickListener(this);

        // initData sets the adapter only after the headers are attached, because older ListView
        // versions reject addHeaderView once an adapter is set.
        initData();
        setListener();
    }

    /**
     * Hides the location bar when no city is known. Otherwise it joins city, district, street and
     * street number, each replaced by "" when empty, into the str_current_location format.
     */
    private void setLocationData() {
        if (TextUtils.isEmpty(LocationUtil.getCity())) {
            rl_current_location.setVisibility(View.GONE);
        } else {
            tv_current_location.setText(CommonUtils.formatString(R.string.str_current_location,
                    new Object[]{CommonUtils.defaultIfEmpty(LocationUtil.getCity(), "") + CommonUtils.defaultIfEmpty(LocationUtil.getDistrict(), "") + CommonUtils.defaultIfEmpty(LocationUtil.getStreet(), "") + CommonUtils.defaultIfEmpty(LocationUtil.getStreetNumber(), "")}));
        }
    }

    public void setListener() {
        pl_cinema_list.setOnRefreshListener(this);
        pl_cinema_list.setOnItemClickListener(this);
        // The empty view's button starts a full refresh only if none is in flight; canRefresh is
        // restored by handleResponse or by a list request error.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View emptyLayout, int buttonId) {
                if (canRefresh) {
                    canRefresh = false;
                    pullToRefreshHelper.refreshBoth();
                }
            }
        });
        iv_refresh_location.setOnClickListener(this);
        ll_cinema_area.setOnClickListener(this);
        ll_cinema_hall.setOnClickListener(this);
        ll_cinema_sort.setOnClickListener(this);
        // Pins a section title above the list that matches the section being scrolled through;
        // with no frequent cinemas, both pinned titles are left as they are.
        pl_cinema_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Logger.getInstance().info("show", "onScroll;firstVisibleItem:" + firstVisibleItem);
                if ((cinemaOftenList.isEmpty() || cinemaOftenList.size() <= 0)) {
                    return;
                }
                // Example with four or more frequent cinemas (toScrollItemIndex 3): first visible
                // position 1 or 2 is inside the frequent block, so its pinned title shows; at
                // position 3 or beyond the nearby title has been reached, so the nearby pin shows
                // if there are nearby results.
                if (firstVisibleItem > 0 && firstVisibleItem < toScrollItemIndex) {
                    ll_nearby_cinema.setVisibility(View.GONE);
                    ll_often_cinema.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem >= toScrollItemIndex) {
                    ll_often_cinema.setVisibility(View.GONE);
                    if (cinemaList == null || cinemaList.isEmpty()) {
                        ll_nearby_cinema.setVisibility(View.GONE);
                    } else {
                        ll_nearby_cinema.setVisibility(View.VISIBLE);
                    }
                } else if (firstVisibleItem == 0) {
                    // At position 0 the frequent title itself is the first child; the pin appears
                    // only once that child has moved off its top edge, so the real title and the
                    // pinned title do not show together while the list rests at the top.
                    ll_nearby_cinema.setVisibility(View.GONE);
                    // 列表顶部已滚动时显示常去影院的悬浮标题
                    if (lv_cinema_list.getChildAt(0).getTop() != 0) {
                        ll_often_cinema.setVisibility(View.VISIBLE);
                    } else {
                        ll_often_cinema.setVisibility(View.GONE);
                    }
                } else {
                    ll_nearby_cinema.setVisibility(View.GONE);
                    ll_often_cinema.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    /**
     * Sends page pageIndex of pageNum items with the current filters and the device coordinates.
     * For example, areaIndex 2 sends the second district name received from the server (entry 2,
     * after the whole-city entry at 0), while hallIndex 0 sends "-1" without touching
     * cinemaHallTypeList, which may still be empty. A non-zero index assumes the matching list
     * still holds that entry; onReload clears both lists and zeroes the indexes together.
     */
    private void getCinemaListFromServer(int reqCode) {
        ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.cinemaListInCityAreaUrl, getSuccessListener(reqCode, CinemaListInfo.class), getErrorListener(reqCode));
        apiRequest.addParam("condition", sortIndex + "");
        apiRequest.addParam("cityArea", areaIndex == 0 ? "-1" : cityAreaList.get(areaIndex).getContent());
        apiRequest.addParam("cinemaType", hallIndex == 0 ? "-1" : cinemaHallTypeList.get(hallIndex).getId());
        apiRequest.addParam("pageIndex", pageIndex + "");
        apiRequest.addParam("pageNum", pageNum + "");
        apiRequest.addParam("lat", LocationUtil.location.latitude + "");
        apiRequest.addParam("lng", LocationUtil.location.longitude + "");
        executeRequest(apiRequest);
    }

    /**
     * Shows the waiting dialog before the request; handleResponse and handleResponseError both
     * hide it. The reply is parsed as a plain list of district names.
     */
    private void getCityAreaFromServer(int reqCode) {
        showWaiting();
        ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.cityAreaUrl, getSuccessListener(reqCode, new TypeToken<ArrayList<String>>() {
        }.getType()), getErrorListener(reqCode));
        executeRequest(apiRequest);
    }

    /**
     * Same pattern as getCityAreaFromServer, but the reply is parsed as hall type records carrying
     * a display name and a type id.
     */
    private void getCinemaTypeFromServer(int reqCode) {
        showWaiting();
        ApiRequest apiRequest = new ApiRequest(1, ApiEndpoints.cinemaHallTypeUrl, getSuccessListener(reqCode, new TypeToken<ArrayList<CinemaHallTypeInfo>>() {
        }.getType()), getErrorListener(reqCode));
        executeRequest(apiRequest);
    }

    /**
     * Every successful reply, whatever its code, first ends the pull animation and hides the
     * dialog, then is routed by msg.what; canRefresh is re-enabled afterwards, even for filter
     * option replies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleResponse(Message msg) {
        pullToRefreshHelper.finishRefresh();
        hideWaitingDialog();
        switch (msg.what) {
            case REQ_CODE_GET_CINEMA_LIST_REFRESH:
                dealWithResponseData(msg, false);
                break;
            case REQ_CODE_GET_CINEMA_LIST_MORE:
                dealWithResponseData(msg, true);
                break;
            case REQ_CODE_GET_CITY_AREA:
                dealWithCityAreaResponse(msg);
                break;
            case REQ_CODE_GET_CINEMA_TYPE:
                dealWithHallTypeResponse(msg);
                break;
            default:
                break;
        }
        canRefresh = true;
        Logger.getInstance().info("show", "handleResponse;canRefresh:" + canRefresh);
    }

    /**
     * On failure, only list requests reset the empty view and the refresh guard. A failed district
     * or hall type fetch just closes the dialog and leaves its option list empty, so the next tap
     * fetches again. The return value is whatever the base class decides.
     */
    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        pullToRefreshHelper.finishRefresh();
        switch (msg.what) {
            case REQ_CODE_GET_CINEMA_LIST_REFRESH:
            case REQ_CODE_GET_CINEMA_LIST_MORE:
                emptyView.setState(1);
                pl_cinema_list.onRefreshComplete();
                canRefresh = true;
                break;
            default:
                break;
        }
        Logger.getInstance().info("show", "handleResponseError;canRefresh:" + canRefresh);
        return super.handleResponseError(msg);
    }

    /**
     * An empty reply shows the server's message as a toast, or a default text when that message is
     * empty, and opens no popup.
     */
    private void dealWithCityAreaResponse(Message msg) {
        @SuppressWarnings("unchecked")
        ResultObject<List<String>> resultObject = (ResultObject<List<String>>) msg.obj;
        List<String> cityAreaData = resultObject.getData();
        if (cityAreaData == null || cityAreaData.isEmpty()) {
            String errorMsg = CommonUtils.defaultIfEmpty(resultObject.getMessage(), getString(R.string.none_data_in_server));
            CommonUtils.showToast(errorMsg);
            hideWaitingDialog();
        } else {
            // Rebuilds cityAreaList with the whole-city entry first, so popup position n maps to
            // areaIndex n and position 0 means no district filter; the popup opens only after a
            // non-empty reply.
            cityAreaList.clear();
            String wholeCtiy = QBaoApplication.getInstance().getString(R.string.str_whole_city);
            CinemaFilterCondition wholeCityCondition = new CinemaFilterCondition();
            wholeCityCondition.setContent(wholeCtiy);
            cityAreaList.add(wholeCityCondition);
            for (String cityAreaName : cityAreaData) {
                CinemaFilterCondition cinemaFilterCondition = new CinemaFilterCondition();
                cinemaFilterCondition.setContent(cityAreaName);
                cityAreaList.add(cinemaFilterCondition);
            }
            showCityAreaPopView();
        }

    }

    /**
     * Works like dealWithCityAreaResponse, with an "all" entry at index 0 that has no id; the
     * other entries keep the server's hall type as their id, which getCinemaListFromServer sends.
     */
    private void dealWithHallTypeResponse(Message msg) {
        @SuppressWarnings("unchecked")
        ResultObject<List<CinemaHallTypeInfo>> resultObject = (ResultObject<List<CinemaHallTypeInfo>>) msg.obj;
        List<CinemaHallTypeInfo> cinHallTypeData = resultObject.getData();
        if (cinHallTypeData == null || cinHallTypeData.isEmpty()) {
            String errorMsg = CommonUtils.defaultIfEmpty(resultObject.getMessage(), getString(R.string.none_data_in_server));
            CommonUtils.showToast(errorMsg);
            hideWaitingDialog();
        } else {
            cinemaHallTypeList.clear();
            String allHallType = QBaoApplication.getInstance().getString(R.string.str_all);
            CinemaFilterCondition allHallTypeCondition = new CinemaFilterCondition();
            allHallTypeCondition.setContent(allHallType);
            cinemaHallTypeList.add(allHallTypeCondition);
            for (CinemaHallTypeInfo info : cinHallTypeData) {
                CinemaFilterCondition cinemaFilterCondition = new CinemaFilterCondition();
                cinemaFilterCondition.setContent(info.getCinemaHallName());
                cinemaFilterCondition.setId(info.getCinemaHallType());
                cinemaHallTypeList.add(cinemaFilterCondition);
            }
            showHallTypePopView();
        }
    }

    /**
     * Applies the page, stops the pull animation, then chooses between the no-data state, the
     * nearby title and the adapter's no-data row.
     */
    private void dealWithResponseData(Message msg, boolean isAdd) {
        @SuppressWarnings("unchecked")
        ResultObject<CinemaListInfo> resultObject = (ResultObject<CinemaListInfo>) msg.obj;
        dealWithResponseDataSuccess(resultObject, isAdd);
        dealWithNetworkSuccess();

        showNoDataPage();
    }

    /**
     * Handles both refreshes and appended pages. A refresh (isAdd false) clears all three lists
     * first, so the frequent cinemas are rebuilt from this reply and the folded list gets no
     * duplicates.
     */
    private void dealWithResponseDataSuccess(ResultObject<CinemaListInfo> resultObject, boolean isAdd) {
        cinemaListInfo = resultObject.getData();
        if (!isAdd) {
            cinemaList.clear();
            cinemaOftenList.clear();
            cinemaOftenTempList.clear();
        }
        // For an empty page while loading more, the "no more" toast and footer appear only if the
        // list already has items and the adapter reports view type 0 for its first row.
        if (cinemaListInfo.getListData() == null || cinemaListInfo.getListData().isEmpty()) {
            if (isAdd && cinemaList != null && !cinemaList.isEmpty()) {
                if (cinemaListAdapter.getItemViewType(0) == 0) {
                    CommonUtils.showToastById(R.string.no_more_items);
                    pullToRefreshHelper.showFooter(true);
                }
            }
        } else {
            cinemaList.addAll(cinemaListInfo.getListData());
            cinemaListAdapter.setData(cinemaList);
            // pageIndex moves on only when items arrived, so after an empty "more" reply it still
            // points at the same page for the next pull-up.
            pageIndex++;
        }
        // The pay rebate status from each reply is applied to both adapters (here and in
        // showOftenCinema), so a refresh can change how items render.
        cinemaListAdapter.setPayRebateStatus(cinemaListInfo.getPayRebateStatus());
        cinemaListAdapter.notifyDataSetChanged();
        // After a refresh with results, the list jumps back to position 0, so the user sees the
        // top, including the frequent block.
        if (!isAdd && cinemaList.size() > 0) {
            lv_cinema_list.setSelection(0);
        }
        // Frequent cinemas come only from refresh replies; appended pages never change the header
        // block. Without frequent data all three header rows are hidden; with it, the nearby title
        // shows only if this page had nearby items.
        if (!isAdd) {
            if ((cinemaListInfo.getOftenData() == null || cinemaListInfo
                    .getOftenData().isEmpty())) {
                ll_oftenView.setVisibility(View.GONE);
                ll_moreView.setVisibility(View.GONE);
                ll_nearbyView.setVisibility(View.GONE);
                oftenCinemaListAdapter.notifyDataSetChanged();
            } else {
                ll_oftenView.setVisibility(View.VISIBLE);
                if(cinemaListInfo.getListData() == null || cinemaListInfo.getListData().isEmpty()) {
                    ll_nearbyView.setVisibility(View.GONE);
                } else {
                    ll_nearbyView.setVisibility(View.VISIBLE);
                }
                cinemaOftenList.addAll(cinemaListInfo.getOftenData());
            }
            // This call also runs when frequent data is absent; it then returns early, and the
            // adapter keeps pointing at a list that was just cleared.
            showOftenCinema();
        }

    }

    private void dealWithNetworkSuccess() {
        pl_cinema_list.onRefreshComplete();
    }

    // 常去的影院
    private void showOftenCinema() {
        // With more than three frequent cinemas, only the first three are shown along with an
        // expand row, and toScrollItemIndex moves to 3 because the row takes a header position.
        // With three or fewer, all are shown, the row is hidden and the index is 2. Example: with
        // five cinemas, three show; tapping the row swaps the adapter to all five and the label to
        // collapse, and tapping again returns to the three.
        if (cinemaOftenList.isEmpty() || cinemaOftenList.size() <= 0) {
            return;
        }
        if (cinemaOftenList.size() > 3) {
            ll_moreView.setVisibility(View.VISIBLE);
            toScrollItemIndex = 3;
            cinemaOftenTempList.add(cinemaOftenList.get(0));
            cinemaOftenTempList.add(cinemaOftenList.get(1));
            cinemaOftenTempList.add(cinemaOftenList.get(2));
            // Each refresh resets the block to folded and replaces the row's click listener, so
            // the toggle state starts in step with the label and arrow.
            isUnfoldAll = false;
            tv_more_often.setText("查看全部");
            iv_more_often.setImageResource(R.drawable.arrow_down_black);
            moreView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isUnfoldAll) {
                        tv_more_often.setText("收起全部");
                        iv_more_often.setImageResource(R.drawable.arrow_up_black);
                        oftenCinemaListAdapter.setData(cinemaOftenList);
                    } else {
                        tv_more_often.setText("查看全部");
                        iv_more_often.setImageResource(R.drawable.arrow_down_black);
                        oftenCinemaListAdapter.setData(cinemaOftenTempList);
                    }
                    oftenCinemaListAdapter.notifyDataSetChanged();
                    isUnfoldAll = !isUnfoldAll;
                }
            });
        } else {
            ll_moreView.setVisibility(View.GONE);
            toScrollItemIndex = 2;
            cinemaOftenTempList.addAll(cinemaOftenList);
        }

        // Runs for both branches, so after a refresh the adapter points at the folded list even if
        // the user had expanded the block before.
        oftenCinemaListAdapter.setData(cinemaOftenTempList);
        oftenCinemaListAdapter.setPayRebateStatus(cinemaListInfo.getPayRebateStatus());
        oftenCinemaListAdapter.notifyDataSetChanged();
    }


    /**
     * When both lists are empty, the empty view switches to state 2. When frequent cinemas exist,
     * an empty nearby list hides the nearby title and uses the adapter's no-data row; otherwise
     * the title shows.
     */
    private void showNoDataPage() {
        if ((cinemaList.isEmpty() || cinemaList.size() == 0) &&
                (cinemaOftenList.isEmpty() || cinemaOftenList.size() == 0)) {
            emptyView.setState(2);
        }
        if (cinemaOftenList.isEmpty() || cinemaOftenList.size() <= 0) {
            return;
        }
        if (cinemaList != null && !cinemaList.isEmpty()) {
            ll_nearbyView.setVisibility(View.VISIBLE);
        } else {
            ll_nearbyView.setVisibility(View.GONE);
            cinemaListAdapter.setNoDataPage();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh_location:
                setLocationData();
                // Location refresh taps are throttled: a tap less than 1000 ms after the last
                // accepted one only updates the address text. firstClick moves only on accepted
                // taps, so taps at T, T+600 ms and T+1200 ms trigger refreshes at T and T+1200 ms,
                // and then only if canRefresh allows.
                if (System.currentTimeMillis() - firstClick > 1000) {
                    Logger.getInstance().debug("show", "canRefresh:" + canRefresh);
                    if (canRefresh) {
                        canRefresh = false;
                        pullToRefreshHelper.refreshBoth();
                    }
                    firstClick = System.currentTimeMillis();
                }

                break;
            case R.id.ll_cinema_area:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1030);//点击影院分类帅选

                // Records an analytics event. The options are fetched on the first tap and reused
                // afterwards; after a fetch, the popup opens from the response handler rather than
                // here.
                if (cityAreaList == null || cityAreaList.isEmpty()) {
                    getCityAreaFromServer(REQ_CODE_GET_CITY_AREA);
                } else {
                    showCityAreaPopView();
                }

                break;
            case R.id.ll_cinema_hall:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1031);//点击影厅分类帅选

                if (cinemaHallTypeList == null || cinemaHallTypeList.isEmpty()) {
                    getCinemaTypeFromServer(REQ_CODE_GET_CINEMA_TYPE);
                } else {
                    showHallTypePopView();
                }
                break;
            case R.id.ll_cinema_sort:
                StatisticsUtil.trackEventById(R.string.string_talkingdata_0x1032);//点击排序类型

                showCinemaSortPopView();
                break;

            default:
                break;
        }
    }

    /**
     * Each popup highlights only its own tab, preselects the stored index and reports back to
     * conditionSelect or conditionCancel, which both clear the highlight.
     */
    private void showCityAreaPopView() {
        ll_cinema_area.setSelected(true);
        ll_cinema_hall.setSelected(false);
        ll_cinema_sort.setSelected(false);
        CinemaFilterPopwindow cityAreapw = new CinemaFilterPopwindow(getActivity(), 1, cityAreaList);
        cityAreapw.setSelectIndex(areaIndex);
        cityAreapw.setCinemaFilterListener(this);
        cityAreapw.showPopWindow(ll_cinema_filter);
    }

    private void showHallTypePopView() {
        ll_cinema_area.setSelected(false);
        ll_cinema_hall.setSelected(true);
        ll_cinema_sort.setSelected(false);
        CinemaFilterPopwindow cityAreapw = new CinemaFilterPopwindow(getActivity(), 2, cinemaHallTypeList);
        cityAreapw.setSelectIndex(hallIndex);
        cityAreapw.setCinemaFilterListener(this);
        cityAreapw.showPopWindow(ll_cinema_filter);
    }

    /**
     * The sort options are rebuilt on each open with two fixed entries, so sortIndex is 0 or 1 and
     * is sent unchanged as the "condition" parameter.
     */
    private void showCinemaSortPopView() {
        ll_cinema_area.setSelected(false);
        ll_cinema_hall.setSelected(false);
        ll_cinema_sort.setSelected(true);
        List<CinemaFilterCondition> sortTypeList = new ArrayList<CinemaFilterCondition>();
        CinemaFilterCondition videoSort = new CinemaFilterCondition();
        videoSort.setContent(QBaoApplication.getInstance().getString(R.string.str_1));
        CinemaFilterCondition distanceSort = new CinemaFilterCondition();
        distanceSort.setContent(QBaoApplication.getInstance().getString(R.string.str_2));
        sortTypeList.add(videoSort);
        sortTypeList.add(distanceSort);
        CinemaFilterPopwindow cityAreapw = new CinemaFilterPopwindow(getActivity(), 3, sortTypeList);
        cityAreapw.setSelectIndex(sortIndex);
        cityAreapw.setCinemaFilterListener(this);
        cityAreapw.showPopWindow(ll_cinema_filter);
    }

    @Override
    public void conditionSelect(int type, int position,
                                CinemaFilterCondition filterCondition) {
        ll_cinema_area.setSelected(false);
        ll_cinema_hall.setSelected(false);
        ll_cinema_sort.setSelected(false);
        // Types 1, 2 and 3 match the popups opened by showCityAreaPopView, showHallTypePopView and
        // showCinemaSortPopView; the position becomes that filter's index, and the tab takes the
        // chosen label.
        switch (type) {
            case 1:
                areaIndex = position;
                tv_cinema_area.setText(filterCondition.getContent());
                break;
            case 2:
                hallIndex = position;
                tv_cinema_hall.setText(filterCondition.getContent());
                break;
            case 3:
                sortIndex = position;
                tv_cinema_sort.setText(filterCondition.getContent());
                break;
            default:
                break;
        }
        // Lays out the filter bar again for the new label text, then refreshes 500 ms later on a
        // Handler bound to the calling thread; this path neither checks nor sets canRefresh.
        ll_cinema_filter.requestLayout();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (null != pl_cinema_list) {
                    pullToRefreshHelper.refreshBoth();
                }
            }
        }, 500);
    }

    @Override
    public void conditionCancel(int type) {
        ll_cinema_area.setSelected(false);
        ll_cinema_hall.setSelected(false);
        ll_cinema_sort.setSelected(false);
    }

    /**
     * Starts from page 1 and tags the request as a refresh, so its reply clears the lists before
     * adding. The address text and the empty view's state are reset first.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        setLocationData();
        emptyView.setState(0);
        pageIndex = 1;
        getCinemaListFromServer(REQ_CODE_GET_CINEMA_LIST_REFRESH);
        pullToRefreshHelper.abortWithMode(PullToRefreshBase.Mode.BOTH);
        Logger.getInstance().info("show", "onPullDownToRefresh");
    }

    /**
     * Requests pageIndex as advanced by the last non-empty reply and tags the request so its reply
     * is appended.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getCinemaListFromServer(REQ_CODE_GET_CINEMA_LIST_MORE);
    }

    /**
     * Drops the cached filter options, returns all three filters and their labels to the defaults,
     * and refreshes after 500 ms. Zeroing the indexes while clearing the lists keeps
     * getCinemaListFromServer from reading an entry that is gone. The null checks cover a call
     * made before initView has run.
     */
    @Override
    public void onReload() {
        cityAreaList.clear();
        cinemaHallTypeList.clear();
        sortIndex = 0;
        hallIndex = 0;
        areaIndex = 0;
        if (tv_current_location != null) {
            setLocationData();
        }

        if (tv_cinema_area != null) {
            tv_cinema_area.setText(R.string.str_cinema_area);
            tv_cinema_hall.setText(R.string.str_cinema_hall);
            tv_cinema_sort.setText(R.string.str_cinema_sort);
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (null != pl_cinema_list) {
                    pullToRefreshHelper.refreshBoth();
                }
            }
        }, 500);
    }

    /**
     * Positions 0 to 3 are the four headers from initView and the cinemaList items follow them, so
     * the first footer sits at cinemaList.size() + 4; for example, with 20 cinemas, position 24 is
     * skipped. getItemAtPosition resolves against whichever list was tapped, main or inner
     * frequent list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击到非加载更多视图才执行此方法
        if (!(lv_cinema_list.getFooterViewsCount() > 0 && position == cinemaList.size() + 4)) {
            Logger.getInstance().verbose("点击-------", "position:" + position + ",id:" + id);
            CinemaListInfo.Cinema item = (CinemaListInfo.Cinema) parent.getItemAtPosition(position);
            // An openStatus of 0 opens the coming-soon detail screen; any other value opens the
            // regular detail screen. Both are keyed by cinema id.
            if (item.getOpenStatus() == 0) {
                OpenSoonCinemaDetailActivity.startActivity(getActivity(), item.getCinemaId());
            } else {
                CinemaDetailActivity.startActivity(getActivity(), item.getCinemaId());
            }
        }
    }

    /**
     * The login callbacks only log; the list does not reload when login succeeds or fails.
     */
    @Override
    public void onLoginSuccess(boolean hasLimitTip) {
        Logger.getInstance().info("show", "onLoginSuccess");
    }

    @Override
    public void onLoginFail(boolean hasLimitTip) {
        Logger.getInstance().info("show", "onLoginFail");
    }

    /**
     * The first time the fragment becomes visible, a full reset and reload is scheduled 500 ms
     * later. hasInit is cleared only if that reload actually starts, so if a refresh is already in
     * flight, the next visibility change tries again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.getInstance().info("show1", "CinemaListFragment.isVisibleToUser=" + isVisibleToUser);
        if (isVisibleToUser && hasInit) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (null != pl_cinema_list && canRefresh) {
                        canRefresh = false;
                        Logger.getInstance().info("show", "postDelayed");
                        pullToRefreshHelper.resetAndReload();
                        hasInit = false;
                    }
                }
            }, 500);
        }
    }

}
