/*
 * Shows the recharge payment page in the HTML host screen for the RechargeModel that
 * RechargeActivity passes under the extra "model". Before each page load, syncCookies copies
 * cached session cookies into the WebView cookie store. Both loadContent and a successful re-login
 * sync the cookies first and then load the model URL.
 */
package com.elnovia.ticket.ui.recharge;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginRequestInfo;
import com.elnovia.ticket.model.RechargeModel;
import com.elnovia.ticket.net.CookieCache;
import com.elnovia.ticket.ui.communal.BaseHtmlActivity;
import com.elnovia.ticket.utils.CommonUtils;

/**
 * 充值支付页面.
 */
public class YeepayActivity extends BaseHtmlActivity {

    /**
     * Set in loadContent. onLoginSuccess dereferences it, so it depends on loadContent having run
     * first.
     */
    private RechargeModel rechargeModel;
    
    @Override
    public void loadContent() {
        rechargeModel = (RechargeModel) getIntent().getSerializableExtra("model");
        syncCookies(rechargeModel.getUrl());
        loadPage(rechargeModel.getUrl(), CommonUtils.getResString(R.string.recharge));
    }
    
    @Override
    public void onLoginSuccess(boolean reLogin) {
        if(!TextUtils.isEmpty(rechargeModel.getUrl())){
            syncCookies(rechargeModel.getUrl());
            loadPage(rechargeModel.getUrl(), CommonUtils.getResString(R.string.recharge));
        }
    }

    @Override
    public void onLoginFail(boolean reLogin) {
    }

    public void syncCookies(String url) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Existing WebView cookies are wiped and replaced only when the cache holds cookies for
        // that host key. Otherwise the store is left as it is and just synced.
        if (CookieCache.getInstance().getCookies("m.wallet.example") != null) {
            cookieManager.removeAllCookie();
            for (String cookie : CookieCache.getInstance().getCookies(
                    "m.wallet.example")) {
                cookieManager.setCookie(url, cookie);
            }
            LoginRequestInfo request = new LoginRequestInfo();
            // Adds a CASTGC cookie carrying the ticket from LoginRequestInfo, scoped to the
            // model's domain with path /.
            String cas = "CASTGC=" + request.tgt + ";domain="
                    + rechargeModel.getDomain() + ";path=/";
            cookieManager.setCookie(rechargeModel.getDomain(), cas);
        }
        // Flushes the cookie changes so that the page load which follows sees them.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void handleResponse(Message msg) {
        
    }
}
