package com.elnovia.ticket.ui.me;

import static com.elnovia.ticket.testing.Screens.dialog;
import static com.elnovia.ticket.testing.Screens.filledList;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static com.elnovia.ticket.testing.Tap.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.widget.GiveSeatInfoLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Transferring a paid order for a price, cancelling that transfer, and giving photon tickets to a friend. */
@RunWith(RobolectricTestRunner.class)
public class TransferAndGiftTest {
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

    @Test
    public void transfersAPaidSeatOrderAndTheListDropsIt() {
        backend.answer("/api/seat/order/list", "{\"success\":true,\"responseCode\":1000,\"data\":{\"listData\":["
                + "{\"orderId\":\"721\",\"filmName\":\"示例电影\",\"price\":3500,\"payTotalPrice\":\"3500\",\"ticketNum\":1,"
                + "\"orderStatus\":2,\"isActive\":0,\"isSupportTransfer\":1}]}}");
        MineCommonOrderActivity list = open(MineCommonOrderActivity.class, new Intent().putExtra("orderType", 1));
        ListView orders = filledList(list);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.opration_button_2).performClick();
        Intent intent = started(list, TransferOrderActivity.class);

        TransferOrderActivity transfer = open(TransferOrderActivity.class, intent);
        assertTrue(Screens.shows(transfer, "示例电影"));
        View confirm = transfer.findViewById(R.id.opration_button);
        assertFalse(confirm.isEnabled());
        EditText price = (EditText) transfer.findViewById(R.id.transfer_price);
        price.setText("8000");
        Tap.tap(transfer.getWindow().getDecorView(), "确认转让");
        assertEquals(transfer.getString(R.string.transfer_description), toast());
        price.setText("40");
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.profit_and_loss_layout).getVisibility());
        Tap.tap(transfer.getWindow().getDecorView(), "确认转让");
        dialog().findViewById(R.id.confirm).performClick();
        assertTrue(idleUntil(transfer::isFinishing));
        BackendStub.Recorded sent = backend.last("/api/transfer/order");
        assertEquals("721", sent.params.get("orderId"));
        assertEquals("1", sent.params.get("orderType"));
        assertEquals("40", sent.params.get("transPrice"));
        settle();
        assertEquals(0, orders.getAdapter().getCount());
        Tap.tap(list.getWindow().getDecorView(), "找电影");
        assertNotNull(started(list, MainTabActivity.class));
    }

    @Test
    public void cancelsATransferFromItsDetail() {
        MineCommonOrderActivity list = open(MineCommonOrderActivity.class, new Intent().putExtra("orderType", 4));
        tap(filledList(list), 0);
        TransferOrderDetailActivity detail = open(TransferOrderDetailActivity.class,
                started(list, TransferOrderDetailActivity.class));
        settle();
        assertEquals("703", backend.last("/api/transfer/order/info").params.get("orderId"));
        Tap.tap(detail.getWindow().getDecorView(), "取消转让");
        dialog().findViewById(R.id.confirm).performClick();
        assertTrue(idleUntil(detail::isFinishing));
        assertEquals("703", backend.last("/api/cancel/transfer").params.get("orderId"));
    }

    private HandselActivity giveFromPhotonTickets(MinePhotonActivity photon) {
        ListView rows = (ListView) photon.findViewById(R.id.account_photon_list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.give_friends).performClick();
        Intent intent = started(photon, HandselActivity.class);
        assertNotNull(intent);
        return open(HandselActivity.class, intent);
    }

    @Test
    public void givesPhotonTicketsToAFriend() {
        MinePhotonActivity photon = open(MinePhotonActivity.class, new Intent().putExtra("orderId", "701"));
        settle();
        HandselActivity give = giveFromPhotonTickets(photon);
        assertTrue(Screens.shows(give, "当前2张 可赠送"));
        GiveSeatInfoLayout seats = (GiveSeatInfoLayout) give.findViewById(R.id.gsil_seat);
        View confirm = give.findViewById(R.id.tv_give_confirm);
        ((CheckBox) seats.getChildAt(1)).setChecked(true);
        assertFalse(confirm.isEnabled());
        ((EditText) give.findViewById(R.id.et_account)).setText("friend01");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(idleUntil(give::isFinishing));
        BackendStub.Recorded sent = backend.last("/api/give/light/ticket");
        assertEquals("701", sent.params.get("orderId"));
        assertEquals("12", sent.params.get("seatId"));
        assertEquals("friend01", sent.params.get("userName"));
        assertEquals(Activity.RESULT_OK, shadowOf(give).getResultCode());
        assertEquals("赠票成功!", toast());
    }

    @Test
    public void anUnknownFriendAccountIsAskedAgain() {
        backend.answer("/api/give/light/ticket", "{\"success\":false,\"responseCode\":1006,\"errorMsg\":\"账号不存在\"}");
        MinePhotonActivity photon = open(MinePhotonActivity.class, new Intent().putExtra("orderId", "701"));
        settle();
        HandselActivity give = giveFromPhotonTickets(photon);
        ((CheckBox) ((GiveSeatInfoLayout) give.findViewById(R.id.gsil_seat)).getChildAt(0)).setChecked(true);
        EditText account = (EditText) give.findViewById(R.id.et_account);
        account.setText("nobody");
        give.findViewById(R.id.tv_give_confirm).performClick();
        settle();
        assertTrue(Screens.texts(dialog().getWindow().getDecorView()).contains("账号错误"));
        dialog().findViewById(R.id.confirm).performClick();
        assertEquals("", account.getText().toString());
        assertFalse(give.isFinishing());
    }

    @Test
    public void aLoneDecimalPointIsRefusedWithAToast() {
        backend.answer("/api/seat/order/list", "{\"success\":true,\"responseCode\":1000,\"data\":{\"listData\":["
                + "{\"orderId\":\"721\",\"filmName\":\"示例电影\",\"price\":3500,\"payTotalPrice\":\"3500\",\"ticketNum\":1,"
                + "\"orderStatus\":2,\"isActive\":0,\"isSupportTransfer\":1}]}}");
        MineCommonOrderActivity list = open(MineCommonOrderActivity.class, new Intent().putExtra("orderType", 1));
        ListView orders = filledList(list);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.opration_button_2).performClick();
        TransferOrderActivity transfer = open(TransferOrderActivity.class, started(list, TransferOrderActivity.class));
        ((EditText) transfer.findViewById(R.id.transfer_price)).setText(".");
        Tap.tap(transfer.getWindow().getDecorView(), "确认转让");
        assertEquals(transfer.getString(R.string.transfer_description), toast());
        assertFalse(transfer.isFinishing());
    }
}
