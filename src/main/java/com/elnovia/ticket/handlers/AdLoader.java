package com.elnovia.ticket.handlers;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.net.ApiRequest;

/**
 * 向第三方广告监测地址上报曝光与点击（经应用的请求队列 GET，不关心结果）
 */
public class AdLoader {

    public void requestAdImpression(String url) {
        report(url);
    }

    public void requestAdClick(String url) {
        report(url);
    }

    private void report(String url) {
        QBaoApplication.getInstance().getQueue().add(new ApiRequest(0, url, null, null));
    }
}
