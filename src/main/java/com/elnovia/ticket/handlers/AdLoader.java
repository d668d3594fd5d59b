package com.elnovia.ticket.handlers;

import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向第三方广告监测地址上报曝光与点击（后台 GET，不关心结果）
 */
public class AdLoader {

    public void requestAdImpression(String url) {
        report(url, "impression");
    }

    public void requestAdClick(String url) {
        report(url, "click");
    }

    private void report(final String url, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String target = Uri.parse(url).buildUpon().appendQueryParameter("type", type).build().toString();
                    conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.getResponseCode();
                } catch (Exception e) {
                    // 上报失败不影响使用
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
