package com.elnovia.ticket.ui.communal;

import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.service.QBaoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bank card pay pages as the pay screen opens them: they open on the gateway's form, and no page
 * the web view goes to counts as paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayHtmlActivityTest {

    @Before
    public void setUp() {
        shadowOf(QBaoApplication.getInstance()).clearStartedServices();
    }

    /** What the page does when the pay site sends the web view to url. */
    private static boolean navigate(Activity page, String url) {
        WebView web = (WebView) page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, url);
    }

    private static void assertSentToLogin(Activity page) {
        Intent login = shadowOf(QBaoApplication.getInstance()).getNextStartedService();
        assertEquals(QBaoService.class.getName(), login.getComponent().getClassName());
        assertEquals("2", login.getAction());
        assertFalse(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void ePayPagePostsTheFormAndNoLinkCountsAsPaid() {
        Intent intent = new Intent().putExtra("info", "http://127.0.0.1:9/gateway?orderId=9001&remark=a b")
                .putExtra("pay_type", "5");
        EPayHtmlActivity page = open(EPayHtmlActivity.class, intent);
        assertFalse(page.isFinishing());
        assertTrue(texts(page.findViewById(R.id.title_bar)).toString().contains("工商银行支付"));

        assertTrue(navigate(page, "http://127.0.0.1:9/wallet/wangyin/paysuccess.html"));
        assertSentToLogin(page);
        assertTrue(navigate(page, "http://127.0.0.1:9/wallet/wangyin/payfailed.html"));
        assertSentToLogin(page);

        // a form that cannot be posted closes the page
        Intent bare = new Intent().putExtra("info", "http://127.0.0.1:9/gateway").putExtra("pay_type", "3");
        assertTrue(open(EPayHtmlActivity.class, bare).isFinishing());
    }

    @Test
    public void zsPayPagePostsToItsGatewayAndNoLinkCountsAsPaid() {
        Intent intent = new Intent().putExtra("payGateway", "http://127.0.0.1:9/netpay")
                .putExtra("paramsString", "orderId=9001&amount=76.00");
        ZSPayHtmlActivity page = open(ZSPayHtmlActivity.class, intent);
        assertFalse(page.isFinishing());
        assertTrue(texts(page.findViewById(R.id.title_bar)).toString().contains("一网通银行卡支付"));

        assertTrue(navigate(page, "http://127.0.0.1:9/api/resources/wap_normal/paysuccess.html"));
        assertSentToLogin(page);

        // once the user leaves, the page lets the web view go on by itself
        page.onBackPressed();
        assertFalse(navigate(page, "http://127.0.0.1:9/api/resources/wap_normal/paysuccess.html"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        Intent noParams = new Intent().putExtra("payGateway", "http://127.0.0.1:9/netpay");
        assertTrue(open(ZSPayHtmlActivity.class, noParams).isFinishing());
    }
}
