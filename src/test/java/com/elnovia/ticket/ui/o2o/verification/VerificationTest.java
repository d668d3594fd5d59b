package com.elnovia.ticket.ui.o2o.verification;

import static com.elnovia.ticket.testing.Screens.awaitStarted;
import static com.elnovia.ticket.testing.Screens.awaitStartedForResult;
import static com.elnovia.ticket.testing.Screens.follow;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static com.elnovia.ticket.ui.o2o.O2oScreens.filter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BackendStub;

/** A merchant verifies group-buy coupons by their code, looks one up first, and sees the records. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static void type(RealUseCouponActivity screen, String code) {
        ((TextView) screen.findViewById(R.id.input_txt)).setText(code);
        screen.findViewById(R.id.ok).performClick();
    }

    @Test
    public void verifyACouponByItsCode() {
        final VerificatCouponActivity records = open(VerificatCouponActivity.class, new Intent().putExtra("shopId", "101"));
        assertTrue(idleUntil(() -> shows(records, "双人下午茶套餐")));
        assertEquals("101", backend.last("/api/recent/verify/record").params.get("shopId"));

        Tap.tap(records.getWindow().getDecorView(), "请输入商品兑换码");
        ShadowActivity.IntentForResult input = awaitStartedForResult(records, RealUseCouponActivity.class);
        assertEquals(101, input.requestCode);
        assertEquals(101, input.intent.getIntExtra("type", 0));
        final RealUseCouponActivity code = follow(input.intent);
        type(code, "123456789012");
        assertTrue(idleUntil(code::isFinishing));
        BackendStub.Recorded sent = backend.last("/api/verify/vouchers");
        assertEquals("123456789012", sent.params.get("vouchersCode"));
        assertEquals("101", sent.params.get("shopId"));
        assertEquals(101, shadowOf(code).getResultCode());

        int loads = backend.requests("/api/recent/verify/record").size();
        shadowOf(records).receiveResult(input.intent, 101, null);
        assertTrue(idleUntil(() -> backend.requests("/api/recent/verify/record").size() > loads));
    }

    @Test
    public void emptyAndWrongCodesAreRefused() {
        RealUseCouponActivity code = open(RealUseCouponActivity.class,
                new Intent().putExtra("type", 101).putExtra("shopId", "101"));
        type(code, "");
        assertEquals("请输入商品兑换码", toast());
        assertNull(backend.last("/api/verify/vouchers"));

        backend.answer("/api/verify/vouchers", "{\"success\":false,\"responseCode\":5001,\"errorMsg\":\"兑换码无效\"}");
        type(code, "000000000000");
        assertTrue(idleUntil(() -> "兑换码无效".equals(toast())));
        assertEquals("000000000000", backend.last("/api/verify/vouchers").params.get("vouchersCode"));
        assertFalse(code.isFinishing());
    }

    @Test
    public void lookUpACouponThenVerifyIt() {
        QueryCouponActivity query = open(QueryCouponActivity.class, new Intent().putExtra("shopId", "101"));
        assertEquals(View.GONE, query.findViewById(R.id.verificat_txt).getVisibility());
        Tap.tap(query.getWindow().getDecorView(), "输入券码");
        ShadowActivity.IntentForResult input = awaitStartedForResult(query, RealUseCouponActivity.class);
        assertEquals(100, input.intent.getIntExtra("type", 0));
        started(query, RealUseCouponActivity.class);
        final RealUseCouponActivity code = follow(input.intent);
        type(code, "123456789012");
        assertTrue(idleUntil(code::isFinishing));
        assertEquals("123456789012", backend.last("/api/query/vouchers").params.get("vouchersCode"));

        shadowOf(query).receiveResult(input.intent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        assertTrue(shows(query, "兑换码:123456789012"));
        assertTrue(shows(query, "未使用"));
        Tap.tap(query.getWindow().getDecorView(), "验证");
        Intent verify = awaitStarted(query, RealUseCouponActivity.class);
        assertEquals(102, verify.getIntExtra("type", 0));

        RealUseCouponActivity verifyCode = follow(verify);
        assertTrue(shows(verifyCode, "123456789012"));
        verifyCode.findViewById(R.id.ok).performClick();
        Intent back = awaitStarted(verifyCode, VerificatCouponActivity.class);
        assertEquals("101", back.getStringExtra("shopId"));
        assertEquals("123456789012", backend.last("/api/verify/vouchers").params.get("vouchersCode"));
    }

    @Test
    public void verificationRecordsFilterSearchAndDetail() {
        final VerificatRecordActivity records = open(VerificatRecordActivity.class, new Intent());
        assertTrue(idleUntil(() -> backend.last("/api/verify/record") != null && shows(records, "双人下午茶套餐")));
        BackendStub.Recorded first = backend.last("/api/verify/record");
        assertEquals("101", first.params.get("shopId"));
        assertEquals("7", first.params.get("sellerId"));
        assertEquals("1", first.params.get("queryRange"));

        filter(records, "今天", 1);
        assertTrue(idleUntil(() -> "2".equals(backend.last("/api/verify/record").params.get("queryRange"))));
        assertTrue(shows(records, "近7天"));

        ListView rows = ((PullToRefreshListView) records.findViewById(R.id.refreshListView)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        final VerificatDetailActivity detail = follow(awaitStarted(records, VerificatDetailActivity.class));
        assertTrue(idleUntil(() -> shows(detail, "双人下午茶套餐")));
        assertEquals("U1", backend.last("/api/verify/detail").params.get("vouchersUseId"));
        assertTrue(shows(detail, "-¥8/10‰"));

        records.findViewById(R.id.title_bar).findViewById(R.id.ll_right_main).performClick();
        final SearchRecordActivity search = follow(awaitStarted(records, SearchRecordActivity.class));
        ((TextView) search.findViewById(R.id.acet_search_content)).setText("1234");
        search.findViewById(R.id.titleBarLayout).findViewById(R.id.ll_right_main).performClick();
        assertTrue(idleUntil(() -> backend.last("/api/verify/record").params.containsKey("vouchersCode")
                && shows(search, "双人下午茶套餐")));
        assertEquals("1234", backend.last("/api/verify/record").params.get("vouchersCode"));
        assertEquals("101", backend.last("/api/verify/record").params.get("shopId"));
    }
}
