package com.elnovia.ticket.ui.o2o.finance;

import static com.elnovia.ticket.testing.Screens.awaitStarted;
import static com.elnovia.ticket.testing.Screens.awaitStartedForResult;
import static com.elnovia.ticket.testing.Screens.dialogShows;
import static com.elnovia.ticket.testing.Screens.follow;
import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static com.elnovia.ticket.testing.Screens.toast;
import static com.elnovia.ticket.ui.o2o.O2oScreens.filter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStub;

/** A merchant's money: the flows, a withdrawal with the SMS code, the withdrawal records. */
@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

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

    private static ListView rows(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.refreshListView)).getRefreshableView();
    }

    @Test
    public void seeTheFlowsAndOneOfThem() {
        final FinanceManagerActivity finance = open(FinanceManagerActivity.class,
                new Intent().putExtra("type", 1).putExtra("shopId", "101"));
        assertTrue(idleUntil(() -> backend.last("/user/tpay/asset/flows") != null && shows(finance, "+¥42.50")
                && shows(finance, "3560.00")));
        assertTrue(shows(finance, "到店付"));
        assertEquals("101", backend.last("/user/tpay/asset/flows").params.get("storeId"));
        assertEquals("2", backend.last("/user/tpay/asset/account").params.get("accountType"));
        Tap.tap(finance.findViewById(R.id.freeze_time));
        assertTrue(dialogShows("资金入账日起，冻结周期内不可提现"));
        ShadowDialog.getLatestDialog().dismiss();

        rows(finance).performItemClick(null, rows(finance).getHeaderViewsCount(), 0);
        final FinanceDetailActivity detail = follow(awaitStarted(finance, FinanceDetailActivity.class));
        assertTrue(idleUntil(() -> shows(detail, "T9001")));
        assertEquals("3001", backend.last("/user/tpay/asset/flow").params.get("id"));

        finance.findViewById(R.id.top_look_all_finance).performClick();
        final FinanceAllActivity all = follow(awaitStarted(finance, FinanceAllActivity.class));
        assertTrue(idleUntil(() -> backend.requests("/user/tpay/asset/flows").size() > 1 && shows(all, "+¥42.50")));
        assertEquals("7", backend.last("/user/tpay/asset/flows").params.get("day"));
        int loads = backend.requests("/user/tpay/asset/flows").size();
        filter(all, "近7天", 1);
        assertTrue(idleUntil(() -> backend.requests("/user/tpay/asset/flows").size() > loads));
        assertEquals("30", backend.last("/user/tpay/asset/flows").params.get("day"));
    }

    @Test
    public void withdrawWithTheSmsCode() {
        final FinanceManagerActivity finance = open(FinanceManagerActivity.class,
                new Intent().putExtra("type", 1).putExtra("shopId", "101"));
        assertTrue(idleUntil(() -> shows(finance, "3432.00")));
        finance.findViewById(R.id.withdraw).performClick();
        Intent start = awaitStarted(finance, ShopWithdrawActivity.class);
        assertEquals(343200, start.getLongExtra("withdrawAmount", 0));

        final ShopWithdrawActivity withdraw = follow(start);
        assertTrue(idleUntil(() -> shows(withdraw, "招商银行")));
        assertFalse(withdraw.findViewById(R.id.comfirm_withdraw).isEnabled());
        ((EditText) withdraw.findViewById(R.id.amount_et)).setText("100");
        Tap.tap(withdraw.getWindow().getDecorView(), "确认提现");
        ShadowActivity.IntentForResult codeStart = awaitStartedForResult(withdraw, WithdrawCodeActivity.class);
        assertEquals("10000", backend.last("/user/withdrawals/before").params.get("amount"));
        assertEquals(103, codeStart.requestCode);
        assertEquals("13800000000", codeStart.intent.getStringExtra("phone"));

        final WithdrawCodeActivity code = follow(codeStart.intent);
        code.findViewById(R.id.get_verifiy_code).performClick();
        assertTrue(idleUntil(() -> "短信验证码已发送到手机".equals(toast())
                && backend.last("/cas/sms/code/send/api") != null));
        assertEquals("withdraw", backend.last("/cas/sms/code/send/api").params.get("biz"));
        ((EditText) code.findViewById(R.id.verification_code)).setText("246810");
        ((EditText) code.findViewById(R.id.trade_pwd)).setText("135790");
        code.findViewById(R.id.title_bar).findViewById(R.id.ll_right_main).performClick();
        assertTrue(code.isFinishing());

        shadowOf(withdraw).receiveResult(codeStart.intent, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        Intent success = awaitStarted(withdraw, WithdrawSuccessActivity.class);
        BackendStub.Recorded sent = backend.last("/user/withdrawals/b");
        assertEquals("c1", sent.params.get("bundBankId"));
        assertEquals("10000", sent.params.get("amount"));
        assertEquals("246810", sent.params.get("verifyCode"));
        assertNotNull(sent.params.get("tradePwd"));
        assertFalse("135790".equals(sent.params.get("tradePwd")));
        assertTrue(shows(follow(success), "招商银行"));
    }

    @Test
    public void aWithdrawalPastTheBalanceIsCutToTheMaximum() {
        backend.answer("/user/withdrawals/before", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\","
                + "\"data\":{\"charges\":200,\"maxWithdrawAmount\":9800,\"balanceCondition\":false}}");
        final ShopWithdrawActivity withdraw = open(ShopWithdrawActivity.class, new Intent().putExtra("withdrawAmount", 10000L));
        final EditText amount = (EditText) withdraw.findViewById(R.id.amount_et);
        amount.setText("100");
        Tap.tap(withdraw.getWindow().getDecorView(), "确认提现");
        assertTrue(idleUntil(() -> dialogShows("账户剩余金额不足以支取提现手续费2,当前最大可提现金额为98")));
        assertNull(started(withdraw, WithdrawCodeActivity.class));

        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.confirm).performClick();
        assertEquals("98", amount.getText().toString());
        Intent codeStart = awaitStartedForResult(withdraw, WithdrawCodeActivity.class).intent;

        WithdrawCodeActivity code = follow(codeStart);
        code.findViewById(R.id.title_bar).findViewById(R.id.ll_right_main).performClick();
        assertEquals(code.getString(R.string.str_input_verification_code), toast());
        assertFalse(code.isFinishing());
    }

    @Test
    public void withdrawalRecordsAndOneOfThem() {
        final WithdrawRecordListActivity records = open(WithdrawRecordListActivity.class, new Intent());
        assertTrue(idleUntil(() -> backend.last("/user/user/withdrawals") != null && shows(records, "招商银行")));
        assertEquals("withdrawals", backend.last("/user/tpay/asset/flow/terms").params.get("source"));
        assertEquals("7", backend.last("/user/user/withdrawals").params.get("day"));
        int loads = backend.requests("/user/user/withdrawals").size();
        filter(records, "近7天", 1);
        assertTrue(idleUntil(() -> backend.requests("/user/user/withdrawals").size() > loads));
        assertEquals("30", backend.last("/user/user/withdrawals").params.get("day"));

        rows(records).performItemClick(null, rows(records).getHeaderViewsCount(), 0);
        final WithdrawDetailActivity detail = follow(awaitStarted(records, WithdrawDetailActivity.class));
        assertTrue(idleUntil(() -> shows(detail, "尾号6789")));
        assertEquals("w1", backend.last("/user/withdrawals").params.get("id"));
    }

    @Test
    public void pickAnotherCardToWithdrawTo() {
        final ShopWithdrawActivity withdraw = open(ShopWithdrawActivity.class, new Intent().putExtra("withdrawAmount", 10000L));
        assertTrue(idleUntil(() -> shows(withdraw, "招商银行")));
        Tap.tap(withdraw.getWindow().getDecorView(), "招商银行");
        ShadowActivity.IntentForResult pick = awaitStartedForResult(withdraw, BankWithdrawActivity.class);
        assertEquals(104, pick.requestCode);

        final BankWithdrawActivity cards = follow(pick.intent);
        final ViewGroup list = (ViewGroup) cards.findViewById(R.id.bank_layout);
        assertTrue(idleUntil(() -> list.getChildCount() == 2));
        list.getChildAt(1).performClick();
        assertTrue(cards.isFinishing());
        shadowOf(withdraw).receiveResult(pick.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        assertTrue(shows(withdraw, "工商银行"));
        assertTrue(shows(withdraw, "尾号4321储蓄卡"));
    }
}
