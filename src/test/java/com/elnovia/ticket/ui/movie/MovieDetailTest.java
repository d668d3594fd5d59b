package com.elnovia.ticket.ui.movie;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.MovieCommentItem;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.cinema.CinemaListOfMovieActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendStub;

/** Film detail with its comments, the full comment list, a comment's detail and sending one. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {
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

    /** The signed-in user's own comment cm1, as the comment list opens it. */
    private static Intent ownComment() {
        return new Intent().putExtra("id", "cm1").putExtra("commentType", "1").putExtra("isMyComment", true);
    }

    /** The comment detail answer with these extra fields. */
    private static String commentDetail(String fields) {
        return "{\"success\":true,\"responseCode\":1000,\"errorMsg\":\"\",\"data\":{\"id\":\"cm1\",\"commentId\":\"cm1\","
                + "\"nickName\":\"影迷甲\",\"comment\":\"好看\",\"starNum\":8.0,\"createTime\":1765000000000," + fields + "}}";
    }

    private static String reply(String id, String text) {
        return "{\"id\":\"" + id + "\",\"nickName\":\"影迷乙\",\"comment\":\"" + text + "\",\"createTime\":1765000000000}";
    }

    private static Intent detailIntent() {
        MovieItem film = new MovieItem();
        film.setFilmId("f1");
        film.setFilmName("示例影片一");
        return new Intent().putExtra("data", film).putExtra("from", "MovieMainFragment");
    }

    @Test
    public void detailShowsTheFilmAndItsCommentsAndLeadsToCinemasCommentsAndSending() {
        MovieDetailActivity detail = Screens.open(MovieDetailActivity.class, detailIntent());
        assertTrue(idleUntil(() -> shows(detail, "一部示例影片") && shows(detail, "好看")));
        assertEquals("f1", backend.last("/api/film/info").params.get("filmId"));
        BackendStub.Recorded comments = backend.last("/api/comments/by/type");
        assertEquals("f1", comments.params.get("filmShowDynamicId"));
        assertEquals("1", comments.params.get("commentType"));
        assertTrue(shows(detail, "导演甲"));

        Tap.tap(detail.getWindow().getDecorView(), "排期购票");
        assertEquals("f1", started(detail, CinemaListOfMovieActivity.class).getStringExtra("filmId"));
        Tap.tap(detail.getWindow().getDecorView(), "发表评论");
        Intent send = started(detail, SendCommentActivity.class);
        assertEquals("f1", send.getStringExtra("id"));
        assertEquals("1", send.getStringExtra("commentType"));
    }

    @Test
    public void detailThatCannotLoadCloses() {
        backend.fail("/api/film/info", 500);
        MovieDetailActivity detail = open(MovieDetailActivity.class, detailIntent());
        assertTrue(idleUntil(detail::isFinishing));
        assertTrue(ShadowToast.showedToast("没有获取到影片详情数据"));
    }

    @Test
    public void sendingACommentPostsTextAndScoreOnlyWhenLongEnough() {
        Intent intent = new Intent().putExtra("id", "f1").putExtra("commentType", "1");
        SendCommentActivity send = open(SendCommentActivity.class, intent);
        EditText text = (EditText) send.findViewById(R.id.feedback_input_et);
        text.setText("好看");
        send.findViewById(R.id.ll_right_main).performClick();
        assertEquals("请输入6-120个字", ShadowToast.getTextOfLatestToast());

        text.setText("这部电影真的很好看");
        send.findViewById(R.id.ll_right_main).performClick();
        assertTrue(idleUntil(send::isFinishing));
        BackendStub.Recorded sent = backend.last("/api/add/comment");
        assertEquals("f1", sent.params.get("filmShowDynamicId"));
        assertEquals("这部电影真的很好看", sent.params.get("comment"));
        assertEquals("1", sent.params.get("commentType"));
        assertEquals("8.0", sent.params.get("starNum"));
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
    }

    @Test
    public void commentListOpensACommentWhoseDetailTakesAReply() {
        Intent intent = new Intent().putExtra("id", "f1").putExtra("type", "1");
        MovieCommentActivity list = open(MovieCommentActivity.class, intent);
        assertTrue(idleUntil(() -> shows(list, "好看")));
        assertEquals("1", backend.last("/api/comments/by/type").params.get("pageIndex"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
        rows.performItemClick(rows.getChildAt(rows.getHeaderViewsCount()), rows.getHeaderViewsCount(), 0);
        Intent open = started(list, CommentDetailsActivity.class);
        assertEquals("cm1", open.getStringExtra("id"));

        CommentDetailsActivity comment = open(CommentDetailsActivity.class, open);
        assertTrue(idleUntil(() -> backend.last("/api/comment/detail") != null && shows(comment, "影迷甲")));
        assertEquals("cm1", backend.last("/api/comment/detail").params.get("commentId"));
        ((EditText) comment.findViewById(R.id.et_speak_out)).setText("同意");
        Tap.tap(comment.getWindow().getDecorView(), "发送");
        assertTrue(idleUntil(() -> backend.last("/api/add/comment") != null));
        assertEquals("同意", backend.last("/api/add/comment").params.get("comment"));
        assertNull(backend.last("/api/add/comment").params.get("starNum"));
    }

    @Test
    public void editingOwnCommentKeepsItsPictures() throws Exception {
        String picture = backend.url("/img/movies_poster.png");
        backend.answer("/api/comment/detail", commentDetail("\"pictureUrl\":[{\"url\":\"" + picture + "\"}]"));
        CommentDetailsActivity comment = open(CommentDetailsActivity.class, ownComment());
        assertTrue(idleUntil(() -> shows(comment, "影迷甲")));
        comment.findViewById(R.id.ll_right_main).performClick();

        SendCommentActivity edit = open(SendCommentActivity.class, started(comment, SendCommentActivity.class));
        edit.findViewById(R.id.ll_right_main).performClick();
        assertTrue(idleUntil(edit::isFinishing));
        BackendStub.Recorded sent = backend.last("/api/update/comment");
        assertEquals("好看", sent.params.get("comment"));
        assertEquals(picture, new JSONArray(sent.params.get("existPictureUrl")).getJSONObject(0).getString("url"));
    }

    @Test
    public void pullingUpACommentAddsTheNextPageOfReplies() {
        backend.answer("/api/comment/detail", commentDetail("\"totalNum\":3,\"commentListData\":["
                + reply("r1", "回复一") + "," + reply("r2", "回复二") + "]"));
        CommentDetailsActivity comment = open(CommentDetailsActivity.class, ownComment());
        assertTrue(idleUntil(() -> shows(comment, "回复二")));
        assertEquals("1", backend.last("/api/comment/detail").params.get("pageIndex"));

        backend.answer("/api/comment/detail", commentDetail("\"totalNum\":3,\"commentListData\":[" + reply("r3", "回复三") + "]"));
        PullToRefreshListView list = (PullToRefreshListView) comment.findViewById(R.id.pulltorefreshlistview);
        list.setCurrentMode(Mode.PULL_FROM_END);
        list.setRefreshing();
        ListView rows = list.getRefreshableView();
        assertTrue(idleUntil(() -> rows.getAdapter().getCount() == 4));
        assertEquals("2", backend.last("/api/comment/detail").params.get("pageIndex"));
        String[] replies = {"回复一", "回复二", "回复三"};
        for (int i = 0; i < replies.length; i++) {
            assertEquals(replies[i], ((MovieCommentItem) rows.getAdapter().getItem(i + 1)).getComment());
        }
    }
}
