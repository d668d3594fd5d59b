package com.elnovia.ticket.model.eventbus;

/**
 * 订单删除后发出，result 为 true 时订单列表刷新
 */
public class DelResultEvent {

    private boolean result;

    public DelResultEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
