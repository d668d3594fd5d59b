package com.elnovia.ticket.ui.goods;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.goods.GoodsOrderInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Browse the goods mall, open a product, choose its model and amount, and order it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private GoodsDetailActivity openProduct() {
        Intent intent = new Intent().putExtra("goods_id", "401");
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, intent);
        final TextView name = (TextView) detail.findViewById(R.id.tv_goods_name);
        assertTrue(idleUntil(() -> "保温杯".equals(name.getText().toString())));
        return detail;
    }

    /** Buy now opens the model selector; its popup's content. */
    private View openSelector(GoodsDetailActivity detail) {
        detail.findViewById(R.id.ll_buy_now).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void theMallShowsItsRecommendedGoodsAndOpensOne() {
        GoodsHomeActivity home = open(GoodsHomeActivity.class, null);
        final RecyclerView list = (RecyclerView) ((PullToRefreshRecyclerView) home.findViewById(R.id.recyclerview))
                .getRefreshableView();
        // the header and one section of recommended goods
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2));
        RecyclerView.ViewHolder section = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(section, 1);
        assertEquals("热卖推荐", ((TextView) section.itemView.findViewById(R.id.item_good_home_tv)).getText().toString());
        GridView goods = (GridView) section.itemView.findViewById(R.id.item_good_home_gv);
        assertEquals(2, goods.getAdapter().getCount());

        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 1);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("402", opened.getStringExtra("goods_id"));
    }

    @Test
    public void aProductGoesToTheOrderWithTheChosenAmount() {
        GoodsDetailActivity detail = openProduct();
        assertEquals("401", backend.last("/api/product/detail").params.get("id"));
        View selector = openSelector(detail);
        selector.findViewById(R.id.iv_add).performClick();
        selector.findViewById(R.id.iv_add).performClick();
        assertEquals("3", ((EditText) selector.findViewById(R.id.et_value)).getText().toString());
        selector.findViewById(R.id.iv_minus).performClick();
        selector.findViewById(R.id.ll_confirm).performClick();

        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(EquityOrderConfrimActivity.class.getName(), order.getComponent().getClassName());
        GoodsOrderInfo info = (GoodsOrderInfo) order.getSerializableExtra("goods");
        assertEquals(2, info.getBuyAmount());
        assertEquals("4011", info.getCurrentGoodsModel().getId());
    }

    @Test
    public void aModelOutOfStockIsNotOrderedAndTheAmountStaysInStock() {
        GoodsDetailActivity detail = openProduct();
        View selector = openSelector(detail);
        // the amount never goes below 1
        selector.findViewById(R.id.iv_minus).performClick();
        assertEquals("购买数量至少为1", ShadowToast.getTextOfLatestToast());

        com.elnovia.ticket.widget.tagflowlayout.TagFlowLayout models =
                (com.elnovia.ticket.widget.tagflowlayout.TagFlowLayout) selector.findViewById(R.id.tfl_model);
        models.getChildAt(1).performClick();
        assertEquals("库存0件", ((TextView) selector.findViewById(R.id.tv_inventory_amount)).getText().toString());
        selector.findViewById(R.id.iv_add).performClick();
        assertEquals("购买数量不能超过库存", ShadowToast.getTextOfLatestToast());
        selector.findViewById(R.id.ll_confirm).performClick();
        assertEquals("商品库存为0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void goodsOfATypeAreListedAndOneOpens() {
        GoodsListActivity list = open(GoodsListActivity.class, new Intent().putExtra("id", "1"));
        final RecyclerView goods = (RecyclerView) ((PullToRefreshRecyclerView) list.findViewById(R.id.pl_good_list))
                .getRefreshableView();
        assertTrue(idleUntil(() -> goods.getAdapter().getItemCount() == 2));
        assertEquals("1", backend.last("/api/you/huo/goods/list").params.get("typeId"));
        assertEquals("1", backend.last("/api/you/huo/goods/list").params.get("pageIndex"));

        RecyclerView.ViewHolder row = goods.getAdapter().createViewHolder(goods, goods.getAdapter().getItemViewType(1));
        goods.getAdapter().bindViewHolder(row, 1);
        assertEquals("电影周边T恤", ((TextView) row.itemView.findViewById(R.id.item_good_home_gv_title)).getText().toString());
        row.itemView.performClick();
        assertEquals("402", shadowOf(list).getNextStartedActivity().getStringExtra("goods_id"));

        // the type shown above the list (its name comes with the types) opens the types; another one reloads the list
        assertTrue(idleUntil(() -> shows(list, "数码")));
        Tap.tap(list.getWindow().getDecorView(), "数码");
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = ((PullToRefreshListView) types.getContentView().findViewById(R.id.pl_cinema_filter)).getRefreshableView();
        rows.performItemClick(null, 2 + rows.getHeaderViewsCount(), 2);
        assertTrue(idleUntil(() -> "2".equals(backend.last("/api/you/huo/goods/list").params.get("typeId"))));
        assertEquals("美食", ((TextView) list.findViewById(R.id.tv_good_type)).getText().toString());
    }
}
