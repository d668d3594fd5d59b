package com.elnovia.ticket.ui.o2o.business;

import static com.elnovia.ticket.testing.Screens.awaitStarted;
import static com.elnovia.ticket.testing.Screens.dialogShows;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.o2o.scanpay.CodetoPictureActivity;
import com.elnovia.ticket.ui.o2o.verification.VerificatCouponActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStub;

/** The merchant's home: stores and income; a coupon is verified for one store, never for all of them. */
@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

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
    public void verificationNeedsOneStore() {
        final BusinessActivity home = open(BusinessActivity.class, new Intent());
        assertTrue(idleUntil(() -> backend.last("/api/merchant/income") != null && shows(home, "148")));
        assertEquals("10086", backend.last("/api/merchant/shop/list").params.get("currentUserId"));
        assertEquals("-1", backend.last("/api/merchant/income").params.get("shopId"));
        assertTrue(shows(home, "全部门店"));

        GridView menu = (GridView) home.findViewById(R.id.store_business_gv);
        menu.performItemClick(null, 4, 4);
        assertTrue(dialogShows("请选择需要核销的门店"));
        assertNull(started(home, VerificatCouponActivity.class));

        home.findViewById(R.id.title_bar).findViewById(R.id.ll_middle).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView stores = ((PullToRefreshListView) popup.getContentView()
                .findViewById(R.id.pl_cinema_filter)).getRefreshableView();
        stores.performItemClick(null, 1 + stores.getHeaderViewsCount(), 1);
        assertTrue(idleUntil(() -> "101".equals(backend.last("/api/merchant/income").params.get("shopId"))));
        assertTrue(shows(home, "街角咖啡"));

        menu.performItemClick(null, 4, 4);
        assertEquals("101", awaitStarted(home, VerificatCouponActivity.class).getStringExtra("shopId"));
        menu.performItemClick(null, 0, 0);
        Intent qr = awaitStarted(home, CodetoPictureActivity.class);
        assertEquals("101", qr.getStringExtra("shopId"));
        assertEquals("街角咖啡", qr.getStringExtra("shopname"));
    }
}
