package com.elnovia.ticket.ui.me;

import static com.elnovia.ticket.testing.Screens.dialog;
import static com.elnovia.ticket.testing.Screens.filledList;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.sent;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.widget.TitleBarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Cancelling and deleting orders, from a row or from the editor, and a mall order's delivery. */
@RunWith(RobolectricTestRunner.class)
public class OrderEditTest {
    private static final String SEATS = "{\"success\":true,\"responseCode\":1000,\"data\":{\"listData\":["
            + "{\"orderId\":\"711\",\"filmName\":\"待付电影\",\"payTotalPrice\":\"3500\",\"ticketNum\":1,\"orderStatus\":1},"
            + "{\"orderId\":\"712\",\"filmName\":\"取消电影\",\"payTotalPrice\":\"3500\",\"ticketNum\":1,\"orderStatus\":3},"
            + "{\"orderId\":\"713\",\"filmName\":\"取消电影\",\"payTotalPrice\":\"3500\",\"ticketNum\":1,\"orderStatus\":3}]}}";

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    /** The row of the list at position, laid out as the list shows it. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the title bar's edit button (shown once a list holds editable orders); returns the editor. */
    private OrderEditorActivity editor(Activity list) {
        TitleBarLayout title = (TitleBarLayout) list.findViewById(R.id.title_bar);
        assertEquals(View.VISIBLE, title.getRightButton().getVisibility());
        list.findViewById(R.id.ll_right_main).performClick();
        Intent intent = started(list, OrderEditorActivity.class);
        assertNotNull(intent);
        return open(OrderEditorActivity.class, intent);
    }

    /** Selects every order of the editor and deletes them. */
    private void deleteAll(OrderEditorActivity editor) {
        assertTrue(!editor.findViewById(R.id.del).isEnabled());
        ListView orders = (ListView) editor.findViewById(R.id.content_list);
        for (int i = 0; i < orders.getAdapter().getCount(); i++) {
            orders.performItemClick(row(orders, i), i, i);
        }
        assertTrue(editor.findViewById(R.id.del).isEnabled());
        editor.findViewById(R.id.del).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        assertTrue(idleUntil(editor::isFinishing));
        assertEquals(editor.getString(R.string.order_del_success), toast());
    }

    @Test
    public void cancelsAnUnpaidSeatOrderFromItsRowAndDeletesCancelledOnesInTheEditor() {
        backend.answer("/api/seat/order/list", SEATS);
        MineCommonOrderActivity list = open(MineCommonOrderActivity.class, new Intent().putExtra("orderType", 1));
        ListView orders = filledList(list);
        row(orders, 0).findViewById(R.id.opration_button_1).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        assertEquals("711", sent(backend, "/api/delete/order").params.get("orderId"));
        assertEquals(2, orders.getAdapter().getCount());

        deleteAll(editor(list));
        assertEquals("712,713", backend.last("/api/delete/order").params.get("orderId"));
    }

    @Test
    public void cancelsAnUnpaidTravelOrderInTheEditor() {
        backend.answer("/api/travel/order/list", "{\"success\":true,\"responseCode\":1000,\"data\":{\"listData\":["
                + "{\"orderId\":\"911\",\"name\":\"待付景区\",\"price\":10000,\"ticketNum\":1,\"orderStatus\":1}]}}");
        ConcertTabActivity list = open(ConcertTabActivity.class, new Intent().putExtra("order_type", 1));
        filledList(list);
        OrderEditorActivity editor = editor(list);
        assertEquals(6, editor.getIntent().getIntExtra("type", 0));
        deleteAll(editor);
        assertEquals("911", backend.last("/api/cancel/travel/order").params.get("orderId"));
    }

    @Test
    public void aShippedMallOrderConfirmsReceiptWithThePaymentPassword() {
        backend.answer("/api/product/order/list", "{\"success\":true,\"responseCode\":1000,\"data\":{\"orderList\":["
                + "{\"id\":\"1111\",\"baseState\":40,\"baseStateText\":\"待收货\",\"rmbFee\":5000,"
                + "\"goodsOrderDetails\":[{\"goodsName\":\"示例商品\",\"qty\":1,\"price\":5000}]}]}}");
        ConcertTabActivity list = open(ConcertTabActivity.class, new Intent().putExtra("order_type", 4));
        ListView orders = filledList(list);
        View row = row(orders, 0);
        // its delivery dialog stops at its own Color.parseColor("") (README)
        row.findViewById(R.id.ok).performClick();
        Dialog password = dialog();
        password.findViewById(R.id.confirm).performClick();
        assertEquals(list.getString(R.string.str_trade_pwd_null), toast());
        ((EditText) password.findViewById(R.id.password_ed)).setText("123456");
        password.findViewById(R.id.confirm).performClick();
        BackendStub.Recorded receipt = sent(backend, "/api/goods/order/confirm/receipt");
        assertEquals("1111", receipt.params.get("orderId"));
        assertNotNull(receipt.params.get("tradePassWord"));
        settle();
        assertTrue(backend.requests("/api/product/order/list").size() >= 2);
    }
}
