package com.elnovia.ticket.ui.ubox;

import static com.elnovia.ticket.testing.Screens.awaitStarted;
import static com.elnovia.ticket.testing.Screens.follow;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.LoginManager;
import com.elnovia.ticket.model.cinema.NormalOrderInfo;
import com.elnovia.ticket.model.ubox.UBoxVMInfo;
import com.elnovia.ticket.store.UBoxHistory;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.order.ShopPayActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;
import com.elnovia.ticket.utils.location.LocationUtil;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import stubs.server.BackendStub;

/** Vending machines: the nearby list, a machine's sorts and products, paying one by its code. */
@RunWith(RobolectricTestRunner.class)
public class UBoxTest {

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        Screens.signIn();
        BDLocation here = new BDLocation();
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        LocationUtil.listener.onReceiveLocation(here);
        shadowOf((LocationManager) QBaoApplication.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void nearbyMachinesOpenWithTheirProducts() {
        final UBoxListActivity list = open(UBoxListActivity.class, new Intent());
        assertTrue(idleUntil(() -> shows(list, "地铁站售货机")));
        assertEquals("1", backend.last("/api/vm/list").params.get("pageIndex"));
        // the recent heading shows only over machines used before
        ListView recent = (ListView) list.findViewById(R.id.lv_least_recently_used);
        assertEquals(recent.getAdapter() != null && recent.getAdapter().getCount() > 0, shows(list, "最近使用"));

        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pl_nearby_ubox_list)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Intent detailIntent = awaitStarted(list, UBoxDetailActivity.class);
        assertEquals("VM2001", ((UBoxVMInfo) detailIntent.getSerializableExtra("ubox_info")).getMachineNum());

        final UBoxDetailActivity detail = follow(detailIntent);
        assertTrue(idleUntil(() -> backend.last("/api/vm/detail") != null && shows(detail, "矿泉水")));
        assertEquals("VM2001", backend.last("/api/product/sort").params.get("machineNum"));
        assertEquals("1", backend.last("/api/vm/detail").params.get("sortId"));
        assertEquals("2001", backend.last("/api/vending/bill/list").params.get("vendingId"));
        assertTrue(shows(detail, "饮料"));
    }

    @Test
    public void payAMachineByItsCode() {
        UBoxVMInfo machine = new Gson().fromJson("{\"machineId\":5,\"machineNum\":\"VM005\","
                + "\"machineName\":\"一号售货机\",\"machineAddress\":\"地铁站A口\",\"lat\":\"31.23\",\"lng\":\"121.47\"}",
                UBoxVMInfo.class);
        UBoxDetailActivity detail = open(UBoxDetailActivity.class, new Intent().putExtra("ubox_info", machine));
        detail.findViewById(R.id.tv_buy_now).performClick();
        CaptureActivity camera = follow(awaitStarted(detail, CaptureActivity.class));
        camera.handleDecode("VM005-p1");
        Intent payIntent = awaitStarted(camera, ShopPayActivity.class);
        assertEquals(8, payIntent.getIntExtra("type", 0));

        final ShopPayActivity pay = follow(payIntent);
        final EditText amount = (EditText) pay.findViewById(R.id.activity_shop_pay_total);
        assertTrue(idleUntil(() -> amount.getText().length() > 0));
        assertEquals("VM005-p1", backend.last("/api/scan/qr").params.get("qrString"));
        assertEquals("3.5", amount.getText().toString());
        assertTrue(shows(pay, "矿泉水"));

        pay.findViewById(R.id.shop_pay_btn).performClick();
        NormalOrderInfo order = (NormalOrderInfo) awaitStarted(pay, PayConfirmActivity.class)
                .getSerializableExtra("order_data");
        BackendStub.Recorded sent = backend.last("/api/youbao/confirm/pay");
        assertEquals("tr8001", sent.params.get("tranId"));
        assertEquals("p1", sent.params.get("productId"));
        assertEquals("VM005", sent.params.get("machineNum"));
        assertEquals(8, order.getTicketType());
        assertEquals("8001", order.getOrderId());

        final UBoxListActivity list = open(UBoxListActivity.class, new Intent());
        assertTrue(idleUntil(() -> shows(list, "一号售货机")));
    }

    @Test
    public void aMachineWithoutCoordinatesSaysSoWhenItsAddressIsTapped() {
        UBoxVMInfo machine = new Gson().fromJson("{\"machineId\":5,\"machineNum\":\"VM005\","
                + "\"machineName\":\"一号售货机\",\"machineAddress\":\"地铁站A口\",\"lat\":\"\",\"lng\":\"\"}",
                UBoxVMInfo.class);
        UBoxDetailActivity detail = open(UBoxDetailActivity.class, new Intent().putExtra("ubox_info", machine));
        detail.findViewById(R.id.ll_ubox_address).performClick();
        assertEquals(detail.getString(R.string.str_invalidate_gps), Screens.toast());
    }

    @Test
    public void aRecentMachineShowsOnceAfterALoginAndOpensWhileTheLocationIsUnknown() {
        UBoxHistory.saveRecent("ubox_latest_used_", "ubox_history_", 3, new Gson().fromJson("{\"machineId\":5,"
                + "\"machineNum\":\"VM005\",\"machineName\":\"一号售货机\",\"lat\":\"31.23\",\"lng\":\"121.47\"}",
                UBoxVMInfo.class));
        Screens.forgetLocation();
        final UBoxListActivity list = open(UBoxListActivity.class, new Intent());
        assertTrue(idleUntil(() -> shows(list, "无法获取位置")));
        backend.answer("/api/user/login", "{\"success\":true,\"responseCode\":1000,\"data\":{\"userId\":\"10086\"}}");
        LoginManager.getInstance().loginWithPassword("13800000000", "secret123");
        assertTrue(idleUntil(() -> backend.requests("/api/vm/list").size() == 2));

        ListView recent = (ListView) list.findViewById(R.id.lv_least_recently_used);
        assertEquals(1, recent.getAdapter().getCount());
        recent.performItemClick(null, 0, 0);
        Intent detailIntent = awaitStarted(list, UBoxDetailActivity.class);
        assertEquals("VM005", ((UBoxVMInfo) detailIntent.getSerializableExtra("ubox_info")).getMachineNum());
    }

    @Test
    public void refreshingAfterTheLocationPromptShowsNoMachinesThenTheReloadRow() {
        ShadowLocationManager locations = shadowOf((LocationManager) QBaoApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final UBoxListActivity list = open(UBoxListActivity.class, new Intent());
        assertTrue(idleUntil(() -> shows(list, "无法获取位置")));

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        backend.answer("/api/vm/list", "{\"success\":true,\"responseCode\":1000,\"data\":{\"advList\":[],\"VMs\":[]}}");
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pl_nearby_ubox_list);
        pull.setRefreshing();
        assertTrue(idleUntil(() -> shows(list, "暂无数据")));
        assertFalse(shows(list, "无法获取位置"));

        backend.fail("/api/vm/list", 500);
        pull.setRefreshing();
        assertTrue(idleUntil(() -> shows(list, "重新加载")));
        assertFalse(shows(list, "暂无数据"));
    }
}
