package com.elnovia.ticket.ui.activities;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.HtmlViewConfig;
import com.elnovia.ticket.model.activities.ActivityItemInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.cinema.HTMLViewerActivity;
import com.elnovia.ticket.ui.cinema.SignUpWebViewActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Activities: the list of one type, an activity's detail and its sign-up form, the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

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

    private Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void theListOpensANoticeAsAPageAndAnEventAsItsDetail() {
        BigSaleTicketActivity screen = Screens.open(BigSaleTicketActivity.class, to(BigSaleTicketActivity.class).putExtra("type", ActivityItemInfo.ACTIVITY_TYPE_REGISTER));
        final ListView list = (ListView) ((PullToRefreshListView) screen.findViewById(R.id.ptrlv_big_sale_ticket)).getRefreshableView();
        assertTrue(idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2));
        assertEquals("3", backend.last("/api/activity/list").params.get("type"));

        screen.onItemClick(list, null, 1, 1);
        Intent page = started(screen, HTMLViewerActivity.class);
        assertEquals("/m/shows/notice.html", ((HtmlViewConfig) page.getSerializableExtra("html_view_config")).getUrl());
        screen.onItemClick(list, null, 0, 0);
        assertEquals("act1", started(screen, ActivityDetailActivity.class).getStringExtra("activity_id"));
    }

    @Test
    public void pullingUpTheListAsksForTheNextPage() {
        BigSaleTicketActivity screen = Screens.open(BigSaleTicketActivity.class, to(BigSaleTicketActivity.class));
        assertTrue(idleUntil(() -> backend.last("/api/activity/list") != null));
        assertEquals("1", backend.last("/api/activity/list").params.get("pageIndex"));
        Screens.settle();
        int asked = backend.requests("/api/activity/list").size();
        screen.onPullUpToRefresh(null);
        assertTrue(idleUntil(() -> backend.requests("/api/activity/list").size() > asked));
        assertEquals("2", backend.last("/api/activity/list").params.get("pageIndex"));
    }

    @Test
    public void signingUpOpensTheFormWhichSendsNameAndPhone() {
        ActivityDetailActivity detail = Screens.open(ActivityDetailActivity.class, to(ActivityDetailActivity.class).putExtra("activity_id", "act1"));
        final TextView applied = (TextView) detail.findViewById(R.id.tv_apply_num);
        assertTrue(idleUntil(() -> "128".equals(applied.getText().toString())));
        assertEquals("act1", backend.last("/api/activity/get").params.get("id"));

        detail.findViewById(R.id.tv_register).performClick();
        Intent form = started(detail, EnrollActivity.class);
        assertNotNull(form);
        EnrollActivity enroll = Screens.open(EnrollActivity.class, form);
        enroll.findViewById(R.id.tv_enroll).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/api/signup"));

        ((EditText) enroll.findViewById(R.id.et_name)).setText(" 张三 ");
        ((EditText) enroll.findViewById(R.id.et_phone)).setText("13800000000");
        enroll.findViewById(R.id.tv_enroll).performClick();
        assertTrue(idleUntil(() -> enroll.isFinishing()));
        BackendStub.Recorded sent = backend.last("/api/signup");
        assertEquals("act1", sent.params.get("activityId"));
        assertEquals("张三", sent.params.get("userName"));
        assertEquals("13800000000", sent.params.get("phoneNum"));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dailySignInOpensTheSignInPageOnceItIsLoaded() {
        SignFirstStepActivity screen = Screens.open(SignFirstStepActivity.class, to(SignFirstStepActivity.class));
        final TextView sign = (TextView) screen.findViewById(R.id.tv_sign);
        assertTrue(idleUntil(() -> sign.isEnabled()));

        sign.performClick();
        Intent page = started(screen, SignUpWebViewActivity.class);
        assertEquals("/m/shows/sign.html", page.getStringExtra("url"));
        assertTrue(screen.isFinishing());
    }
}
