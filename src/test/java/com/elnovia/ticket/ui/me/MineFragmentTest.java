package com.elnovia.ticket.ui.me;

import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.db.im.IMChatList;
import com.elnovia.ticket.db.im.dao.IMChatListDao;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.login.BindThridActivity;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.me.recharge.RechargeActivity;
import com.elnovia.ticket.ui.messagecenter.MessageCenterMainFragmentActivity;
import com.elnovia.ticket.ui.o2o.business.BusinessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** The Me tab, fifth of the main tabs: who is logged in, and its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static String name(MainTabActivity tabs) {
        return ((TextView) tabs.findViewById(R.id.account_mine_name)).getText().toString();
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInExceptForTheSettings() {
        MainTabActivity tabs = open(MainTabActivity.class, null);
        assertEquals(tabs.getString(R.string.account_mine_login), name(tabs));
        assertEquals(View.GONE, tabs.findViewById(R.id.account_mine_unread).getVisibility());
        tabs.findViewById(R.id.account_mine_order).performClick();
        assertNotNull(started(tabs, LoginActivity.class));
        tabs.findViewById(R.id.account_mine_setting).performClick();
        assertNotNull(started(tabs, SettingActivity.class));
    }

    @Test
    public void aLoggedInUserSeesTheirNameAndEachEntryOpensItsScreen() {
        Screens.signIn();
        MainTabActivity tabs = open(MainTabActivity.class, null);
        assertEquals("小票", name(tabs));
        int[] entries = { R.id.account_mine_message, R.id.account_mine_order, R.id.account_mine_discount,
                R.id.account_mine_integrate, R.id.account_mine_spread, R.id.account_mine_recharge };
        Class<?>[] screens = { MessageCenterMainFragmentActivity.class, OrderManagerActivity.class,
                MineDiscountActivity.class, MineIntegrateActivity.class, MineSpreadActivity.class,
                RechargeActivity.class };
        for (int i = 0; i < entries.length; i++) {
            tabs.findViewById(entries[i]).performClick();
            assertNotNull(screens[i].getSimpleName(), started(tabs, screens[i]));
        }
        tabs.findViewById(R.id.account_mine_phone_bind).performClick();
        assertEquals("phone", started(tabs, BindThridActivity.class).getStringExtra("type"));
        assertEquals(View.GONE, tabs.findViewById(R.id.account_mine_business).getVisibility());
        tabs.findViewById(R.id.account_mine_header).performClick();
        assertEquals(Screens.USER_ID,
                started(tabs, PeopleMainActivity.class).getStringExtra("targetUserId"));
        assertNull(started(tabs, LoginActivity.class));
    }

    @Test
    public void aMerchantOpensTheirBusinessHomeFromTheTab() {
        Screens.signIn();
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setUserType(3);
        user.save();
        MainTabActivity tabs = open(MainTabActivity.class, null);
        View entry = tabs.findViewById(R.id.account_mine_business);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertTrue(Screens.texts(entry).contains("商户中心"));
        entry.performClick();
        open(BusinessActivity.class, started(tabs, BusinessActivity.class));
        assertNotNull(Screens.sent(backend, "/api/merchant/shop/list"));
    }

    @Test
    public void unreadChatsShowOnTheTabWhileLoggedIn() {
        Screens.signIn();
        IMChatList chat = new IMChatList();
        chat.setSessionId("30001");
        chat.setUserId("30001");
        chat.setMsgBody("");
        chat.setUnreadCount(3);
        IMChatListDao chats = new IMChatListDao(QBaoApplication.getInstance());
        chats.add(chat);
        try {
            MainTabActivity tabs = open(MainTabActivity.class, null);
            TextView unread = (TextView) tabs.findViewById(R.id.account_mine_unread);
            assertEquals(View.VISIBLE, unread.getVisibility());
            assertEquals("3", unread.getText().toString());
        } finally {
            chats.removeBySessionId("30001"); // the IM database outlives the test
        }
    }
}
