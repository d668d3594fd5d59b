package com.elnovia.ticket.model.eventbus;

/**
 * 动态有变化后发出，result 为 true 时动态列表刷新
 */
public class DynamicReflushEvent {

    private boolean result;
    /**
     * 发出事件的地方：1 网页，2 发表评论；只带 result 时为 0
     */
    private int type;

    public DynamicReflushEvent(boolean result) {
        this.result = result;
    }

    public DynamicReflushEvent(boolean result, int type) {
        this.result = result;
        this.type = type;
    }

    public boolean isResult() {
        return result;
    }
}
