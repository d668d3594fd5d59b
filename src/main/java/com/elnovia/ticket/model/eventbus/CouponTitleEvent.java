package com.elnovia.ticket.model.eventbus;

/**
 * 券列表取到总数后发出，改写第 index 个页签的标题
 */
public class CouponTitleEvent {

    private int index;
    private String title;

    public CouponTitleEvent(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }
}
