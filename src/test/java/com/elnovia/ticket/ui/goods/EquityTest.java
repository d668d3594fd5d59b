package com.elnovia.ticket.ui.goods;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.goods.GoodsDetailInfo;
import com.elnovia.ticket.model.goods.GoodsModelInfo;
import com.elnovia.ticket.model.goods.GoodsOrderInfo;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** The equity card with its goods, placing an order, and an order's detail paid or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class EquityTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void theEquityCardShowsTheCardAndOpensItsGoods() {
        EquityCardActivity card = open(EquityCardActivity.class, null);
        final RecyclerView goods = (RecyclerView) card.findViewById(R.id.equity_card_rcy);
        // the card's header and its one product
        assertTrue(idleUntil(() -> goods.getAdapter().getItemCount() == 2));
        assertTrue(idleUntil(() -> "白银权益卡".equals(((TextView) card.findViewById(R.id.header_equityed_name)).getText().toString())));

        RecyclerView.ViewHolder row = goods.getAdapter().createViewHolder(goods, goods.getAdapter().getItemViewType(1));
        goods.getAdapter().bindViewHolder(row, 1);
        assertEquals("观影权益套餐", ((TextView) row.itemView.findViewById(R.id.item_good_home_gv_title)).getText().toString());
        row.itemView.performClick();
        Intent opened = shadowOf(card).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("403", opened.getStringExtra("goods_id"));
    }

    @Test
    public void anOrderGoesOutWithTheModelAmountAndDefaultAddressThenToPay() {
        GoodsDetailInfo product = new GoodsDetailInfo();
        product.setId("401");
        product.setType(2);
        GoodsModelInfo model = new Gson().fromJson(
                "{\"id\":\"4011\",\"name\":\"黑色 500ml\",\"salePrice\":5900,\"stockCount\":20}", GoodsModelInfo.class);
        GoodsOrderInfo order = new GoodsOrderInfo();
        order.setGoodsDetailInfo(product);
        order.setCurrentGoodsModel(model);
        order.setBuyAmount(2);
        EquityOrderConfrimActivity confirm = open(EquityOrderConfrimActivity.class,
                new Intent().putExtra("goods", order));
        final TextView address = (TextView) confirm.findViewById(R.id.equity_detail_address);
        assertTrue(idleUntil(() -> address.getText().toString().endsWith("中山路12号")));

        confirm.findViewById(R.id.equity_detail_confrim).performClick();
        assertTrue(idleUntil(() -> backend.requests("/api/goods/order").size() == 1));
        BackendStub.Recorded sent = backend.last("/api/goods/order");
        assertEquals("401", sent.params.get("goodsId"));
        assertEquals("4011", sent.params.get("skuId"));
        assertEquals("2", sent.params.get("qty"));
        assertEquals("13800000000", sent.params.get("consigneeTel"));
        assertTrue(idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null));
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayConfirmActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("G2017010100001", ((NormalOrderInfo) pay.getSerializableExtra("order_data")).getOrderId());
    }

    @Test
    public void aShippedOrderShowsItsStateAndItsReceiptIsConfirmedWithThePassword() {
        MineEquityOrderDetailActivity detail = open(MineEquityOrderDetailActivity.class,
                new Intent().putExtra("", "G2017010100001"));
        final TextView state = (TextView) detail.findViewById(R.id.mine_equity_order_time);
        assertTrue(idleUntil(() -> "待收货".equals(state.getText().toString())));
        assertEquals("G2017010100001", backend.last("/api/goods/order/detail").params.get("orderId"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mine_equity_order_relative).getVisibility());

        detail.findViewById(R.id.mine_equity_order_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(0, backend.requests("/api/goods/order/confirm/receipt").size());
        ((EditText) dialog.findViewById(R.id.password_ed)).setText("123456");
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(idleUntil(() -> backend.requests("/api/goods/order/confirm/receipt").size() == 1));
        BackendStub.Recorded sent = backend.last("/api/goods/order/confirm/receipt");
        assertEquals("G2017010100001", sent.params.get("orderId"));
        assertTrue(sent.params.get("tradePassWord").length() > 0);
        assertFalse("123456".equals(sent.params.get("tradePassWord")));
        // the order is read again once its receipt is confirmed
        assertTrue(idleUntil(() -> backend.requests("/api/goods/order/detail").size() == 2));
    }

    @Test
    public void aFreeShippingTotalLeavesTheFeeOutWhenTheAmountChanges() {
        GoodsDetailInfo product = new GoodsDetailInfo();
        product.setId("402");
        product.setType(1);
        product.setExpressWay(1);
        product.setExpressFee(800);
        GoodsModelInfo model = new Gson().fromJson(
                "{\"id\":\"4021\",\"name\":\"观影券\",\"salePrice\":5900,\"stockCount\":20}", GoodsModelInfo.class);
        GoodsOrderInfo order = new GoodsOrderInfo();
        order.setGoodsDetailInfo(product);
        order.setCurrentGoodsModel(model);
        order.setBuyAmount(2);
        EquityOrderConfrimActivity confirm = open(EquityOrderConfrimActivity.class,
                new Intent().putExtra("goods", order));
        TextView total = (TextView) confirm.findViewById(R.id.equity_detail_total_text);
        assertEquals("合计：¥118", total.getText().toString());
        confirm.findViewById(R.id.iv_add).performClick();
        assertEquals("合计：¥177", total.getText().toString());
    }
}
