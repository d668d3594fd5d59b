package com.elnovia.ticket.model.eventbus;

/**
 * 聊天服务器登录状态改变：1 已登录，2 在别处登录（冲突），3 未连接
 */
public class IMLoginStatusChangeEvent {

    private int loginStatus;

    public IMLoginStatusChangeEvent(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public int getLoginStatus() {
        return loginStatus;
    }
}
