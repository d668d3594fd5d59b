package com.elnovia.ticket.ui.discovery;

import android.view.View;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

/** What the social part's screen tests share: the rows of a feed. */
public final class FeedTesting {
    private FeedTesting() {
    }

    /** The feed's list, laid out so that its rows exist. */
    public static ListView list(View root, int id) {
        ListView list = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list;
    }

    public static View row(ListView list, int position) {
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    public static void pullUp(View root, int id) {
        PullToRefreshListView pull = (PullToRefreshListView) root.findViewById(id);
        pull.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing();
    }

    public static int feedRows(View root) {
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount();
    }
}
