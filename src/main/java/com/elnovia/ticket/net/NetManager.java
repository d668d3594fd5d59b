package com.elnovia.ticket.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存服务器下发的 Cookie（按主机），接口请求带上它们，WebView 页面也从这里同步登录状态。
 */
public class NetManager {

    private static NetManager instance;

    /** 主机 → (Cookie 名 → 服务器下发的整条 Set-Cookie) */
    private final Map<String, Map<String, String>> cookies = new HashMap<String, Map<String, String>>();

    protected NetManager() {
    }

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * 主机的全部 Cookie（每条为 Set-Cookie 的内容），没有时为 null。
     */
    public synchronized List<String> getCookies(String host) {
        Map<String, String> hostCookies = host == null ? null : cookies.get(host.toLowerCase());
        if (hostCookies == null || hostCookies.isEmpty()) {
            return null;
        }
        return new ArrayList<String>(hostCookies.values());
    }

    /**
     * 记下服务器对 host 下发的一条 Set-Cookie；同名的替换旧值。
     */
    public synchronized void saveCookie(String host, String setCookie) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(setCookie)) {
            return;
        }
        String pair = setCookie.split(";", 2)[0].trim();
        int eq = pair.indexOf('=');
        if (eq <= 0) {
            return;
        }
        Map<String, String> hostCookies = cookies.get(host.toLowerCase());
        if (hostCookies == null) {
            hostCookies = new HashMap<String, String>();
            cookies.put(host.toLowerCase(), hostCookies);
        }
        hostCookies.put(pair.substring(0, eq).trim(), setCookie);
    }

    /**
     * 发往 host 的请求头 Cookie 的值（"a=1; b=2"），没有 Cookie 时为 null。
     */
    public synchronized String getCookieHeader(String host) {
        List<String> list = getCookies(host);
        if (list == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String cookie : list) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(cookie.split(";", 2)[0].trim());
        }
        return sb.toString();
    }

    /** 清除所有 Cookie（退出登录时） */
    public synchronized void clear() {
        cookies.clear();
    }

    /** 应用退出时释放 */
    public void release() {
        clear();
        synchronized (NetManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
