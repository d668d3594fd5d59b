package com.elnovia.ticket.ui.concert;

import static com.elnovia.ticket.testing.Screens.follow;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.concert.ConcertOrderInfo;
import com.elnovia.ticket.model.concert.ConcertSeatInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.order.ConcertPayConfirmActivity;
import com.elnovia.ticket.ui.pay.PayConfirmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubs.server.BackendStub;

/** Filling in the order: the delivery address, one buyer's ID per ticket and the invoice go with the confirmed order. */
@RunWith(RobolectricTestRunner.class)
public class BuyerAndAddressTest {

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

    /** Opens the screen the intent names as a sub-screen of from, runs pick on it and hands its result back. */
    private Activity pickIn(Activity from, Class<?> screen, java.util.function.Consumer<Activity> pick) {
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        Activity sub = follow(asked.intent);
        pick.accept(sub);
        ShadowActivity shadow = Shadows.shadowOf(sub);
        assertTrue(sub.isFinishing());
        Shadows.shadowOf(from).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
        return sub;
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.list_address);
    }

    @Test
    public void addressBuyersAndInvoiceGoWithTheConfirmedOrder() {
        backend.answer("/user/get/addr", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{\"listData\":["
                + "{\"id\":\"a1\",\"name\":\"张三\",\"phoneNo\":\"13800000000\",\"province\":\"上海\",\"city\":\"上海\",\"area\":\"黄浦区\",\"addrInfo\":\"中山路12号\"},"
                + "{\"id\":\"a2\",\"name\":\"李四\",\"phoneNo\":\"13900000000\",\"province\":\"北京\",\"city\":\"北京\",\"area\":\"东城区\",\"addrInfo\":\"长安街1号\"}]}}");
        // The order as the price screen hands it on: delivery still open, one ID per ticket, a company invoice.
        ConcertOrderInfo order = new ConcertOrderInfo();
        order.setOrderId("so1");
        order.setPerformanceId("s1");
        order.setSupportMail(1);
        order.setIsRealName(1);
        order.setRealNameLimitNum(1);
        order.setCount(2);
        order.setTotalPrice(176000);
        order.setLastTime(900);
        order.setInvoiceType(2);
        order.setInvoiceTitle("示例公司");
        order.setConcertSeatInfos(new ArrayList<ConcertSeatInfo>());
        final Activity confirm = follow(new Intent(RuntimeEnvironment.getApplication(), ConcertPayConfirmActivity.class)
                .putExtra("concert_order_info", order));
        final TextView address = (TextView) confirm.findViewById(R.id.tv_user_address);
        assertTrue(idleUntil(() -> address.getText().toString().contains("中山路12号")));
        assertEquals("1", backend.last("/user/get/addr").params.get("type"));

        // Another address is picked from the user's list.
        confirm.findViewById(R.id.rl_default_user_address).performClick();
        pickIn(confirm, ManageAddressActivity.class, screen -> {
            assertTrue(idleUntil(() -> list(screen).getAdapter().getCount() == 2));
            list(screen).performItemClick(null, 1, 1);
        });
        assertEquals("北京 北京 东城区 长安街1号", address.getText().toString());

        // Two buyers for two tickets.
        confirm.findViewById(R.id.rl_add_real_id).performClick();
        pickIn(confirm, ManageIDActivity.class, screen -> {
            assertTrue(idleUntil(() -> list(screen).getAdapter().getCount() == 2));
            list(screen).setItemChecked(0, true);
            list(screen).setItemChecked(1, true);
            screen.findViewById(R.id.tv_save_address).performClick();
        });

        confirm.findViewById(R.id.ll_pay_commit).performClick();
        assertTrue(idleUntil(() -> started(confirm, PayConfirmActivity.class) != null));
        BackendStub.Recorded sent = backend.last("/api/add/third/show/order");
        assertEquals("so1", sent.params.get("orderId"));
        assertEquals("id1,id2", sent.params.get("contactIds"));
        assertEquals("1", sent.params.get("deliveryType"));
        assertEquals("李四", sent.params.get("userName"));
        assertEquals("13900000000", sent.params.get("phoneNo"));
        assertEquals("北京 北京 东城区 长安街1号", sent.params.get("userAddr"));
        assertEquals("1", sent.params.get("needInvoice"));
        assertEquals("2", sent.params.get("invoiceType"));
        assertEquals("示例公司", sent.params.get("invoiceTitle"));
    }

    @Test
    public void eachTicketNeedsItsBuyerAndANewBuyerIsSavedAndListed() {
        ConcertOrderInfo order = new ConcertOrderInfo();
        order.setCount(2);
        order.setRealNameLimitNum(1);
        final Activity buyers = follow(new Intent(RuntimeEnvironment.getApplication(), ManageIDActivity.class)
                .putExtra("isEditing", false).putExtra("coi", order));
        assertTrue(idleUntil(() -> list(buyers).getAdapter().getCount() == 2));
        list(buyers).setItemChecked(0, true);
        buyers.findViewById(R.id.tv_save_address).performClick();
        assertEquals("请选择2位购票人", ShadowToast.getTextOfLatestToast());
        assertTrue(!buyers.isFinishing());

        // "添加" opens the form for a new buyer; a missing ID number is refused before anything is sent.
        buyers.findViewById(R.id.tbl_title).findViewById(R.id.ll_right_main).performClick();
        final int asked = backend.requests("/user/frequent/contact").size();
        pickIn(buyers, AddIdActivity.class, form -> {
            ((EditText) form.findViewById(R.id.et_user_name)).setText("王五");
            form.findViewById(R.id.tv_save_address).performClick();
            assertEquals("证件号不能为空", ShadowToast.getTextOfLatestToast());
            assertEquals(asked, backend.requests("/user/frequent/contact").size());
            ((EditText) form.findViewById(R.id.et_idcard_phone)).setText("110101199202021234");
            form.findViewById(R.id.tv_save_address).performClick();
            assertTrue(idleUntil(form::isFinishing));
        });
        BackendStub.Recorded saved = backend.requests("/user/frequent/contact").get(asked);
        assertEquals("王五", saved.params.get("realName"));
        assertEquals("1", saved.params.get("idType"));
        assertEquals("110101199202021234", saved.params.get("idNumber"));
        // Back on the list, the buyers are asked for again.
        assertTrue(idleUntil(() -> backend.requests("/user/frequent/contact").size() == asked + 2));
    }

    @Test
    public void aNewAddressNeedsANameAndARegionPickedFromItsList() {
        final Activity form = follow(new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class));
        // The signed-in user's phone is filled in; the name is still missing.
        assertEquals("13800000000", ((TextView) form.findViewById(R.id.et_user_phone)).getText().toString());
        form.findViewById(R.id.tv_save_address).performClick();
        assertEquals("收件人姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_user_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_user_address)).setText("中山路12号");
        form.findViewById(R.id.tv_save_address).performClick();
        assertEquals("省市区信息不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/user/add/addr").isEmpty());

        // The province opens the region list, which hands back the position picked.
        form.findViewById(R.id.tv_province).performClick();
        Intent regions = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(1, regions.getIntExtra("selected_type", 0));
        ArrayList<String> provinces = new ArrayList<String>(java.util.Arrays.asList("北京市", "上海市"));
        Activity picker = follow(new Intent(regions).putStringArrayListExtra("selected_item", provinces));
        list(picker).performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        assertEquals(1, Shadows.shadowOf(picker).getResultIntent().getIntExtra("selected_item", -1));
    }
}
