/*
 * Lists activities of one type, taken from the launching intent's "type" extra, in a
 * pull-to-refresh list that pages through the server's results. A refresh asks for page 1 and
 * replaces the list; it starts automatically 800 ms after setup, on a pull down, or from the empty
 * view's button. Pulling up asks for pageIndex and appends to the list. requestList sends both
 * kinds with their request code, and handleResponse routes each reply by that code to updateList,
 * which owns pageIndex and activityItems. Tapping a row opens either a web page or the activity's
 * detail screen.
 */
package com.elnovia.ticket.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ActivityItemInfo;
import com.elnovia.ticket.model.activities.ActivityListInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.activities.adapter.ActivityListAdapter;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BigSaleTicketActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private ActivityListAdapter adapter;
    private EmptyViewLayout emptyView;

    //网络请求相关扩展
    private final int refreshRequestCode = 1;
    private final int loadMoreRequestCode = 2;
    private int activityType;
    /**
     * Next page for load-more; a refresh that returned items sets it to 2, and each non-empty
     * load-more advances it by one.
     */
    private int pageIndex = 1;

    //数据模型
    private ActivityListInfo listInfo = new ActivityListInfo();
    private List<ActivityItemInfo> activityItems = new ArrayList<>();

    /**
     * 请求活动列表
     *
     * @param type 1: 刷新 2：加载更多
     */
    private void requestList(final int type) {
        ApiRequest request = new ApiRequest(1, ApiEndpoints.activityListUrl,
                getSuccessListener(type, ActivityListInfo.class),
                getErrorListener(type));
        // The type is sent as a string. A refresh asks for page 1, a load-more for pageIndex.
        request.addParam("type", "" + activityType);
        // Example: a refresh sends 1 and, with results, sets pageIndex to 2; the next load-more
        // sends 2 and sets 3; a load-more that comes back empty leaves it at 3.
        request.addParam("pageIndex", "" + (type == refreshRequestCode ? 1 : pageIndex));
        executeRequest(request);
    }

    /**
     * 列表请求成功响应
     *
     * @param msg        响应消息
     * @param loadingNew true 加载更多 false 刷新
     */
    private void handleListResponse(Message msg, boolean loadingNew) {
        ResultObject result = (ResultObject) msg.obj;
        updateList(result, loadingNew);
        // Stops the indicator in both modes, including when the page comes back empty.
        stopRefreshing();
    }

    /**
     * 刷新/加载更多页面
     *
     * @param result     列表请求响应
     * @param loadingNew true 加载更多 false 刷新
     */
    private void updateList(ResultObject result, boolean loadingNew) {
        // The cast relies on requestList building its success listener for ActivityListInfo.
        listInfo = (ActivityListInfo) result.getData();
        // A refresh clears the collected items before adding new ones; load-more keeps them. A
        // non-empty page moves pageIndex on to the page after it.
        if (!loadingNew) {
            activityItems.clear();
        }
        // An empty page in either mode puts the empty view into state 2. Only load-more also shows
        // the no-more toast, and pageIndex stays unchanged.
        if (listInfo.getActivityList() == null || listInfo.getActivityList().isEmpty()) {
            if (loadingNew) {
                CommonUtils.showToast(R.string.no_more_items);
            }
            emptyView.setState(2);
        } else {
            pageIndex = loadingNew ? pageIndex + 1 : 2;
            activityItems.addAll(listInfo.getActivityList());
            // The adapter gets the whole collected list, not just the new page.
            adapter.setItems(activityItems);
            adapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 停止刷新或加载
     */
    private void stopRefreshing() {
        listView.onRefreshComplete();
    }

    /**
     * 主要UI相关数据设置
     */
    public void setupView() {
        // A missing "type" extra falls back to the notice type. Only the ticket type gets the sale
        // title; every other value gets the other title.
        activityType = getIntent().getIntExtra("type", ActivityItemInfo.ACTIVITY_TYPE_NOTICE);
        if (activityType == ActivityItemInfo.ACTIVITY_TYPE_TICKET) {
            titleBarLayout.setDefaultMiddResources(R.string.str_sale_main);
        } else {
            titleBarLayout.setDefaultMiddResources(R.string.str_star_main);
        }
        adapter = new ActivityListAdapter(this);
        listView.setAdapter(adapter);
        // The first load is not run directly. After 800 ms, if the list view still exists, it is
        // put into pull-from-start mode and set refreshing, which leads to onPullDownToRefresh.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setRefreshing();
                }
            }
        }, 800);
    }

    /**
     * 事件监听绑定
     */
    public void bindListeners() {
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // The empty view's button repeats the same forced pull-down refresh.
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View v, int currentState) {
                listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setRefreshing();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.big_sale_ticket;
    }

    @Override
    public void handleResponse(Message msg) {
        switch (msg.what) {
            case refreshRequestCode:
                handleListResponse(msg, false);
                break;
            case loadMoreRequestCode:
                handleListResponse(msg, true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // Any failed request ends the indicator and puts the empty view into state 1. The base
        // class then handles the error and supplies the return value.
        listView.onRefreshComplete();
        emptyView.setState(1);
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View root) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.tbl_title);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        listView = (PullToRefreshListView) findViewById(R.id.ptrlv_big_sale_ticket);
        listView.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(listView);
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        // The list shows this empty view itself whenever it has no rows.
        listView.setEmptyView(emptyView);
        setupView();
        bindListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Notice-type rows open only the web page with a title and no share content, unlike
        // ActivityInfoLayout; other rows open the detail screen by id.
        ActivityItemInfo activityItemInfo = activityItems.get(position);
        if (activityItemInfo.getType() == ActivityItemInfo.ACTIVITY_TYPE_NOTICE) {
            HtmlViewConfig htmlViewConfig = new HtmlViewConfig(activityItemInfo.getWebviewUrl());
            htmlViewConfig.setTitle(activityItemInfo.getTitle());
            HTMLViewerActivity.startActivity(this, htmlViewConfig);
        } else {
            ActivityDetailActivity.launch(this, activityItemInfo.getId());
        }
    }

    @Override
    public void onLoginSuccess(boolean isPhoneBind) {

    }

    @Override
    public void onLoginFail(boolean isPhoneBind) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The empty view is reset to state 0 before each refresh request.
        emptyView.setState(0);
        requestList(refreshRequestCode);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestList(loadMoreRequestCode);
    }
}
