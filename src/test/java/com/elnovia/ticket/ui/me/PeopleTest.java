package com.elnovia.ticket.ui.me;

import static com.elnovia.ticket.testing.Screens.dialog;
import static com.elnovia.ticket.testing.Screens.filledList;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.sent;
import static com.elnovia.ticket.testing.Screens.settle;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.chat.BlackListManager;
import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStub;

/** One's own page (nickname, signature), and other people: follow, block, report, contacts. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    private static final String OTHER = "30003";

    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
        Screens.signIn();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private PeopleMainActivity page(String userId) {
        PeopleMainActivity page = open(PeopleMainActivity.class, new Intent().putExtra("targetUserId", userId));
        settle();
        assertEquals(userId, backend.last("/user/user/get").params.get("queryUserId"));
        return page;
    }

    /** Finishes a screen opened for a result and hands its result to the page. */
    private static void returnTo(PeopleMainActivity page, Intent sent, Activity done) {
        shadowOf(page).receiveResult(sent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void editsTheNicknameFromOnesOwnPage() {
        PeopleMainActivity page = page(Screens.USER_ID);
        page.findViewById(R.id.name_edit_img).performClick();
        Intent intent = started(page, NickNameActivity.class);
        assertEquals("小票", intent.getStringExtra("nickName"));

        NickNameActivity nick = open(NickNameActivity.class, intent);
        nick.findViewById(R.id.clear_img).performClick();
        nick.findViewById(R.id.ll_right_main).performClick();
        assertEquals("请输入昵称", toast());
        ((EditText) nick.findViewById(R.id.nickname)).setText("大票");
        nick.findViewById(R.id.ll_right_main).performClick();
        assertTrue(idleUntil(nick::isFinishing));
        assertEquals("大票", backend.last("/user/update/nick/name").params.get("nickName"));
        assertEquals("大票", new LoginSuccessInfo().getNickName());

        int loads = backend.requests("/user/user/get").size();
        returnTo(page, intent, nick);
        settle();
        assertEquals(loads + 1, backend.requests("/user/user/get").size());
    }

    @Test
    public void editsTheSignatureFromOnesOwnPage() {
        PeopleMainActivity page = page(Screens.USER_ID);
        Tap.tap(page.getWindow().getDecorView(), "爱看电影");
        Intent intent = started(page, SignActivity.class);
        assertEquals("爱看电影", intent.getStringExtra("sign"));

        SignActivity sign = open(SignActivity.class, intent);
        EditText text = (EditText) sign.findViewById(R.id.sign_txt);
        assertEquals("26", ((TextView) sign.findViewById(R.id.remainder)).getText().toString());
        text.setText("");
        sign.findViewById(R.id.ll_right_main).performClick();
        assertEquals("请输入签名", toast());
        text.setText("周末看电影");
        sign.findViewById(R.id.ll_right_main).performClick();
        assertTrue(idleUntil(sign::isFinishing));
        assertEquals("周末看电影", backend.last("/user/update/signature").params.get("signature"));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
    }

    @Test
    public void editsTheInterestsFromOnesOwnPage() {
        PeopleMainActivity page = page(Screens.USER_ID);
        Tap.tap(page.getWindow().getDecorView(), "电影");
        settle();
        GridView others = (GridView) dialog().findViewById(R.id.un_selected_gv);
        others.performItemClick(null, 0, 0);
        Tap.tap(dialog().getWindow().getDecorView(), page.getString(R.string.account_confirm));
        assertEquals("1,2", sent(backend, "/user/update/hobby").params.get("hobbies"));
    }

    @Test
    public void interestsPickedThenClosedAreNotKept() {
        PeopleMainActivity page = page(Screens.USER_ID);
        Tap.tap(page.getWindow().getDecorView(), "电影");
        settle();
        ((GridView) dialog().findViewById(R.id.un_selected_gv)).performItemClick(null, 0, 0);
        dialog().findViewById(R.id.close).performClick();
        Tap.tap(page.getWindow().getDecorView(), "电影");
        settle();
        assertEquals(1, ((GridView) dialog().findViewById(R.id.selected_gv)).getAdapter().getCount());
    }

    @Test
    public void followsAndUnfollowsSomeone() {
        PeopleMainActivity page = page(OTHER);
        page.findViewById(R.id.attention).performClick();
        assertEquals(OTHER, sent(backend, "/api/add/follow/social").params.get("userId"));
        assertEquals("添加关注成功", toast());

        backend.answer("/user/user/get", "{\"success\":true,\"responseCode\":1000,\"data\":"
                + "{\"userId\":\"30003\",\"nickName\":\"路人乙\",\"isFollowed\":true}}");
        page = page(OTHER);
        page.findViewById(R.id.attention).performClick();
        assertEquals(OTHER, sent(backend, "/api/delete/follow").params.get("userId"));
        assertEquals("取消关注成功", toast());
    }

    @Test
    public void blocksSomeoneAndUnblocksThemFromTheBlacklist() {
        PeopleMainActivity page = page(OTHER);
        page.findViewById(R.id.ll_right_main).performClick();
        dialog().findViewById(R.id.defriend).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        assertEquals(OTHER, sent(backend, "/im/add/black").params.get("userId"));
        assertTrue(BlackListManager.getInstance().isBlack(OTHER));

        BlacklistActivity blacklist = open(BlacklistActivity.class, null);
        ListView list = filledList(blacklist);
        View row = list.getAdapter().getView(0, null, list);
        Tap.tap(row.findViewById(R.id.avatar));
        assertEquals("10002", started(blacklist, PeopleMainActivity.class).getStringExtra("targetUserId"));
        Tap.tap(row, blacklist.getString(R.string.account_remove_black));
        assertEquals("10002", sent(backend, "/im/delete/black").params.get("userId"));
        assertEquals("取消拉黑成功", toast());
    }

    @Test
    public void reportsSomeone() {
        PeopleMainActivity page = page(OTHER);
        page.findViewById(R.id.ll_right_main).performClick();
        dialog().findViewById(R.id.report).performClick();
        settle();
        GridView types = (GridView) dialog().findViewById(R.id.report_gv);
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        dialog().findViewById(R.id.ok).performClick();
        BackendStub.Recorded report = sent(backend, "/api/add/report/v/11");
        assertEquals(OTHER, report.params.get("reportUserId"));
        assertEquals("1", report.params.get("reportAccess"));
    }

    @Test
    public void listsFollowsAndFansAndSendsStrangersToTheLogin() {
        PeopleMainActivity page = page(Screens.USER_ID);
        Tap.tap(page.getWindow().getDecorView(), "粉丝");
        Intent intent = started(page, ContactActivity.class);
        assertEquals(1, intent.getIntExtra("index", -1));
        ContactActivity contacts = open(ContactActivity.class, intent);
        settle();
        assertEquals(Screens.USER_ID, backend.last("/api/fans/list").params.get("userId"));
        assertEquals(Screens.USER_ID, backend.last("/api/follow/list/social").params.get("userId"));
        assertTrue(shows(contacts, "粉丝(1)"));
        contacts.findViewById(R.id.ll_right_main).performClick();
        assertNotNull(started(contacts, BlacklistActivity.class));

        com.elnovia.ticket.QBaoApplication.getInstance().setLoggedIn(false);
        page = page(OTHER);
        page.findViewById(R.id.attention).performClick();
        assertNotNull(started(page, LoginActivity.class));
    }
}
