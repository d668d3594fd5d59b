/*
 * Lists cinemas near the user's location, optionally narrowed to the film whose id is passed as an
 * intent extra, with pull-down refresh and pull-up paging. initView sets up the title bar, list
 * and empty view. initData then binds the adapter and, after 800 ms, triggers a pull-down refresh
 * that performs the first load. Both pull directions call getCinemaListFromServer with different
 * request codes. handleResponse routes each reply back by code: a refresh replaces the list and a
 * load-more appends to it. Tapping a row opens either the opening-soon or the regular cinema
 * detail screen.
 */
package com.elnovia.ticket.ui.cinema;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.cinema.CinemaListInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.adapter.CinemaListAdapter;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.search.SearchBaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CinemaListOfMovieActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private CinemaListAdapter cinemaListAdapter;
    private PullToRefreshListView pl_cinema_list;
    private EmptyViewLayout emptyView;
    /**
     * These request codes come back as msg.what and tell handleResponse whether to replace or
     * append.
     */
    private final int REQ_CODE_GET_CINEMA_LIST_REFRESH = 1;
    private final int REQ_CODE_GET_CINEMA_LIST_MORE = 2;
    /**
     * Sent as the condition parameter. Nothing in this class changes it from 0.
     */
    private int condition = 0;
    /**
     * The next page to request. It is reset to 1 on refresh and advanced only after a page that
     * contains items.
     */
    private int pageIndex = 1;
    private int pageNum = 20;
    public final static String STR_FILM_ID = "filmId";
    private String filmId = null;

    private CinemaListInfo cinemaListInfo = new CinemaListInfo();
    /**
     * Shared with the adapter through setData. onItemClick casts its elements to
     * CinemaListInfo.Cinema.
     */
    private List<Object> cinemaList = new ArrayList<Object>();


    /**
     * fid may be null. In that case the request simply omits the filmId parameter.
     */
    public static void startActivity(Context context, String fid) {
        Intent intent = new Intent();
        intent.setClass(context, CinemaListOfMovieActivity.class);
        intent.putExtra(CinemaListOfMovieActivity.STR_FILM_ID, fid);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cinema_list_of_movie;
    }

    @Override
    public void initView(View root) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout
                .setDefaultMiddResources(R.string.str_cinema_list);
        titleBarLayout.setDefaultRightResources(R.drawable.icon_search_near,
                TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setDefaultLeftResources(
                R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        pl_cinema_list = (PullToRefreshListView) findViewById(R.id.pl_cinema_list);
        pl_cinema_list.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(pl_cinema_list);
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        pl_cinema_list.setEmptyView(emptyView);
        initData();
        setListener();
    }

    public void initData() {
        filmId = getIntent().getStringExtra(STR_FILM_ID);
        cinemaListAdapter = new CinemaListAdapter(this);
        cinemaListAdapter.setData(cinemaList);
        pl_cinema_list.setAdapter(cinemaListAdapter);
        // Forces pull-from-start mode so that the programmatic refresh goes through
        // onPullDownToRefresh, which resets paging and loads page 1.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (pl_cinema_list != null) {
                    pl_cinema_list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    pl_cinema_list.setRefreshing();
                }
            }
        }, 800);
    }

    /**
     * The request code is carried to the success and error listeners so the reply can be matched
     * to a refresh or a load-more.
     */
    private void getCinemaListFromServer(int requestCode, String fid) {
        // request method 1 is POST
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.cinemaListInCityUrl,
                getSuccessListener(requestCode, CinemaListInfo.class),
                getErrorListener(requestCode));
        request.addParam("condition", condition + "");
        request.addParam("pageIndex", pageIndex + "");
        request.addParam("pageNum", pageNum + "");
        if (!TextUtils.isEmpty(fid)) {
            request.addParam("filmId", fid);
        }
        // Coordinates are read from the static LocationUtil.location at send time and sent as
        // decimal strings.
        request.addParam("lat", LocationUtil.location.latitude + "");
        request.addParam("lng",
                LocationUtil.location.longitude + "");

        executeRequest(request);
    }

    private void dealWithNetworkSuccess() {
        pl_cinema_list.onRefreshComplete();
    }

    /**
     * The response is processed first, then the pull indicator is stopped.
     */
    private void dealWithResponseData(Message msg, boolean isMore) {
        dealWithResponseDataSuccess((ResultObject) msg.obj, isMore);
        dealWithNetworkSuccess();
    }

    private void dealWithResponseDataSuccess(ResultObject resultObject,
            boolean isMore) {
        // Each reply replaces cinemaListInfo. The pay rebate status applied below therefore comes
        // from the latest page only.
        cinemaListInfo = (CinemaListInfo) resultObject.getData();
        // A refresh clears the old rows so only page 1 remains. A load-more keeps the existing
        // rows and appends.
        if (!isMore) {
            cinemaList.clear();
        }
        if (cinemaListInfo.getListData() == null
                || cinemaListInfo.getListData().isEmpty()) {
            // The toast appears only for load-more. An empty refresh just sets the empty view
            // state.
            if (isMore) {
                CommonUtils.showToast(R.string.no_more_items);
            }
            emptyView.setState(2);
        } else {
            cinemaList.addAll(cinemaListInfo.getListData());
            cinemaListAdapter.setData(cinemaList);
            // An empty page does not advance the index. For example, after a refresh with results
            // pageIndex is 2, and a full load-more makes it 3. An empty reply leaves it at 3, so
            // the next pull-up asks for page 3 again.
            pageIndex++;
        }
        cinemaListAdapter.setPayRebateStatus(cinemaListInfo
                .getPayRebateStatus());
        cinemaListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoginSuccess(boolean needNotify) {
    }

    @Override
    public void onLoginFail(boolean needNotify) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets the empty view and paging before requesting page 1.
        emptyView.setState(0);
        pageIndex = 1;
        getCinemaListFromServer(REQ_CODE_GET_CINEMA_LIST_REFRESH, filmId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the current pageIndex, which the last non-empty reply already advanced.
        getCinemaListFromServer(REQ_CODE_GET_CINEMA_LIST_MORE, filmId);
    }

    @Override
    public void handleResponse(Message msg) {
        // Replies with any other code are ignored.
        switch (msg.what) {
            case REQ_CODE_GET_CINEMA_LIST_REFRESH:
                dealWithResponseData(msg, false);
                break;
            case REQ_CODE_GET_CINEMA_LIST_MORE:
                dealWithResponseData(msg, true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Stops the pull indicator and sets the error state before deferring to BaseActivity for
        // the return value.
        pl_cinema_list.onRefreshComplete();
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    public void setListener() {
        pl_cinema_list.setOnRefreshListener(this);
        pl_cinema_list.setOnItemClickListener(this);
        titleBarLayout.setOnMainRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchBaseActivity
                        .startWithType(
                                CinemaListOfMovieActivity.this,
                                2);
            }
        });

        // The empty view's button retries through the same pull-down refresh path as the initial
        // load.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {

            @Override
            public void buttonClickListener(View view, int requestCode) {
                pl_cinema_list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pl_cinema_list.setRefreshing();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position is used directly as an index into cinemaList. An openStatus of 0 opens
        // OpenSoonCinemaDetailActivity, and any other value opens CinemaDetailActivity. filmId is
        // forwarded in both cases and may be null.
        Object object = cinemaList.get(position);
        CinemaListInfo.Cinema cinema = (CinemaListInfo.Cinema) object;
        if (cinema.getOpenStatus() == 0) {
            OpenSoonCinemaDetailActivity.startActivity(this,
                    cinema.getCinemaId(), filmId);
        } else {
            CinemaDetailActivity.startActivity(this, cinema.getCinemaId(),
                    filmId);
        }
    }
}
