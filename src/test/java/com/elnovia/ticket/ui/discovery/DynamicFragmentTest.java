package com.elnovia.ticket.ui.discovery;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.signIn;
import static com.elnovia.ticket.ui.discovery.FeedTesting.feedRows;
import static com.elnovia.ticket.ui.discovery.FeedTesting.list;
import static com.elnovia.ticket.ui.discovery.FeedTesting.row;
import static com.elnovia.ticket.ui.photoalbum.CustomGalleryActivityTest.pickPictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.MainTabActivity;
import com.elnovia.ticket.ui.login.LoginActivity;
import com.elnovia.ticket.ui.movie.CommentDetailsActivity;
import com.elnovia.ticket.ui.movie.SendCommentActivity;
import com.elnovia.ticket.widget.EmptyViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** The fourth tab: the hot feed, paged, with like, comment and report on its items. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {
    private BackendStub backend;
    private FragmentActivity host;
    private View root;

    @Before
    public void setUp() {
        backend = BackendStub.start();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    /** Opens the main tabs and taps the fourth, 动态. */
    private void show() {
        host = Screens.open(MainTabActivity.class, null);
        ((ViewGroup) host.findViewById(R.id.indicator)).getChildAt(3).performClick();
        root = tab().getView();
    }

    private DynamicFragment tab() {
        ViewPager tabs = (ViewPager) host.findViewById(R.id.viewpager);
        return (DynamicFragment) ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(3);
    }

    /** Shows the tab and waits for the first page. */
    private ListView open() {
        show();
        assertTrue(idleUntil(() -> feedRows(root) == 3));
        return list(root, R.id.pulltorefreshlistview);
    }

    @Test
    public void readsTheHotFeedAndPagesThroughIt() {
        ListView list = open();
        BackendStub.Recorded first = backend.last("/api/hot/dynamic");
        assertEquals("1", first.params.get("pageIndex"));
        assertEquals("20", first.params.get("pageNum"));
        // the rows replace the empty view's 正在加载…
        assertEquals(View.GONE, root.findViewById(R.id.emptyViewLayout).getVisibility());
        View item = row(list, 0);
        assertEquals("小周", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("#示例话题#周末去看了新片，推荐！",
                ((TextView) item.findViewById(R.id.tv_comment_content)).getText().toString());

        FeedTesting.pullUp(root, R.id.pulltorefreshlistview);
        assertTrue(idleUntil(() -> feedRows(root) == 6));
        assertEquals("2", backend.last("/api/hot/dynamic").params.get("pageIndex"));
        FeedTesting.pullUp(root, R.id.pulltorefreshlistview);
        assertTrue(idleUntil(() -> backend.requests("/api/hot/dynamic").size() == 3 && feedRows(root) == 9));
        assertEquals("3", backend.last("/api/hot/dynamic").params.get("pageIndex"));
    }

    @Test
    public void likeIsSentAndTheFeedReloads() {
        signIn();
        ListView list = open();
        Tap.tap(row(list, 0).findViewById(R.id.collection_layout));
        assertTrue(idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
        BackendStub.Recorded like = backend.last("/api/thumb/comment");
        assertEquals("dy1", like.params.get("id"));
        assertEquals("2", like.params.get("type"));
        assertTrue(idleUntil(() -> backend.requests("/api/hot/dynamic").size() == 2));
        assertEquals("1", backend.last("/api/hot/dynamic").params.get("pageIndex"));
    }

    @Test
    public void likeWithoutSigningInOpensTheLoginPage() {
        ListView list = open();
        Tap.tap(row(list, 0).findViewById(R.id.collection_layout));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, backend.requests("/api/thumb/comment").size());
    }

    @Test
    public void reportIsSentFromTheItemsMenu() {
        signIn();
        ListView list = open();
        Tap.tap(row(list, 0).findViewById(R.id.iv_dot));
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_report);
        assertTrue(idleUntil(() -> menu.getWidth() > 0));
        Tap.tap(menu);
        assertTrue(idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
        BackendStub.Recorded report = backend.last("/api/add/report");
        assertEquals("2001", report.params.get("reportUserId"));
        assertEquals("3", report.params.get("reportAccess"));
        assertEquals("dy1", report.params.get("reportContentId"));
    }

    @Test
    public void commentIsSentFromTheItemsCommentsPage() {
        signIn();
        ListView list = open();
        list.performItemClick(row(list, 1), 1 + list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CommentDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("commentType"));

        final CommentDetailsActivity comments = Screens.open(CommentDetailsActivity.class, next);
        assertTrue(idleUntil(() -> backend.requests("/api/dynamic/info").size() > 0
                && ((TextView) comments.findViewById(R.id.tv_comment_content)).getText().length() > 0));
        assertEquals("dy2", backend.last("/api/dynamic/info").params.get("id"));
        ((TextView) comments.findViewById(R.id.et_speak_out)).setText("同感");
        Tap.tap(comments.getWindow().getDecorView(), "发送");
        assertTrue(idleUntil(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        BackendStub.Recorded sent = backend.last("/api/add/comment");
        assertEquals("同感", sent.params.get("comment"));
        assertEquals("3", sent.params.get("commentType"));
    }

    @Test
    public void emptyNextPageKeepsAskingForThatPage() {
        open();
        backend.answer("/api/hot/dynamic",
                "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{\"listData\":[]}}");
        FeedTesting.pullUp(root, R.id.pulltorefreshlistview);
        assertTrue(idleUntil(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, feedRows(root));
        FeedTesting.pullUp(root, R.id.pulltorefreshlistview);
        assertTrue(idleUntil(() -> backend.requests("/api/hot/dynamic").size() == 3));
        assertEquals("2", backend.last("/api/hot/dynamic").params.get("pageIndex"));
    }

    @Test
    public void failedFeedOffersARetry() {
        backend.fail("/api/hot/dynamic", 500);
        show();
        final EmptyViewLayout empty = (EmptyViewLayout) root.findViewById(R.id.emptyViewLayout);
        assertTrue(idleUntil(() -> empty.getChildAt(2).getVisibility() == View.VISIBLE)); // its retry button
        backend.reset("/api/hot/dynamic");
        for (int i = 0; i < empty.getChildCount(); i++) {
            if (empty.getChildAt(i) instanceof Button) {
                empty.getChildAt(i).performClick();
            }
        }
        assertTrue(idleUntil(() -> feedRows(root) == 3));
    }

    @Test
    public void titleBarOpensPublishingAndTopicSearch() {
        show();
        root.findViewById(R.id.ll_right_main).performClick();
        Intent publish = shadowOf(host).getNextStartedActivity();
        assertEquals(SendCommentActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("3", publish.getStringExtra("commentType"));
        root.findViewById(R.id.ll_right_vice).performClick();
        assertEquals(TopicSearchListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostWithPicturesIsUploaded() throws Exception {
        signIn();
        show();
        root.findViewById(R.id.ll_right_main).performClick();
        Intent publish = shadowOf(host).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SendCommentActivity send = Screens.open(SendCommentActivity.class, publish);
        send.findViewById(R.id.comment_pic).performClick();
        pickPictures(send, 2);
        ((EditText) send.findViewById(R.id.feedback_input_et)).setText("周末一起看电影");
        send.findViewById(R.id.ll_right_main).performClick();
        assertTrue(idleUntil(() -> backend.last("/api/create/dynamic") != null));
        BackendStub.Recorded sent = backend.last("/api/create/dynamic");
        assertEquals("周末一起看电影", sent.params.get("content"));
        assertEquals(2, sent.files.size());
    }

    @Test
    public void cityChangeReloadsTheFirstPage() {
        open();
        FeedTesting.pullUp(root, R.id.pulltorefreshlistview);
        assertTrue(idleUntil(() -> feedRows(root) == 6));
        tab().onReload();
        assertTrue(idleUntil(() -> backend.requests("/api/hot/dynamic").size() == 3 && feedRows(root) == 3));
        assertEquals("1", backend.last("/api/hot/dynamic").params.get("pageIndex"));
    }

    @Test
    public void replyToTheItemAfterPickingAReplyCarriesNoCommentId() {
        signIn();
        backend.answer("/api/dynamic/info", "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{"
                + "\"id\":\"dy2\",\"account\":\"fan1\",\"nickName\":\"影迷甲\",\"comment\":\"好看\","
                + "\"createTime\":1765000000000,\"pictureUrl\":[],\"listData\":[],\"commentListData\":[{\"id\":\"r1\","
                + "\"userId\":\"2002\",\"nickName\":\"影迷乙\",\"comment\":\"同意\",\"createTime\":1765000000000}]}}");
        final CommentDetailsActivity comments = Screens.open(CommentDetailsActivity.class,
                new Intent().putExtra("id", "dy2").putExtra("commentType", "3"));
        final ListView rows = list(comments.getWindow().getDecorView(), R.id.pulltorefreshlistview);
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount()));
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);     // reply to 影迷乙's reply
        comments.findViewById(R.id.iv_report_icon).performClick();      // header icon: back to the item
        ((TextView) comments.findViewById(R.id.et_speak_out)).setText("同感");
        Tap.tap(comments.getWindow().getDecorView(), "发送");
        assertTrue(idleUntil(() -> backend.last("/api/add/comment") != null));
        assertNull(backend.last("/api/add/comment").params.get("commentId"));
        assertEquals("dy2", backend.last("/api/add/comment").params.get("filmShowDynamicId"));
    }
}
