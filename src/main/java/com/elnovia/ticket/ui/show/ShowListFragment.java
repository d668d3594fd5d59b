/*
 * Loads shows page by page from the server for one show type and city and shows them in a
 * pull-to-refresh list. The fragment is first loaded when setUserVisibleHint reports it visible: a
 * delayed resetAndReload runs on the refresh helper. A pull down calls requestShows with
 * MODE_REFRESH and a pull up calls it with MODE_LOAD_MORE. The mode goes out with the request as
 * static data and comes back in handleResponse, which passes it to updateList. updateList either
 * replaces or extends items and moves pageIndex forward. items is the single list shared with the
 * adapter and with onItemClick.
 */
package com.elnovia.ticket.ui.show;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.api.AppConstants;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ShowItemInfo;
import com.elnovia.ticket.model.activities.ShowListInfo;
import com.elnovia.ticket.model.activities.ShowListMenuInfo;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.show.adapter.ShowListAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.Logger;
import com.elnovia.ticket.utils.StatisticsUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.popup.FilterPopup;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 演出Fragment
 */

public class ShowListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, com.elnovia.ticket.widget.horizontallistview.AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private PullToRefreshListView listView;
    private ShowListAdapter adapter;
    private ShowListMenuInfo menuInfo = new ShowListMenuInfo();

    /**
     * Mode values travel with the request under the key "reflushType" and are compared again when
     * the response arrives.
     */
    protected final int MODE_REFRESH = 2;//刷新
    protected final int MODE_LOAD_MORE = 3;//加载更多
    /**
     * Next page to ask for: requestShows resets it to 1 on refresh, and updateList moves it
     * forward only when a page comes back non-empty.
     */
    private int pageIndex = 1;//当前页码
    private int pageSize = 20;//每页显示的演出数
    private List<Object> items = new ArrayList<Object>();//演出数据集合

    //EmptyViewLayout，主要实现加载页面
    private EmptyViewLayout emptyView;

    /**
     * true so the first time the fragment becomes visible triggers a load; it is cleared once that
     * load is started.
     */
    private boolean needReload = true;
    /**
     * Set from outside to force one more reload the next time the fragment becomes visible.
     */
    private boolean pendingReload = false;

    /**
     * Sent as the showType parameter; "-1" is used until setShowType or a type tap changes it.
     */
    private String showTypeId = "-1";
    private String searchWord = "";//搜索关键字
    private final int firstPage = 1;
    /**
     * Passed to the success listener and matched in handleResponse to pick the show-list branch.
     */
    private final int showListRequestCode = 4;

    private FilterPopup filterPopup;

    private PlayTimeProvider playTimeProvider;

    /**
     * Creates the helper lazily. It returns null while listView is still null, so callers must run
     * after initView.
     */
    private PullRefreshFooter getPullToRefreshHelper() {
    	//判断获取下拉刷新的Listview是否为空
        if (pullToRefreshHelper == null && listView != null) {
            pullToRefreshHelper = new PullRefreshFooter(
                    listView);//设定footView
        }

        return pullToRefreshHelper;
    }

    //刷新列表（下拉刷新，上拉加载）
    private void updateList(int refreshType, List<ShowItemInfo> list) {//刷新方式；加载过来的数据
        // An empty refresh clears items and shows the no-data page. An empty load-more only toasts
        // and shows the footer, and pageIndex stays put, so the next pull up asks for the same
        // page again.
        if (list == null || list.size() == 0) {//未接收到数据
            if (refreshType == MODE_REFRESH) {//选用下拉刷新
                items.clear();
                emptyView.setState(3);//empty屏幕显示没有此类演出信息
            }
            if (refreshType == MODE_LOAD_MORE) {//选用上拉
                CommonUtils.showToastRes(R.string.no_more_items);//上拉加载没有更多信息
                getPullToRefreshHelper().showFooter(true);
            }
        } else {
            if (refreshType == MODE_REFRESH) {//用户选择下拉刷新

                // The refresh just returned page 1, so the next load-more must ask for page 2.
                pageIndex = 2;

                items.clear() ;//清空显示在手机上的演出列表
                // Deferred by 50 ms so the scroll to the top runs after handleResponse has called
                // notifyDataSetChanged with the new rows.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.getRefreshableView().setSelection(0);
                    }
                }, 50);
            } else {
                // Example: after a refresh pageIndex is 2; a non-empty page 2 makes it 3, so the
                // next pull up asks for page 3.
                pageIndex ++;
            }

            items.addAll(list);//将演出信息逐条添加到items对象里
            adapter.setData(items);//save   data

        }
    }

    private ArrayList<FilterGroup> buildFilterMenu() {//创建过滤器，时间范围，包括全部，今天，明天。。。
        ArrayList<FilterGroup> data = new ArrayList<FilterGroup>();
        ArrayList<String> options = new ArrayList<String>();

        FilterGroup time = new FilterGroup();
        time.title = "\u65f6\u95f4\u8303\u56f4";//时间范围

        options.add("\u5168\u90e8\u65f6\u95f4");//全部时间
        options.add("\u4eca\u5929");//今天
        options.add("\u660e\u5929");//明天
        options.add("\u4e00\u5468\u5185");//一周内
        options.add("\u4e00\u4e2a\u6708\u5185");//一个月内
        time.options.addAll(options);

        data.add(time);
        return data;
    }

    private void setupAdapter() {
        adapter = new ShowListAdapter(getActivity());
        adapter.setData(items);
        listView.setAdapter(adapter);

        //未设置时置为 true
        PrefsHelper helper = PrefsHelper.open("client");
        if (!helper.getBoolean("sp_is_nationwide", false)) {
            helper.putBoolean2("sp_is_nationwide", true);
        }

        // Kept hidden until a load starts; setUserVisibleHint makes it visible again.
        emptyView.setVisibility(View.INVISIBLE);
    }

    private void bindListeners() {

        listView.setOnRefreshListener(this);

        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int flag) {
                // Retry from the empty page requests page 1 directly, without going through the
                // pull-to-refresh gesture.
                showWaiting();
                emptyView.setState(0);
                requestShows(showTypeId, MODE_REFRESH);//刷新
            }
        });
        listView.setOnItemClickListener(this);
    }


    public void setPlayTimeProvider(PlayTimeProvider playTimeProvider) {
        this.playTimeProvider = playTimeProvider;
    }

    public void setShowType(String showTypeId) {
        this.showTypeId = showTypeId;
    }

    public void requestShows(String showTypeId, int refreshType) {//请求得到数据，refreshType刷新类型
        // A refresh always starts again from page 1; load-more uses whatever pageIndex updateList
        // left.
        if (refreshType == MODE_REFRESH)//刷新类型
            pageIndex = 1;

        HashMap<String, Object> staticData = new HashMap<String, Object>();
        // The key spelling must match the lookup in handleResponse, or the mode comes back null.
        staticData.put("reflushType", refreshType);//刷新类型
        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.SHOW_INDEX_URL,
                getSuccessListener(showListRequestCode, ShowListInfo.class, staticData),getErrorListener(1));
        request.addParam("showType", showTypeId);//演出类型id
        request.addParam("showCityId", AppConstants.CPRCURRENT_CITY_ID);
        // playTime is sent only when a provider has been set, and its value is read fresh for each
        // request.
        if (playTimeProvider != null) {
            request.addParam("playTime", playTimeProvider.getPlayTime());//演出时间
        }
        // The keyword is always sent empty; the searchWord field is not used here.
        request.addParam("searchWord", "");//搜索关键字
        request.addParam("pageIndex", pageIndex + "");
        request.addParam("pageNum", pageSize + "");

        executeRequest(request);
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    @Override
    public int getLayoutId() {
        return R.layout.show_main;
    }

    /**
     * The refresh indicator and waiting dialog are ended before the result is checked. On failure
     * a toast is shown and items are left unchanged.
     */
    @Override
    public void handleResponse(Message msg) {//加载数据后执行，返回刷新状态
        hideWaitingDialog();
        getPullToRefreshHelper().finishRefresh();

        final ResultObject resultObject = (ResultObject) msg.obj;
        if(!resultObject.isSuccess()) {// 返回失败
            CommonUtils.showToast(resultObject.getMessage());
            return;
        }

        switch (msg.what) {
            case showListRequestCode://request Code  4
                updateList((Integer) resultObject.getStaticData().get("reflushType"), ((ShowListInfo) resultObject.getData()).getShows());
                adapter.notifyDataSetChanged();//刷新，重新加载数据
                break;
        }
    }

    @Override
    public boolean handleResponseError(Message msg) {
        // On a network error the page shows state 1, and the list keeps the rows it already had.
        searchWord = "";//清空搜索关键字
        hideWaitingDialog();
        getPullToRefreshHelper().finishRefresh();

        emptyView.setState(1);

        return true;
    }

    @Override
    public void initView(View v) {
        emptyView = (EmptyViewLayout) v.findViewById(R.id.emptyViewLayout);
        listView = (PullToRefreshListView) v.findViewById(R.id.ptrsv_main);//listview实现加载更多

        //刷新时禁止滚动
        listView.setScrollingWhileRefreshingEnabled(false);
        ViewInitHelper.initPullToRefreshListView(listView);
        listView.setEmptyView(emptyView);

        pullToRefreshHelper = new PullRefreshFooter(listView);//底部加载（实质为上拉刷新）

        filterPopup = new FilterPopup(getActivity(), buildFilterMenu());//buildFilterMenu过滤筛选条件

        setupAdapter();
        bindListeners();//绑定各种事件
    }

    /**
     * Returns false when logged in. Otherwise it opens LoginActivity and returns true.
     */
    @Override
    public boolean isNeedLogin() {
        QBaoApplication application = QBaoApplication.getInstance();
        if (application.isLoggedIn()) {// user is in login state
            return false;
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //刷新、加载视图有footer
        if (listView.getRefreshableView().getFooterViewsCount() > 0 && position == items.size() + 1) {
            // 点击的是footer，不处理
        } else {
            ShowItemInfo itemInfo = (ShowItemInfo) items.get(position - listView.getRefreshableView().getHeaderViewsCount());
            ConcertDetailActivity.start(getActivity(), itemInfo.getShowId());
        }
    }

    @Override
    public void onItemClick(com.elnovia.ticket.widget.horizontallistview.AdapterView<?> parent, View view, int position, long id) {
        // Only switches the type used by later requests and resets the empty page; no request is
        // sent from here.
        showTypeId = menuInfo.getShowTypeList().get(position).getShowTypeId();
        emptyView.setState(0);

        StatisticsUtil.trackEvent(CommonUtils.getStringRes(R.string.string_talkingdata_0x1129) + ":" + showTypeId);
    }

    @Override
    public void onLoginFail(boolean cancel) {
        hideWaitingDialog();
    }

    @Override
    public void onLoginSuccess(boolean cancel) {
        hideWaitingDialog();
    }

    //下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestShows(showTypeId, MODE_REFRESH);//刷新
        getPullToRefreshHelper().abortWithMode(PullToRefreshBase.Mode.BOTH);
    }

    //上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestShows(showTypeId, MODE_LOAD_MORE);//加载更多
    }

    @Override
    public void onReload() {
        // After 800 ms refreshBoth runs on the helper, but only if the view has been created by
        // then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    Logger.getInstance().log("show", "postDelayed");
                    emptyView.setState(0);
                    getPullToRefreshHelper().refreshBoth();
                }
            }
        }, 800);
    }

    //延迟加载
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.getInstance().log("show", "ActivityMainFragment.isVisibleToUser=" + isVisibleToUser);
        //判断当前fragment是可见的
        if (isVisibleToUser && (needReload || pendingReload)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        Logger.getInstance().log("show", "postDelayed");
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setState(0);
                        getPullToRefreshHelper().resetAndReload();

                        needReload = false;
                        pendingReload = false;
                    }
                }
            }, 500);
        }
    }

    /**
     * Lets the host supply the playTime request parameter; it is queried on each call to
     * requestShows.
     */
    public interface PlayTimeProvider {
        public String getPlayTime();
    }//演出时间，观看时间

}
