/*
 * Shows messages of one type as a pull-to-refresh list paged by an id cursor. The owner sets
 * messageType before the view is built. initView wires the list, the empty view and
 * PullRefreshFooter, then schedules the first load. Pull-down clears minId and refreshes, and
 * pull-up asks for the page after minId. handleResponse routes each reply on the request flag to
 * applyResult, which updates the shared messages list and moves minId to the last id received.
 * autoRefresh lets the hosting activity trigger the same reload later.
 */
package com.elnovia.ticket.ui.messagecenter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.handlers.PullRefreshFooter;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.ResultObject;
import com.elnovia.ticket.model.activities.ShareContentInfo;
import com.elnovia.ticket.model.messagecenter.MessageItem;
import com.elnovia.ticket.net.ApiRequest;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.cinema.ViewInitHelper;
import com.elnovia.ticket.ui.communal.BaseFragment;
import com.elnovia.ticket.ui.messagecenter.adapter.MessageAdapter;
import com.elnovia.ticket.ui.o2o.scanpay.O2oOrderDetailActivity;
import com.elnovia.ticket.utils.CommonUtils;
import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表页
 */
public class MessageListFragment extends BaseFragment implements AdapterView.OnItemClickListener, EmptyViewLayout.ButtonClickListener {
    /**
     * Shared with the adapter and indexed by row position in onItemClick.
     */
    private List<MessageItem> messages = new ArrayList<MessageItem>();
    private PullToRefreshListView listView;
    private MessageAdapter adapter;
    private EmptyViewLayout emptyView;
    /**
     * Paging cursor sent as "minId"; it is empty for the first page and then holds the id of the
     * last item of the latest non-empty page.
     */
    private String minId = "";
    /**
     * Sent as the "pageNum" parameter on every request.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    /**
     * Sent as "type"; it stays -1 unless setMessageType is called first.
     */
    private int messageType = -1;

    /**
     * Posts a reload 500 ms later on a Handler for the calling thread; if initView has not run,
     * listView is null and nothing happens.
     */
    public void autoRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    pullToRefreshHelper.refreshBoth();
                }
            }
        }, 500);

    }

    public void setMessageType(int type) {
        messageType = type;
    }


    //刷新时的请求标记
    private final int refreshType = 1;

    //上拉加载更多时的请求标记
    private final int loadMoreType = 2;

    /**
     * Share data for the HTML viewer: the title, picture and link come from the message, and the
     * content text is left empty.
     */
    private ShareContentInfo buildShareInfo(MessageItem item) {
        ShareContentInfo info = new ShareContentInfo();
        info.setTitle(item.getTitle());
        info.setContent("");
        info.setImg(item.getMessagePic());
        info.setUrl(item.getLink());
        return info;
    }

    /**
     * A refresh clears the list first. An empty or null page leaves minId unchanged and sets empty
     * view state 2, with a no-more toast on load-more. The adapter is notified when the list is
     * cleared and when items arrive.
     */
    private void applyResult(Message msg, boolean isAppend) {
        List<MessageItem> result = (List) ((ResultObject) msg.obj).getData();
        if (!isAppend) {
            messages.clear();
            // Notifying right after the clear updates the rows even when the reply turns out to be
            // empty.
            adapter.notifyDataSetChanged();
        }

        if (result == null || result.isEmpty()) {
            if (isAppend) {
                CommonUtils.showToast(R.string.no_more_items);
            }
            emptyView.setState(2);

        } else {
            messages.addAll(result);
            adapter.setItems(messages);
            adapter.notifyDataSetChanged();
            // Example: if a page's last item has id "57", the next load-more sends minId=57. A
            // load-more that returns nothing leaves the cursor there, so another pull-up resends
            // it.
            minId = result.get(result.size() - 1).getId();
        }
    }


    /**
     * type is 1 for refresh or 2 for load-more and is handed to both listeners; handleResponse
     * matches msg.what against these values. Any exception while building or sending is printed
     * and swallowed rather than passed to the caller.
     */
    protected void requestData(int type) {
        try {
            ApiRequest request = new ApiRequest(1, ApiEndpoints.msgListUrl, getSuccessListener(type, new com.google.gson.reflect.TypeToken<ArrayList<MessageItem>>() {
            }.getType()), getErrorListener(type));

            request.addParam("type", "" + messageType);
            request.addParam("minId", minId);
            request.addParam("pageNum", "" + pageSize);

            executeRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        listView.onRefreshComplete();
    }

    @Override
    public boolean handleResponseError(Message msg) {
        pullToRefreshHelper.finishRefresh();
        emptyView.setState(1);
        listView.onRefreshComplete();
        return super.handleResponseError(msg);
    }

    @Override
    public void initView(View view) {
        emptyView = (EmptyViewLayout) view.findViewById(R.id.emptyViewLayout);
        listView = (PullToRefreshListView) view.findViewById(R.id.ptr_ticket);
        ViewInitHelper.initPullToRefreshListView(listView);
        PullToRefreshBase.OnRefreshListener2 listener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                emptyView.setState(0);
                minId = "";
                requestData(refreshType);
                pullToRefreshHelper.abortBoth();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                requestData(loadMoreType);
            }
        };
        listView.setOnRefreshListener(listener);

        ListView refreshableListView = listView.getRefreshableView();
        refreshableListView.setOnItemClickListener(this);
        refreshableListView.setEmptyView(emptyView);
        emptyView.setButtonClickListener(this);
        // Built once the list and empty view are ready, because it drives both; every callback
        // here reaches it through pullToRefreshHelper.
        pullToRefreshHelper = new PullRefreshFooter(listView, emptyView);

        adapter = new MessageAdapter(getActivity(), messages);
        refreshableListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // First load after 500 ms, by the same path autoRefresh uses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    pullToRefreshHelper.refreshBoth();
                }
            }
        }, 500);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Types 3 and 2 open the message link in the HTML viewer, with its title hidden and
        // sharing built by buildShareInfo. Type 4 passes the link to the order detail screen.
        // Other types do nothing on tap.
        if (messages.get(i).getMessageType() == 3 || messages.get(i).getMessageType() == 2) {
            //活动、通知消息 跳转到详情
            ShareContentInfo info = buildShareInfo(messages.get(i));
            HtmlViewConfig config = new HtmlViewConfig(messages.get(i).getLink());
            config.setIsShowTitle(false);
            config.setShareContentInfo(info);
            HTMLViewerActivity.startActivity(getActivity(), config);
        } else if (messages.get(i).getMessageType() == 4) {//跳转到订单详情页面
            O2oOrderDetailActivity.start(getActivity(), messages.get(i).getLink());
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
