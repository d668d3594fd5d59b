package com.elnovia.ticket.ui.pay;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.communal.EPayHtmlActivity;
import com.elnovia.ticket.ui.o2o.finance.WithdrawCodeActivity;
import com.elnovia.ticket.ui.pay.result.PaySuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/**
 * The pay screen: it loads the order's channels, pays with the balance once the trade password
 * page hands back the password, and stays put when the backend or a third-party channel refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class PayConfirmActivityTest {

    private BackendStub backend;
    private PayConfirmActivity screen;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        Screens.signIn();
        NormalOrderInfo order = PayScreens.order("9001", 1, 7600);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayConfirmActivity.class)
                .putExtra("order_data", order);
        screen = Screens.open(PayConfirmActivity.class, intent);
        final ViewGroup channels = (ViewGroup) screen.findViewById(R.id.ll_channel_list);
        assertTrue(idleUntil(() -> channels.getChildCount() == 6));
        assertEquals("9001", backend.last("/api/pay/channel/list").params.get("orderId"));
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    /** Taps pay with the balance and answers the trade password page as it answers. */
    private void payWithPassword(String password) {
        Tap.tap(screen.getWindow().getDecorView(), "确认支付");
        ShadowActivity.IntentForResult codePage = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(WithdrawCodeActivity.class.getName(), codePage.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(codePage.intent, Activity.RESULT_OK, new Intent()
                .putExtra("trade_password", password).putExtra("verification_code", "5566"));
    }

    @Test
    public void paysWithTheBalanceOnlyWhenTheBackendSaysPaid() {
        // The stand-in's default answer refuses: the screen stays and shows why.
        payWithPassword("246810");
        assertTrue(idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertNull(started(screen, PaySuccessActivity.class));

        // Only this test's own answer makes the payment go through.
        backend.answer("/api/pay/order", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{\"orderId\":\"9001\"}}");
        payWithPassword("246810");
        assertTrue(idleUntil(screen::isFinishing));

        BackendStub.Recorded sent = backend.last("/api/pay/order");
        assertEquals("9001", sent.params.get("orderId"));
        assertEquals("5566", sent.params.get("smsCode"));
        assertFalse(sent.params.get("tradePassWord").isEmpty());
        assertNotEquals("246810", sent.params.get("tradePassWord"));
        Intent result = started(screen, PaySuccessActivity.class);
        NormalOrderInfo paid = (NormalOrderInfo) result.getSerializableExtra("str_orderinfo");
        assertEquals("9001", paid.getOrderId());
    }

    @Test
    public void wrongPasswordPaysNothing() {
        // A password that is no 6 digits never leaves the phone.
        payWithPassword("12ab");
        assertTrue(idleUntil(() -> "交易密码为6位数字".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(backend.last("/api/pay/order"));

        backend.answer("/api/pay/order",
                "{\"success\":false,\"responseCode\":5003,\"errorMsg\":\"交易密码错误\",\"data\":null}");
        payWithPassword("135790");
        assertTrue(idleUntil(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertNull(started(screen, PaySuccessActivity.class));
    }

    @Test
    public void thirdPartyChannelsAnswerUnpaid() {
        ViewGroup channels = (ViewGroup) screen.findViewById(R.id.ll_channel_list);

        // WeChat reports no pay support, so nothing is asked of the backend.
        Tap.tap(channels.findViewById(R.id.rl_wx_area));
        Tap.tap(screen.getWindow().getDecorView(), "确认支付");
        assertTrue(idleUntil(() -> "微信版本不支持支付".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(backend.last("/api/pay/order"));

        // Alipay gets its pay order from the backend, then the client answers unpaid.
        Tap.tap(channels.findViewById(R.id.rl_alipay_area));
        Tap.tap(screen.getWindow().getDecorView(), "确认支付");
        assertTrue(idleUntil(() -> "暂不支持支付宝支付".equals(ShadowToast.getTextOfLatestToast())));
        BackendStub.Recorded sent = backend.last("/api/pay/order");
        assertEquals("2", sent.params.get("payType"));
        assertNull(sent.params.get("tradePassWord"));
        assertFalse(screen.isFinishing());
        assertNull(started(screen, PaySuccessActivity.class));
    }

    @Test
    public void retryAfterAFailedChannelListShowsTheChannels() {
        backend.fail("/api/pay/channel/list", 500);
        final PayConfirmActivity again = Screens.open(PayConfirmActivity.class,
                new Intent().putExtra("order_data", PayScreens.order("9002", 1, 7600)));
        assertTrue(idleUntil(() -> Screens.shows(again, "获取支付方式失败")));

        backend.reset("/api/pay/channel/list");
        Tap.tap(again.getWindow().getDecorView(), "重新加载");
        final ViewGroup channels = (ViewGroup) again.findViewById(R.id.ll_channel_list);
        assertTrue(idleUntil(() -> channels.getChildCount() == 6));
        Tap.tap(channels.findViewById(R.id.rl_alipay_area));
        assertTrue(channels.findViewById(R.id.iv_select_alipay).isSelected());
    }

    /** Opens the bank's pay page for the order, as the JD channel does. */
    private ShadowActivity.IntentForResult openBankPage() {
        Tap.tap(screen.findViewById(R.id.rl_jdpay_area));
        Tap.tap(screen.getWindow().getDecorView(), "确认支付");
        final ShadowActivity.IntentForResult[] page = new ShadowActivity.IntentForResult[1];
        assertTrue(idleUntil(() -> (page[0] = shadowOf(screen).getNextStartedActivityForResult()) != null));
        assertEquals(EPayHtmlActivity.class.getName(), page[0].intent.getComponent().getClassName());
        assertEquals("3", backend.last("/api/pay/order").params.get("payType"));
        return page[0];
    }

    @Test
    public void bankPageCountsOnlyWhenTheBackendSaysPaid() {
        // Back from the bank's page: the order's state answers unpaid, so the screen stays.
        shadowOf(screen).receiveResult(openBankPage().intent, Activity.RESULT_CANCELED, null);
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("9001", backend.last("/api/query/order").params.get("orderId"));
        assertFalse(screen.isFinishing());
        assertNull(started(screen, PaySuccessActivity.class));

        // Only this test's own answer makes the order paid.
        backend.answer("/api/query/order", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{\"state\":1}}");
        shadowOf(screen).receiveResult(openBankPage().intent, Activity.RESULT_CANCELED, null);
        assertTrue(idleUntil(screen::isFinishing));
        assertNotNull(started(screen, PaySuccessActivity.class));
    }
}
