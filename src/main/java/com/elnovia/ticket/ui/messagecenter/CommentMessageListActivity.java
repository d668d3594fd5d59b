/*
 * Loads the comment-reply list from the comment-reply endpoint and pages backwards by a time value
 * that moves one week per non-empty page. Pull-down sets lastLoadTime to the current time and
 * sends a refresh request. Pull-up sends a load-more request with whatever lastLoadTime holds.
 * Replies come back through handleResponse, which routes on the request flag to applyResult to
 * replace or extend the messages list that the adapter renders. initView builds the empty view,
 * the pull-to-refresh widget and the PullRefreshFooter helper, so it must run before any request
 * or callback touches them.
 */
package com.elnovia.ticket.ui.messagecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.messagecenter.CommentMessageItem;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseActivity;
import com.elnovia.ticket.ui.messagecenter.adapter.CommentMessageAdapter;
import com.elnovia.ticket.ui.movie.CommentDetailsActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.TitleBarLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 影评评论回复列表
 */
public class CommentMessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, EmptyViewLayout.ButtonClickListener {

    /**
     * Backing list shared with the adapter; applyResult clears or extends it in place, and
     * onItemClick indexes into it by row position.
     */
    private List<CommentMessageItem> messages = new ArrayList<CommentMessageItem>();
    private EmptyViewLayout emptyView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private CommentMessageAdapter adapter;

    /**
     * Starts the screen with no extras, because all of its data comes from the network.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CommentMessageListActivity.class);
        context.startActivity(intent);
    }


    //刷新时的请求标记
    private final int refreshType = 1;

    //上拉加载更多时的请求标记
    private final int loadMoreType = 2;

    /**
     * Time cursor sent as the "time" parameter; it starts at 0, is set to the current time on each
     * pull-down, and drops by oneWeekMillis after each non-empty page.
     */
    private long lastLoadTime = 0;
    /**
     * 1000 × 60 × 60 × 24 × 7 = 604,800,000 ms.
     */
    private final long oneWeekMillis = 1000L * 60 * 60 * 24 * 7;


    /**
     * Replaces the list when isAppend is false and extends it when true. Example: a refresh at
     * time T sends time=T, and a non-empty reply then leaves lastLoadTime at T − 604,800,000,
     * which the next pull-up sends. An empty reply leaves lastLoadTime unchanged, so repeated
     * pull-ups resend the same time and only show the no-more toast.
     */
    private void applyResult(Message msg, boolean isAppend) {
        List<CommentMessageItem> result = (List) ((ResultObject) msg.obj).getData();
        if (!isAppend) {
            messages.clear();
        }

        if (result == null || result.isEmpty()) {
            if (isAppend) {
                CommonUtils.showToast(R.string.no_more_items);
            }
            // Set on both refresh and load-more, but because emptyView is the list's empty view it
            // only appears while the adapter has no rows.
            emptyView.setState(3);
        } else {
            messages.addAll(result);
            adapter.setItems(messages);
            // The window moves back only after data arrives, so the request that was already sent
            // used the earlier value.
            lastLoadTime -= oneWeekMillis;
        }
        adapter.notifyDataSetChanged();
        // After a refresh that returned rows, jump back to the first row; load-more keeps the
        // scroll position.
        if (!isAppend && messages.size() > 0) {
            listView.setSelection(0);
        }
    }


    /**
     * type is 1 for refresh or 2 for load-more and is handed to both listeners, and handleResponse
     * switches on msg.what against the same two values. The TypeToken makes the result data parse
     * as an ArrayList of CommentMessageItem.
     */
    protected void requestData(int type) {
        ApiRequest request = new ApiRequest(1, ApiEndpoints.commentReplyListUrl, getSuccessListener(type, new com.google.gson.reflect.TypeToken<ArrayList<CommentMessageItem>>() {
        }.getType()), getErrorListener(type));
        request.addParam("time", "" + lastLoadTime);
        executeRequest(request);
    }

    /**
     * Retry from the empty view reloads through the footer helper and resets the empty view to
     * state 0.
     */
    @Override
    public void buttonClickListener(View emptyButton, int viewId) {
        pullToRefreshHelper.refreshBoth();
        emptyView.setState(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_list_fragment;
    }

    @Override
    public void handleResponse(Message msg) {
        pullToRefreshHelper.finishRefresh();
        ResultObject resultObject = (ResultObject) msg.obj;
        if (resultObject.isSuccess()) {
            switch (msg.what) {
                case refreshType:
                    applyResult(msg, false);
                    break;
                case loadMoreType:
                    applyResult(msg, true);
                    break;
            }
        } else {
            CommonUtils.showToast(resultObject.getMessage());
        }
        refreshListView.onRefreshComplete();
    }

    @Override
    public boolean handleResponseError(Message msg) {
        pullToRefreshHelper.finishRefresh();
        emptyView.setState(1);
        refreshListView.onRefreshComplete();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        titleBarLayout = (TitleBarLayout) findViewById(R.id.title_bar);
        titleBarLayout.setDefaultMiddResources(R.string.im_msg_type_comment);
        titleBarLayout.setDefaultLeftMainContent(R.drawable.arrow_back_black, TitleBarLayout.ContentType.IMAGE);
        titleBarLayout.setVisibility(View.VISIBLE);
        emptyView = (EmptyViewLayout) findViewById(R.id.emptyViewLayout);
        refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_ticket);
        ViewInitHelper.initPullToRefreshListView(refreshListView);
        PullToRefreshBase.OnRefreshListener2 listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Each refresh restarts the window at the current time instead of continuing back
                // from the last page.
                lastLoadTime = System.currentTimeMillis();
                emptyView.setState(0);
                requestData(refreshType);

                pullToRefreshHelper.abortBoth();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                requestData(loadMoreType);
            }
        };
        refreshListView.setOnRefreshListener(listener);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setEmptyView(emptyView);
        emptyView.setButtonClickListener(this);
        // Built after the list and empty view are wired, because it takes both; every callback
        // here reaches it through pullToRefreshHelper.
        pullToRefreshHelper = new PullRefreshFooter(refreshListView, emptyView);

        adapter = new CommentMessageAdapter(this, messages);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Starts the first load 500 ms later on a Handler for the thread running initView, and
        // skips it if refreshListView is null by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView != null) {
                    pullToRefreshHelper.refreshBoth();
                }
            }
        }, 500);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only comment types 1, 2 and 3 open the details screen, which gets the parent id, the
        // type as a string, and true; any other type ignores the tap.
        CommentMessageItem model = messages.get(i);
        switch (model.getCommentType()) {
            case 1:
            case 2:
            case 3:
                CommentDetailsActivity.start(this, model.getIdFa() ,"" + model.getCommentType() ,true);
                break;

        }
    }

    @Override
    public void onLoginFail(boolean is_termination) {
        emptyView.setState(1);
        pullToRefreshHelper.finishRefresh();
    }

    @Override
    public void onLoginSuccess(boolean is_termination) {
        pullToRefreshHelper.finishRefresh();
        emptyView.setState(0);
        pullToRefreshHelper.resetAndReload();
    }
}
