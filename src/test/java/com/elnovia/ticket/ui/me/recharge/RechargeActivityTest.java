package com.elnovia.ticket.ui.me.recharge;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.RechargeModel;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Recharge: the amount is checked against the chosen channel's limits before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private BackendStub backend;
    private RechargeActivity screen;
    private EditText amount;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        Screens.signIn();
        screen = Screens.open(RechargeActivity.class, null);
        amount = (EditText) screen.findViewById(R.id.recharge_amount);
        assertTrue(idleUntil(() -> screen.findViewById(R.id.recharge).isEnabled()));
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private void recharge(String value) {
        amount.setText(value);
        screen.findViewById(R.id.recharge).performClick();
    }

    @Test
    public void amountWithinTheLimitsOpensTheChannelPage() {
        recharge("100");
        final Intent[] page = new Intent[1];
        assertTrue(idleUntil(() -> (page[0] = started(screen, YeepayActivity.class)) != null));

        BackendStub.Recorded sent = backend.last("/api/yeepay/recharge");
        assertEquals("1", sent.params.get("rechargeType"));
        assertEquals("100", sent.params.get("amount"));
        assertEquals("/m/recharge/pay", ((RechargeModel) page[0].getSerializableExtra("model")).getUrl());

        // The channel's page loads the returned address.
        YeepayActivity yeepay = open(YeepayActivity.class, page[0]);
        WebView web = (WebView) yeepay.findViewById(R.id.webview);
        assertEquals("/m/recharge/pay", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals("充值", ((TextView) yeepay.findViewById(R.id.tv_middle)).getText().toString());
    }

    @Test
    public void titleBarActionShowsTheRechargeInfo() {
        screen.findViewById(R.id.ll_right_main).performClick();
        Intent intent = started(screen, RechargeInfoActivity.class);
        RechargeInfoActivity info = open(RechargeInfoActivity.class, intent);
        assertEquals("充值说明", ((TextView) info.findViewById(R.id.tv_middle)).getText().toString());
        assertEquals("充值说明：充值金额实时到账。", ((TextView) info.findViewById(R.id.info)).getText().toString());
    }

    @Test
    public void amountPastTheChannelLimitIsNotSent() {
        recharge("5000.01");
        assertTrue(idleUntil(() -> "单笔充值金额不能超过5000元".equals(ShadowToast.getTextOfLatestToast())));
        recharge("0.5");
        assertTrue(idleUntil(() -> "单笔充值金额不能低于1元".equals(ShadowToast.getTextOfLatestToast())));

        // The second channel takes at most 500.
        Tap.tap(screen.findViewById(R.id.rechar_img));
        PopupWindow channels = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup list = (ViewGroup) channels.getContentView().findViewById(R.id.recharge_channel_layout);
        list.getChildAt(1).performClick();
        recharge("600");
        assertTrue(idleUntil(() -> "单笔充值金额不能超过500元".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(backend.last("/api/yeepay/recharge"));
    }

    @Test
    public void anAmountThatIsNoNumberIsRefused() {
        recharge(".");
        assertTrue(idleUntil(() -> "请输入充值金额".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(backend.last("/api/yeepay/recharge"));
    }
}
