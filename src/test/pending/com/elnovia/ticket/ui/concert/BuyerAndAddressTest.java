package com.elnovia.ticket.ui.concert;

import static com.elnovia.ticket.ui.show.ShowsScreens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.IDInfo;
import com.elnovia.ticket.ui.show.ShowsScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.BackendStub;

/** The order's buyers (one ID per ticket when the show asks for it) and its delivery address. */
@RunWith(RobolectricTestRunner.class)
public class BuyerAndAddressTest {

    private BackendStub backend;
    private ActivityController<?> controller;

    @Before
    public void setUp() {
        backend = BackendStub.start();
        ShowsScreens.signIn();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        backend.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oneBuyerPerTicketIsReturnedToTheOrder() {
        ConcertOrderInfo order = new ConcertOrderInfo();
        order.setCount(2);
        order.setRealNameLimitNum(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageIDActivity.class);
        intent.putExtra("isEditing", false);
        intent.putExtra("coi", order);
        controller = Robolectric.buildActivity(ManageIDActivity.class, intent).setup();
        Activity screen = (Activity) controller.get();
        final ListView list = (ListView) screen.findViewById(R.id.list_address);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2));

        list.setItemChecked(0, true);
        screen.findViewById(R.id.tv_save_address).performClick();
        assertEquals("请选择2位购票人", ShadowToast.getTextOfLatestToast());

        list.setItemChecked(1, true);
        screen.findViewById(R.id.tv_save_address).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        ArrayList<IDInfo> ids = (ArrayList<IDInfo>) Shadows.shadowOf(screen).getResultIntent().getSerializableExtra("list");
        assertEquals("id1", ids.get(0).getId());
        assertEquals("id2", ids.get(1).getId());
    }

    @Test
    public void aPickedAddressIsReturnedToTheOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageAddressActivity.class);
        controller = Robolectric.buildActivity(ManageAddressActivity.class, intent).setup();
        Activity screen = (Activity) controller.get();
        final ListView list = (ListView) screen.findViewById(R.id.list_address);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() > 0));
        assertEquals("1", backend.last("/user/get/addr").params.get("type"));
        assertEquals("10086", backend.last("/user/get/addr").params.get("id"));

        list.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        Intent picked = Shadows.shadowOf(screen).getResultIntent();
        assertEquals("张三", picked.getStringExtra("user_name"));
        assertEquals("13800000000", picked.getStringExtra("user_phone"));
        assertTrue(screen.isFinishing());
    }
}
