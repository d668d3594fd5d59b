package com.elnovia.ticket.net;

/**
 * Cookie 缓存，同 {@link NetManager}：{@code CookieCache.getInstance()} 取的就是 NetManager 的实例。
 */
public class CookieCache extends NetManager {

    private CookieCache() {
    }
}
