package com.elnovia.ticket.ui.o2o.store;

import static com.elnovia.ticket.testing.Screens.awaitStarted;
import static com.elnovia.ticket.testing.Screens.follow;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.order.ShopPayActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshGridView;
import com.google.zxing.client.android.CaptureActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** A store's page: its data and coupons, claiming a coupon, paying it by its code. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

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

    @Test
    public void openAStoreAndClaimItsCoupon() {
        final StoreDetailActivity screen = open(StoreDetailActivity.class, new Intent().putExtra("store_id", "101"));
        final LinearLayout coupons = (LinearLayout) screen.findViewById(R.id.ll_coupon_tip);
        assertTrue(idleUntil(() -> coupons.getChildCount() > 0));
        assertEquals("101", backend.last("/api/shop/get").params.get(""));
        assertEquals("101", backend.last("/api/shop/bill/list").params.get("shopId"));
        assertEquals("街角咖啡", ((TextView) screen.findViewById(R.id.tv_store_name)).getText().toString());
        assertTrue(shows(screen, "中山路12号一楼"));
        assertTrue(shows(screen, "满30减5"));

        int loads = backend.requests("/api/shop/bill/list").size();
        coupons.getChildAt(0).findViewById(R.id.button_coupon).performClick();
        assertTrue(idleUntil(() -> backend.requests("/api/shop/bill/list").size() > loads));
        assertEquals("5001", backend.last("/api/shop/bill/center/binding").params.get("billid"));
    }

    @Test
    public void payAStoreByItsCode() throws Exception {
        String store = new String(Files.readAllBytes(new File(BackendStub.ANSWERS, "api/shop/get.json").toPath()),
                StandardCharsets.UTF_8);
        backend.answer("/api/shop/get", store.replace("\"isScanPay\": false", "\"isScanPay\": true"));
        final StoreDetailActivity screen = open(StoreDetailActivity.class, new Intent().putExtra("store_id", "101"));
        final TextView name = (TextView) screen.findViewById(R.id.tv_store_name);
        assertTrue(idleUntil(() -> name.getText().length() > 0));

        screen.findViewById(R.id.tv_buy_now).performClick();
        CaptureActivity camera = follow(awaitStarted(screen, CaptureActivity.class));
        camera.handleDecode("https://pay.example/o2o?m=88&sh=101&se=5");
        Intent pay = awaitStarted(camera, ShopPayActivity.class);
        assertEquals(7, pay.getIntExtra("type", 0));
        assertEquals("m=88&sh=101&se=5", pay.getStringExtra("param"));

        final ShopPayActivity payScreen = follow(pay);
        assertTrue(idleUntil(() -> shows(payScreen, "中山路12号")));
        BackendStub.Recorded sent = backend.last("/api/to/pay");
        assertEquals("88", sent.params.get("merchantId"));
        assertEquals("101", sent.params.get("shopId"));
        assertEquals("5", sent.params.get("sellerId"));
    }

    @Test
    public void aStoresInfoAndPhotos() {
        final StoreDetailActivity screen = open(StoreDetailActivity.class, new Intent().putExtra("store_id", "101"));
        final TextView name = (TextView) screen.findViewById(R.id.tv_store_name);
        assertTrue(idleUntil(() -> name.getText().length() > 0));

        screen.findViewById(R.id.rl_store_info).performClick();
        StoreInfoActivity info = follow(awaitStarted(screen, StoreInfoActivity.class));
        assertTrue(shows(info, "欢迎光临"));
        assertTrue(shows(info, "WIFI"));

        screen.findViewById(R.id.niv_store_img).performClick();
        StorePhotoAlbumActivity photos = follow(awaitStarted(screen, StorePhotoAlbumActivity.class));
        GridView grid = ((PullToRefreshGridView) photos.findViewById(R.id.photos_gridView)).getRefreshableView();
        assertEquals(2, grid.getAdapter().getCount());
    }
}
