/*
 * Shows a paged list of offer-wall task rewards fetched from the server, with pull-down reloading
 * from page one and pull-up appending the next page. initView builds the adapter and, half a
 * second later, starts a first refresh through the footer helper. Each pull callback calls
 * requestHistory, which puts its refresh type into the request's static data; handleResponse reads
 * that tag back and hands it with the rows to handleRewardList. pageIndex is state shared by these
 * steps: a refresh sets it to 1 before the request and to 2 after a non-empty reply, and each
 * non-empty load-more adds one. The error and login callbacks end the refresh indicator and move
 * the empty view between its numbered states.
 */
package com.elnovia.ticket.ui.offerwall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.offerwall.TaskRewardModel;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.o2o.adapter.AdapterViewHolder;
import com.elnovia.ticket.ui.o2o.adapter.BaseViewHolderAdapter;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.utils.ToastUtil;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferWallRewardHistoryActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, EmptyViewLayout.ButtonClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private EmptyViewLayout emptyView;
    private BaseViewHolderAdapter adapter;
    /**
     * The adapter is built on this same list instance, and handleRewardList clears and appends to
     * it in place before calling notifyDataSetChanged.
     */
    private List<TaskRewardModel.ListDataBean> rewardList = new ArrayList<>();
    /**
     * Page number sent as "pageIndex" on the next request.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per page.
     */
    private int pageSize = 10;

    /**
     * Refresh-type tags: refresh replaces the list, load-more appends to it.
     */
    private final int typeRefresh = 1;
    private final int typeLoadMore = 2;
    /**
     * Request code given to both listeners and matched against msg.what in handleResponse.
     */
    private final int requestCodeHistory = 3;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * Retry button on the empty view: starts a refresh and puts the empty view back to state 0.
     */
    @Override
    public void buttonClickListener(View view, int tag) {
        pullToRefreshHelper.refreshBoth();
        emptyView.setState(0);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestHistory(typeRefresh);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestHistory(typeLoadMore);
    }

    @Override
    public int getLayoutId() {
        return R.layout.offer_wall_reward_history_activity;
    }

    @Override
    public void initView(View mContentView) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.str_award_history);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);

        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_list);
        ViewInitHelper.initPullToRefreshListView(refreshListView);
        listView = refreshListView.getRefreshableView();
        // The ListView swaps in emptyView whenever the adapter has no rows.
        listView.setEmptyView(emptyView);

        // The helper wraps both the list and the empty view, and its refreshBoth, finishRefresh
        // and resetAndReload calls are used by the retry, error and login paths.
        pullToRefreshHelper = new PullRefreshFooter(refreshListView, emptyView);
        adapter = new BaseViewHolderAdapter(this, rewardList, R.layout.item_offer_wall_flow) {
            public void bindItem(AdapterViewHolder holder, TaskRewardModel.ListDataBean recordBean, int position) {
                holder.setText(R.id.item_offer_wall_flow_name, recordBean.getFlowName());
                holder.setText(R.id.item_offer_wall_flow_time, recordBean.getRewardTime());
                TextView textView = (TextView) holder.findViewById(R.id.item_offer_wall_flow_money);
                int rewardType = recordBean.getRewardType();
                String coinStr = "";
                // Type 1 shows a formatted coin amount (the reward is cast to long first), type 2
                // a coupon count after "+". Any other type leaves the amount text empty.
                if (rewardType == 1){
                    coinStr = "+¥" + CommonUtils.formatCoinAmount((long) recordBean.getCoinReward());
                } else if (rewardType == 2){
                    coinStr = "+" + recordBean.getCouponReward();
                }
                // Builds one text from two segments: the amount in the first color and the reward
                // text in the second, both at size "11".
                ViewInitHelper.initTextViewWithSpannableString(textView, new String[]{coinStr,
                        "" + recordBean.getRewardValText()}, new String[]{
                                String.valueOf(OfferWallRewardHistoryActivity.this.getResources().getColor(R.color.color_ff9600)),
                                String.valueOf(OfferWallRewardHistoryActivity.this.getResources().getColor(R.color.color_999999))},
                        new String[]{"11", "11"});
            }

            @Override
            public void convert(AdapterViewHolder holder, Object item, int position) {
                // The base adapter hands over untyped items, so each one is cast back to a reward
                // row here.
                bindItem(holder, (TaskRewardModel.ListDataBean) item, position);
            }
        };
        listView.setAdapter(adapter);
        // The first load runs 500 ms after initView on the thread that created this Handler. The
        // null check skips it if the list view has not been set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView != null)
                    pullToRefreshHelper.refreshBoth();
            }
        }, 500);
        bindListeners();
    }

    private void bindListeners() {
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        emptyView.setButtonClickListener(this);
    }

    public static void start(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, OfferWallRewardHistoryActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void handleResponse(Message msg) {
        // Every reply hides the dialog that requestHistory opened and stops the pull indicator.
        hideWaitingDialog();
        refreshListView.onRefreshComplete();
        int reqCode = msg.what;
        ResultObject ro = (ResultObject) msg.obj;
        switch (reqCode) {
            case requestCodeHistory:
                TaskRewardModel rewardFlowModel = (TaskRewardModel) ro.getData();
                Map<String, Object> mapStatic = ro.getStaticData();
                // "reflushType" is the map requestHistory passed to the success listener. It comes
                // back unboxed to an int, so the key spelling must match in both places.
                handleRewardList((Integer) mapStatic.get("reflushType"), rewardFlowModel.getListData());
                break;
        }
    }

    /**
     * On failure the refresh ends, the empty view goes to state 1, and the base class decides the
     * return value.
     */
    @Override
    public boolean handleResponseError(Message msg) {
        hideWaitingDialog();
        pullToRefreshHelper.finishRefresh();
        emptyView.setState(1);
        refreshListView.onRefreshComplete();
        return super.handleResponseError(msg);
    }

    @Override
    public void onLoginFail(boolean isForce) {
        emptyView.setState(1);
        pullToRefreshHelper.finishRefresh();
    }

    /**
     * After login the empty view goes back to state 0 and the helper resets and reloads the list.
     */
    @Override
    public void onLoginSuccess(boolean isForce) {
        pullToRefreshHelper.finishRefresh();
        emptyView.setState(0);
        pullToRefreshHelper.resetAndReload();
    }

    /**
     * Example: a refresh returns 10 rows, so the list is replaced and pageIndex becomes 2. A
     * load-more for page 2 returns 10 more, which are appended, and pageIndex becomes 3. An empty
     * load-more only shows a toast and leaves pageIndex as it was, so the next pull asks for the
     * same page again.
     */
    private void handleRewardList(int refreshType, List<TaskRewardModel.ListDataBean> data) {
        if (data != null && data.size() != 0) {
            if (refreshType == typeRefresh) {
                // Page 1 has just been loaded, so the next load-more must ask for page 2.
                pageIndex = 2;
                rewardList.clear();
            } else {
                pageIndex += 1;
            }
            rewardList.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            // An empty refresh clears the rows so that old data is not kept, and sets the empty
            // view to state 3.
            if (refreshType == typeRefresh) {
                rewardList.clear();
                adapter.notifyDataSetChanged();
                emptyView.setState(3);
            }
            if (refreshType == typeLoadMore) {
                ToastUtil.showToast(R.string.no_more_items);
            }
        }
    }

    private void requestHistory(int refreshType) {
        showWaiting();
        if (refreshType == typeRefresh) {
            // Only a refresh rewinds to page 1. A load-more sends the current pageIndex.
            pageIndex = 1;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Passed to the success listener and returned by getStaticData, which is how
        // handleResponse learns which kind of pull this reply belongs to.
        map.put("reflushType", refreshType);

        ApiRequest request = new ApiRequest(1,
                ApiEndpoints.taskRewardFlowUrl,
                getSuccessListener(requestCodeHistory, TaskRewardModel.class, map),
                getErrorListener(requestCodeHistory));
        // The page size is sent under "pageNum" and the page number under "pageIndex".
        request.addParam("pageNum", String.valueOf(pageSize));
        request.addParam("pageIndex", String.valueOf(pageIndex));
        executeRequest(request);
    }
}
