package com.elnovia.ticket.ui.o2o.coupon;

import static com.elnovia.ticket.testing.Screens.awaitStarted;
import static com.elnovia.ticket.testing.Screens.dialogShows;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** Coupons: claiming one in the coupon centre, the user's own coupons and redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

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

    /** The shown page of the given type among the fragments under this one. */
    private static Fragment page(List<Fragment> fragments, Class<?> type, int argType) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getArguments().getInt("type") == argType) {
                return f;
            }
        }
        return null;
    }

    private static ListView rows(Fragment page) {
        return ((PullToRefreshListView) page.getView().findViewById(R.id.refreshListView)).getRefreshableView();
    }

    @Test
    public void claimACouponInTheCentre() {
        final FragmentActivity centre = open(CouponCenterActivity.class, new Intent().putExtra("index", 0));
        final Fragment all = page(centre.getSupportFragmentManager().getFragments(), CouponCenterFragment.class, -1);
        assertNotNull(all);
        assertTrue(idleUntil(() -> rows(all).getChildCount() > rows(all).getHeaderViewsCount()
                && shows(centre, "满100减20")));
        assertTrue(backend.requests("/api/shop/bill/center/list").stream()
                .anyMatch(r -> "-1".equals(r.params.get("billType"))));

        // the second coupon is claimed already: its use label opens the films
        Tap.tap(rows(all).getChildAt(rows(all).getHeaderViewsCount() + 1), "立即使用");
        assertEquals(1, awaitStarted(centre, MainTabActivity.class).getIntExtra("tab_change", -1));

        View row = rows(all).getChildAt(rows(all).getHeaderViewsCount());
        int loads = backend.requests("/api/shop/bill/center/list").size();
        Tap.tap(row, "点击领取");
        assertTrue(idleUntil(() -> "领券成功！感谢您的参与".equals(toast())));
        assertEquals("5001", backend.last("/api/shop/bill/center/binding").params.get("billid"));
        assertTrue(idleUntil(() -> backend.requests("/api/shop/bill/center/list").size() > loads));

        new LoginSuccessInfo().clear();
        Tap.tap(rows(all).getChildAt(rows(all).getHeaderViewsCount()), "点击领取");
        assertTrue(dialogShows("请先前往“我的-设置”中绑定手机号"));
        assertEquals(1, backend.requests("/api/shop/bill/center/binding").size());
    }

    @Test
    public void myCouponsAndRedeemingACode() {
        final FragmentActivity mine = open(MineCouponActivity.class, new Intent());
        final Fragment[] unused = new Fragment[1];
        assertTrue(idleUntil(() -> {
            for (Fragment tab : mine.getSupportFragmentManager().getFragments()) {
                if (tab instanceof CouponTabFragment) {
                    unused[0] = page(tab.getChildFragmentManager().getFragments(), CouponListFragment.class, 0);
                }
            }
            return unused[0] != null && shows(mine, "未使用(1)") && shows(mine, "满30减5");
        }));
        assertEquals("0", backend.requests("/api/bill/center/userz/list").get(0).params.get("type"));

        EditText code = (EditText) unused[0].getView().findViewById(R.id.discount_id);
        View use = unused[0].getView().findViewById(R.id.use);
        Tap.tap(use);
        assertEquals("请输入优惠券密码", toast());

        backend.answer("/api/binding/code", "{\"success\":false,\"responseCode\":5002,\"errorMsg\":\"券码不存在\"}");
        code.setText("WRONG0001");
        Tap.tap(use);
        assertTrue(idleUntil(() -> "券码不存在".equals(toast())));
        assertEquals("WRONG0001", backend.last("/api/binding/code").params.get("billCode"));
        assertEquals("WRONG0001", code.getText().toString());

        backend.reset("/api/binding/code");
        code.setText(" QB2024 ");
        Tap.tap(use);
        assertTrue(idleUntil(() -> "兑换成功".equals(toast())));
        assertEquals("QB2024", backend.last("/api/binding/code").params.get("billCode"));
        assertEquals("", code.getText().toString());
    }
}
