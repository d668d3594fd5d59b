package com.elnovia.ticket.ui.offerwall;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.api.ApiEndpoints;
import com.elnovia.ticket.model.offerwall.UserQuestionInfo;
import com.elnovia.ticket.service.receiver.JumpToPageReceiver;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BackendStub;

/** The offer wall's lists: tasks by type and sort, questionnaire tasks, reward history, search. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallListsTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static ListView listOf(android.app.Activity screen, int id) {
        return (ListView) ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    @Test
    public void tasksOfATypeAreListedAndTheChosenSortRestartsThem() {
        OfferWallListActivity list = open(OfferWallListActivity.class, new Intent().putExtra("id", "1"));
        final ListView tasks = listOf(list, R.id.pl_offer_wall_list);
        assertTrue(idleUntil(() -> tasks.getAdapter().getCount() == 2));
        assertEquals("1", backend.last("/api/tasks").params.get("taskType"));
        final TextView type = (TextView) list.findViewById(R.id.tv_offer_wall_type);
        assertTrue(idleUntil(() -> "下载任务".equals(type.getText().toString())));

        list.findViewById(R.id.ll_offer_wall_area).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView sorts = (ListView) ((PullToRefreshListView) popup.getContentView().findViewById(R.id.pl_cinema_filter))
                .getRefreshableView();
        sorts.performItemClick(sorts.getAdapter().getView(1, null, sorts), 1, 1);
        assertTrue(idleUntil(() -> "1".equals(backend.last("/api/tasks").params.get("sort"))));
        assertEquals("1", backend.last("/api/tasks").params.get("pageIndex"));
        assertEquals("奖励最高", ((TextView) list.findViewById(R.id.tv_offer_wall_area)).getText().toString());
    }

    @Test
    public void questionnaireTasksAreAskedForWithTheAnswers() {
        UserQuestionInfo answers = new UserQuestionInfo();
        answers.setProvince("湖北省");
        answers.setCity("武汉市");
        answers.setAge("25");
        answers.setSex("女");
        OfferWallQuestionnaireActivity screen = open(OfferWallQuestionnaireActivity.class,
                new Intent().putExtra("question", answers));
        final ListView tasks = listOf(screen, R.id.pl_offer_wall_list);
        assertTrue(idleUntil(() -> tasks.getAdapter().getCount() == 1));
        BackendStub.Recorded sent = backend.last("/api/task/questionnaires");
        assertEquals("武汉市", sent.params.get("city"));
        assertEquals("25", sent.params.get("age"));
        assertEquals("女", sent.params.get("sex"));
    }

    @Test
    public void rewardHistoryAppendsTheNextPageAndReloadsFromTheFirst() {
        OfferWallRewardHistoryActivity history = open(OfferWallRewardHistoryActivity.class, null);
        PullToRefreshListView refresh = (PullToRefreshListView) history.findViewById(R.id.ptr_list);
        final ListView records = refresh.getRefreshableView();
        assertTrue(idleUntil(() -> records.getAdapter().getCount() == 1));
        assertEquals("1", backend.last("/api/task/reward/flow").params.get("pageIndex"));

        history.onPullUpToRefresh(refresh);
        assertTrue(idleUntil(() -> records.getAdapter().getCount() == 2));
        assertEquals("2", backend.last("/api/task/reward/flow").params.get("pageIndex"));

        history.onPullDownToRefresh(refresh);
        assertTrue(idleUntil(() -> backend.requests("/api/task/reward/flow").size() == 3 && records.getAdapter().getCount() == 1));
        assertEquals("1", backend.last("/api/task/reward/flow").params.get("pageIndex"));
    }

    @Test
    public void theHomeSearchesWithTheKeywordTheSearchReturnsAndABlankOneStays() {
        QBaoApplication.getInstance().setLoggedIn(true);
        new JumpToPageReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent()
                .putExtra("arg1", 2).putExtra("arg2", "28").putExtra("arg3", ApiEndpoints.baseUrl + "/m/offerwall"));
        Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        OfferWallHomeActivity home = open(OfferWallHomeActivity.class, pushed);
        home.findViewById(R.id.tbl_title).findViewById(R.id.ll_middle).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();

        OfferWallSearchActivity search = open(OfferWallSearchActivity.class, new Intent(asked.intent));
        EditText input = (EditText) search.findViewById(R.id.acet_search_content);
        input.setText("   ");
        search.submitSearch();
        assertFalse(search.isFinishing());

        input.setText(" 游戏 ");
        assertEquals("搜索", ((TextView) search.findViewById(R.id.right_button)).getText().toString());
        search.findViewById(R.id.right_button).performClick();
        ShadowActivity shadow = shadowOf(search);
        assertTrue(search.isFinishing());
        shadowOf(home).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
        Uri loaded = Uri.parse(shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("游戏", loaded.getQueryParameter("keywords"));
        assertEquals("1", loaded.getQueryParameter("versionCode"));
    }
}
