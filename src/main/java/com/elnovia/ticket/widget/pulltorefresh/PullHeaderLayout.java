package com.elnovia.ticket.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovia.ticket.R;

/**
 * 下拉刷新的头部（或上拉加载的尾部）：一个转圈和一行随状态变化的文字
 */
public class PullHeaderLayout extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView labelView;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public PullHeaderLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        labelView = new TextView(context);
        labelView.setPadding(Math.round(8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(progressBar);
        addView(labelView);
        boolean start = mode == PullToRefreshBase.Mode.PULL_FROM_START;
        pullLabel = context.getString(start ? R.string.widgets_ptr_pull_down : R.string.widgets_ptr_pull_up);
        releaseLabel = context.getString(R.string.widgets_ptr_release);
        refreshingLabel = context.getString(R.string.widgets_ptr_refreshing);
        reset();
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }
    void reset() {
        progressBar.setVisibility(View.GONE);
        labelView.setText(pullLabel);
    }

    void pullToRefresh() {
        progressBar.setVisibility(View.GONE);
        labelView.setText(pullLabel);
    }

    void releaseToRefresh() {
        labelView.setText(releaseLabel);
    }

    void refreshing() {
        progressBar.setVisibility(View.VISIBLE);
        labelView.setText(refreshingLabel);
    }
}
