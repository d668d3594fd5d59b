package com.elnovia.ticket.net;

/**
 * Cookie 工具，同 {@link NetManager}：{@code CookieHelper.getInstance()} 取的就是 NetManager 的实例。
 */
public class CookieHelper extends NetManager {

    private CookieHelper() {
    }
}
