/*
 * Hosts the payment page in the base HTML activity. loadContent reads the RechargeModel from the
 * "model" extra and copies the network layer's session cookies for the site host into the WebView
 * cookie store under the payment URL. It also adds a CASTGC cookie for the model's domain before
 * loading the page. After a successful relogin, the same sync and load repeat when the URL is
 * non-empty; responses and login failures are ignored.
 */
package com.elnovia.ticket.ui.me.recharge;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.RechargeModel;
import com.elnovia.ticket.net.NetManager;
import com.elnovia.ticket.ui.communal.BaseHtmlActivity;
import com.elnovia.ticket.utils.CommonUtils;

public class YeepayActivity extends BaseHtmlActivity {
    private RechargeModel rechargeModel;

    /**
     * 加载内容
     */
    @Override
    public void loadContent() {

        rechargeModel = (RechargeModel) getIntent().getSerializableExtra("model");

        // Cookies are synced before loadPage so the first page request carries the session.
        syncCookies(rechargeModel.getUrl());

        loadPage(rechargeModel.getUrl(), CommonUtils.getString(R.string.recharge));

    }

    @SuppressWarnings("deprecation")
    public void syncCookies(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // When the network layer holds no cookies for that host, existing WebView cookies are left
        // untouched and nothing is added.
        if (NetManager.getInstance().getCookies("m.elnovia.com") != null) {
            // Clears every stored WebView cookie, not only this host's, before copying the current
            // session ones in.
            cookieManager.removeAllCookie();
            for (String cookie : NetManager.getInstance().getCookies("m.elnovia.com")) {
                cookieManager.setCookie(url, cookie);
            }

            LoginRequestInfo request = new LoginRequestInfo();
            String cookie = request.tgtOfNewCas;
            // The value comes from a fresh LoginRequestInfo. It is stored under the model's domain
            // rather than the full URL, with explicit domain and path=/ attributes so it covers
            // every path on that domain.
            cookie = "CASTGC=" + cookie + ";" + "domain=" + rechargeModel.getDomain() + ";" + "path=/";
            cookieManager.setCookie(rechargeModel.getDomain(), cookie);
        }

        // Flushes the cookie changes to storage; the CookieSyncManager calls are deprecated, hence
        // the suppression on this method.
        CookieSyncManager.getInstance().sync();

    }

    @Override
    public void handleResponse(Message msg) {

    }

    @Override
    public void onLoginFail(boolean isManualLogin) {
    }

    @Override
    public void onLoginSuccess(boolean isManualLogin) {
        // Skips both the cookie sync and the reload when the model has no URL.
        if (!TextUtils.isEmpty(rechargeModel.getUrl())) {
            syncCookies(rechargeModel.getUrl());
            loadPage(rechargeModel.getUrl(), CommonUtils.getString(R.string.recharge));
        }
    }
}
