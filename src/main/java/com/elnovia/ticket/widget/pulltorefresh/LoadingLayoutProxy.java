package com.elnovia.ticket.widget.pulltorefresh;

/**
 * 同时设置头部与尾部的文字；带 Mode 的方法只设置该方向（PULL_FROM_START 为头部，PULL_FROM_END 为尾部，
 * BOTH 为两者）
 */
public class LoadingLayoutProxy {
    private final PullHeaderLayout header;
    private final PullHeaderLayout footer;

    LoadingLayoutProxy(PullHeaderLayout header, PullHeaderLayout footer) {
        this.header = header;
        this.footer = footer;
    }

    public void setPullLabel(CharSequence label, PullToRefreshBase.Mode mode) {
        if (mode.showHeader()) {
            header.setPullLabel(label);
            header.reset();
        }
        if (mode.showFooter()) {
            footer.setPullLabel(label);
            footer.reset();
        }
    }

    public void setReleaseLabel(CharSequence label, PullToRefreshBase.Mode mode) {
        if (mode.showHeader()) {
            header.setReleaseLabel(label);
        }
        if (mode.showFooter()) {
            footer.setReleaseLabel(label);
        }
    }

    public void setRefreshingLabel(CharSequence label, PullToRefreshBase.Mode mode) {
        if (mode.showHeader()) {
            header.setRefreshingLabel(label);
        }
        if (mode.showFooter()) {
            footer.setRefreshingLabel(label);
        }
    }

    public void setRefreshingLabel(CharSequence label) {
        setRefreshingLabel(label, PullToRefreshBase.Mode.BOTH);
    }

    /** 同 {@link #setRefreshingLabel(CharSequence, PullToRefreshBase.Mode)} */
    public void setLoadingLabel(CharSequence label, PullToRefreshBase.Mode mode) {
        setRefreshingLabel(label, mode);
    }
}
