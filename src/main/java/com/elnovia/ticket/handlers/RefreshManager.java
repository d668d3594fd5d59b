package com.elnovia.ticket.handlers;

/**
 * 后台刷新（QBaoService 动作 "8"）：重新查询首单状态
 */
public class RefreshManager {

    private static RefreshManager instance = null;

    public static synchronized RefreshManager getInstance() {
        if (instance == null) {
            instance = new RefreshManager();
        }
        return instance;
    }

    public void refresh() {
        FirstOrderHandler.getInstance().requestFirstOrder();
    }
}
