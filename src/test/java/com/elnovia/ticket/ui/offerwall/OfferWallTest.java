package com.elnovia.ticket.ui.offerwall;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Do and track offer-wall tasks: the task wall, a task's detail and claim, my tasks. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    @Test
    public void theWallShowsItsAgreementThenItsTasksAndOpensOne() {
        backend.answer("/api/has/mobile/register/task", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":\"true\"}");
        OfferWallActivity wall = open(OfferWallActivity.class, null);
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) agreement.findViewById(R.id.tv_content)).getText().toString().startsWith("完成任务后"));
        agreement.findViewById(R.id.tv_confirm).performClick();
        assertTrue(PrefsHelper.open("client").getBoolean("isProc", false));

        final ListView tasks = (ListView) ((PullToRefreshListView) wall.findViewById(R.id.pl_offer_wall_list)).getRefreshableView();
        // the header and two tasks
        assertTrue(idleUntil(() -> tasks.getAdapter().getCount() >= 3));
        assertTrue(idleUntil(() -> backend.requests("/api/task/banner/list").size() == 1));
        View first = tasks.getAdapter().getView(1, null, tasks);
        assertEquals("试玩小游戏", ((TextView) first.findViewById(R.id.item_offer_wall_title)).getText().toString());

        tasks.performItemClick(first, 1, 1);
        Intent opened = shadowOf(wall).getNextStartedActivity();
        assertEquals(OfferWallDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("501", opened.getStringExtra("id"));
    }

    @Test
    public void aTaskIsClaimedFromItsDetailAfterItsRule() {
        OfferWallDetailActivity detail = open(OfferWallDetailActivity.class,
                new Intent().putExtra("id", "501").putExtra("type", 258));
        final TextView title = (TextView) detail.findViewById(R.id.offer_wall_title);
        assertTrue(idleUntil(() -> "试玩小游戏".equals(title.getText().toString())));
        assertEquals("501", backend.last("/api/task").params.get("taskId"));

        detail.findViewById(R.id.offer_wall_receive_btn).performClick();
        Dialog rule = ShadowDialog.getLatestDialog();
        assertEquals("每人限领一次", ((TextView) rule.findViewById(R.id.offer_wall_register_dialog_des)).getText().toString());
        rule.findViewById(R.id.offer_wall_register_btn).performClick();
        assertTrue(idleUntil(() -> backend.requests("/api/user/get/task").size() == 1));
        assertEquals("501", backend.last("/api/user/get/task").params.get("taskId"));
        assertTrue(idleUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
        // the app is then fetched from the market, and the detail read again
        Intent market = shadowOf(detail).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", market.getDataString());
        assertTrue(idleUntil(() -> backend.requests("/api/task").size() == 2));
    }

    @Test
    public void myTasksListTheTabsTasksWithWhatEachCanDoNext() {
        MyTaskActivity mine = open(MyTaskActivity.class, null);
        final ListView[] tasks = new ListView[1];
        assertTrue(idleUntil(() -> {
            View list = mine.findViewById(R.id.refreshListView);
            tasks[0] = list == null ? null : (ListView) ((PullToRefreshListView) list).getRefreshableView();
            return tasks[0] != null && tasks[0].getAdapter() != null && tasks[0].getAdapter().getCount() >= 2;
        }));
        assertEquals("0", backend.requests("/api/user/tasks").get(0).params.get("state"));
        int first = tasks[0].getHeaderViewsCount();
        View claimed = tasks[0].getAdapter().getView(first, null, tasks[0]);
        View failed = tasks[0].getAdapter().getView(first + 1, null, tasks[0]);
        assertEquals("任务已领", ((TextView) claimed.findViewById(R.id.item_offer_wall_btn)).getText().toString());
        assertEquals("任务失败", ((TextView) failed.findViewById(R.id.item_offer_wall_btn)).getText().toString());

        // a claimed task uploads its voucher; a failed one shows why
        claimed.findViewById(R.id.item_offer_wall_fail_btn).performClick();
        Intent upload = shadowOf(mine).getNextStartedActivity();
        assertEquals(UploadVoucherActivity.class.getName(), upload.getComponent().getClassName());
        failed.findViewById(R.id.item_offer_wall_fail_btn).performClick();
        assertTrue(idleUntil(() -> backend.requests("/api/task/fail/msg").size() == 1));
        assertEquals("503", backend.last("/api/task/fail/msg").params.get("taskId"));
        assertTrue(idleUntil(() -> {
            Dialog reason = ShadowDialog.getLatestDialog();
            return reason != null && reason.findViewById(R.id.offer_wallfail_dialog_des) != null
                    && "截图不清晰，请重新上传".equals(((TextView) reason.findViewById(R.id.offer_wallfail_dialog_des)).getText().toString());
        }));
    }

    @Test
    public void aPhoneIsRegisteredWithAnSmsCodeBeforeATaskOpens() {
        OfferWallCodeActivity code = open(OfferWallCodeActivity.class,
                new Intent().putExtra("id", "501"));
        code.findViewById(R.id.offer_wall_verifiy_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requests("/cas/sms/code/send/api").size());

        ((EditText) code.findViewById(R.id.offer_wall_phone_edit)).setText("13800000000");
        code.findViewById(R.id.offer_wall_verifiy_code).performClick();
        assertTrue(idleUntil(() -> "短信验证码已发送到手机".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("task", backend.last("/cas/sms/code/send/api").params.get("biz"));
        // no second code while the countdown runs
        assertTrue(idleUntil(() -> code.findViewById(R.id.offer_wall_verifiy_code).getVisibility() == View.GONE));

        ((EditText) code.findViewById(R.id.offer_wall_ver_edit)).setText("123456");
        code.findViewById(R.id.offer_wall_verifiy_confrim).performClick();
        assertTrue(idleUntil(code::isFinishing));
        BackendStub.Recorded sent = backend.last("/api/mobile/register/task");
        assertEquals("13800000000", sent.params.get("mobileNo"));
        assertEquals("123456", sent.params.get("smsCode"));
        assertEquals("true", PrefsHelper.open("client").getString("isregister", ""));
        Intent task = shadowOf(code).getNextStartedActivity();
        assertEquals(OfferWallDetailActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("501", task.getStringExtra("id"));
    }

    @Test
    public void theQuestionnaireTakesTheAgeFromItsWheelAndWantsEveryAnswer() {
        OfferWallActivity wall = open(OfferWallActivity.class, null);
        final String[][] answers = new String[1][];
        OfferWallDialogHelper.create(wall).showQuestionnaireDialog(new OfferWallDialogHelper.OfferWallCallback() {
            @Override
            public void onSelected(String... strings) {
                answers[0] = strings;
            }

            @Override
            public void onCancel() {
            }
        });
        Dialog questionnaire = ShadowDialog.getLatestDialog();
        TextView age = (TextView) questionnaire.findViewById(R.id.offer_wall_question_age_tv);
        age.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView ages = (WheelView) picker.findViewById(R.id.wheel_prov_dialog);
        assertEquals("12", ages.getSelectionItem());
        // the wheel selects the row tapped
        ages.performItemClick(ages.getAdapter().getView(13, null, ages), 13, 13);
        assertEquals("25", ages.getSelectionItem());
        picker.findViewById(R.id.wheel_comfir_tv).performClick();
        assertEquals("25", age.getText().toString());

        // no area chosen: nothing is answered
        questionnaire.findViewById(R.id.offer_wall_question_confrim).performClick();
        assertEquals(null, answers[0]);
        assertTrue(questionnaire.isShowing());
    }

    @Test
    public void aQuestionnairePageClosesOnItsSuccessAddress() {
        QusetionHtmlActivity page = open(QusetionHtmlActivity.class,
                new Intent().putExtra("url", backend.url("/m/questionnaire/502")).putExtra("title", "问卷"));
        WebView web = (WebView) page.findViewById(R.id.webview);
        assertEquals(backend.url("/m/questionnaire/502"), shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, backend.url("/m/questionnaire/502?page=2")));
        assertFalse(page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(web, backend.url("/m/questionnaire/task/success?id=502")));
        assertTrue(page.isFinishing());
        assertEquals("任务成功", ShadowToast.getTextOfLatestToast());
    }
}
