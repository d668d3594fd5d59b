package com.elnovia.ticket.model.eventbus;

/**
 * 关注关系改变后发出，result 为 false 时关注列表刷新
 */
public class FollowEvent {

    private boolean result;

    public FollowEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
