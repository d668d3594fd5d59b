package com.elnovia.ticket.ui.o2o.finance;

import static com.elnovia.ticket.testing.Screens.awaitStarted;
import static com.elnovia.ticket.testing.Screens.follow;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.o2o.scanpay.O2oOrderDetailActivity;
import com.elnovia.ticket.ui.o2o.scanpay.O2oRefundActivity;
import com.elnovia.ticket.ui.o2o.scanpay.RefundActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** A merchant's orders: today's list, one order, refunding it with the trade password, the order search. */
@RunWith(RobolectricTestRunner.class)
public class OrderManageTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        Screens.signIn();
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setUserType(1);
        user.save();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void refundAnOrderWithTheTradePassword() {
        final FinanceManagerActivity orders = open(FinanceManagerActivity.class,
                new Intent().putExtra("type", 2).putExtra("shopId", "101"));
        assertTrue(idleUntil(() -> shows(orders, "顾客乙")));
        assertEquals("101", backend.last("/api/merchant/income/list").params.get("shopId"));
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.refreshListView)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent detailIntent = awaitStarted(orders, O2oOrderDetailActivity.class);
        assertEquals("9001", detailIntent.getStringExtra("orderId"));

        final O2oOrderDetailActivity detail = follow(detailIntent);
        assertTrue(idleUntil(() -> shows(detail, "实收金额")));
        assertEquals("9001", backend.last("/api/merchant/order/detail").params.get("orderId"));
        assertTrue(Screens.texts(detail).contains("门店优惠9.5折"));
        detail.findViewById(R.id.oto_order_refund_btn).performClick();
        RefundActivity refund = follow(awaitStarted(detail, RefundActivity.class));
        assertTrue(shows(refund, "顾客乙"));

        refund.findViewById(R.id.refund_text).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("交易密码不能为空", toast());
        assertNull(backend.last("/api/refund"));

        ((EditText) dialog.findViewById(R.id.password_ed)).setText("135790");
        dialog.findViewById(R.id.confirm).performClick();
        O2oRefundActivity done = follow(awaitStarted(refund, O2oRefundActivity.class));
        BackendStub.Recorded sent = backend.last("/api/refund");
        assertEquals("9001", sent.params.get("orderId"));
        assertFalse("135790".equals(sent.params.get("loginPassword")));
        assertEquals("退款成功", toast());
        assertTrue(shows(done, "¥"));
    }

    @Test
    public void searchOrdersByNumber() {
        final FinanceManagerActivity orders = open(FinanceManagerActivity.class,
                new Intent().putExtra("type", 2).putExtra("shopId", "101"));
        orders.findViewById(R.id.title_bar).findViewById(R.id.ll_right_main).performClick();
        final OrderSearchActivity search = follow(awaitStarted(orders, OrderSearchActivity.class));
        ((TextView) search.findViewById(R.id.acet_search_content)).setText("9001");
        search.findViewById(R.id.titleBarLayout).findViewById(R.id.ll_right_main).performClick();
        assertTrue(idleUntil(() -> backend.last("/api/query/merchant/order/list") != null && shows(search, "顾客乙")));
        assertEquals("9001", backend.last("/api/query/merchant/order/list").params.get("searchNo"));
        assertEquals("101", backend.last("/api/query/merchant/order/list").params.get("shopId"));
    }

    @Test
    public void allOrdersWithTheirFilters() {
        final FinanceManagerActivity orders = open(FinanceManagerActivity.class,
                new Intent().putExtra("type", 2).putExtra("shopId", "101"));
        orders.findViewById(R.id.top_look_all_finance).performClick();
        Intent allIntent = awaitStarted(orders, FinanceAllActivity.class);
        assertEquals(2, allIntent.getIntExtra("type", 0));
        final FinanceAllActivity all = follow(allIntent);
        assertTrue(idleUntil(() -> backend.last("/api/query/merchant/order/list") != null && shows(all, "顾客乙")));
        assertEquals("10086", backend.last("/api/merchant/seller/list").params.get("currentUserId"));
        BackendStub.Recorded sent = backend.last("/api/query/merchant/order/list");
        assertEquals("101", sent.params.get("shopId"));
        assertEquals("1", sent.params.get("pageIndex"));
    }
}
