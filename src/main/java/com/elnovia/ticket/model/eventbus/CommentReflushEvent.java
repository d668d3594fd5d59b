package com.elnovia.ticket.model.eventbus;

/**
 * 评论有变化（发表、删除、回复）后发出，result 为 true 时详情页刷新评论
 */
public class CommentReflushEvent {

    private boolean result;

    public CommentReflushEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
