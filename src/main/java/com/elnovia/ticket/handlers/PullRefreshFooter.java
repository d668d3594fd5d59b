package com.elnovia.ticket.handlers;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.widget.EmptyViewLayout;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新、上拉加载的控制：开始与结束刷新、切换可拉动的方向，
 * 列表到底时显示 "没有更多了" 的底部并停止上拉。
 */
public class PullRefreshFooter {

    private PullToRefreshBase<?> refreshView;
    private EmptyViewLayout emptyView;
    private TextView footer;
    private boolean footerShown = false;

    public PullRefreshFooter(PullToRefreshBase<?> refreshView) {
        this(refreshView, null);
    }

    public PullRefreshFooter(PullToRefreshBase<?> refreshView, EmptyViewLayout emptyView) {
        this.refreshView = refreshView;
        this.emptyView = emptyView;
    }

    /** 按给出的方向开始刷新（PULL_FROM_START 为重新加载第一页） */
    public void refreshWithMode(PullToRefreshBase.Mode mode) {
        if (refreshView == null) {
            return;
        }
        refreshView.setCurrentMode(mode);
        refreshView.setRefreshing();
    }

    public void refresh() {
        refreshWithMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void startRefresh() {
        refresh();
    }

    /** 出错后重试：空页面回到加载中 */
    public void retryRefresh() {
        if (emptyView != null) {
            emptyView.setState(0);
        }
        refresh();
    }

    /** 可上下拉，并重新加载第一页 */
    public void refreshBoth() {
        resetLoadMore();
        refresh();
    }

    public void resetAndReload() {
        refreshBoth();
    }

    /** 结束刷新 */
    public void finishRefresh() {
        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }
    }

    public void completeRefresh() {
        finishRefresh();
    }

    /** 结束刷新，此后只能按 mode 拉动 */
    public void abortWithMode(PullToRefreshBase.Mode mode) {
        finishRefresh();
        if (refreshView != null) {
            refreshView.setMode(mode);
        }
    }

    public void abortBoth() {
        abortWithMode(PullToRefreshBase.Mode.BOTH);
    }

    /** 去掉底部，改为按 mode 拉动，并按 mode 开始刷新（MovieMainFragment 首次显示时由此加载） */
    public void resetWithMode(PullToRefreshBase.Mode mode) {
        showFooter(false);
        if (refreshView != null) {
            refreshView.setMode(mode);
        }
        refreshWithMode(mode);
    }

    /** 去掉底部，恢复上下拉 */
    public void resetLoadMore() {
        showFooter(false);
        if (refreshView != null) {
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 显示时：列表末尾加上 "没有更多了"，只能下拉；隐藏时：去掉它，恢复上下拉
     */
    public void showFooter(boolean show) {
        if (refreshView == null || footerShown == show) {
            return;
        }
        footerShown = show;
        View list = refreshView.getRefreshableView();
        if (list instanceof ListView) {
            ListView listView = (ListView) list;
            if (show) {
                if (footer == null) {
                    footer = new TextView(listView.getContext());
                    footer.setGravity(Gravity.CENTER);
                    int padding = (int) (12 * listView.getResources().getDisplayMetrics().density);
                    footer.setPadding(0, padding, 0, padding);
                    footer.setText("没有更多了");
                }
                listView.addFooterView(footer, null, false);
            } else if (footer != null) {
                listView.removeFooterView(footer);
            }
        }
        refreshView.setMode(show ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
    }

    public void removeFooter() {
        showFooter(false);
    }

    /** 页面销毁时释放 */
    public void release() {
        refreshView = null;
        emptyView = null;
        footer = null;
    }
}
