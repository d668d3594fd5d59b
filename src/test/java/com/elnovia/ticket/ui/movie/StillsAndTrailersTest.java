package com.elnovia.ticket.ui.movie;

import static com.elnovia.ticket.testing.Screens.idleUntil;
import static com.elnovia.ticket.testing.Screens.open;
import static com.elnovia.ticket.testing.Screens.shows;
import static com.elnovia.ticket.testing.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dreamwin.player.CCPlayer;

import com.elnovia.ticket.R;
import com.elnovia.ticket.handlers.PrefsHelper;
import com.elnovia.ticket.model.MovieItem;
import com.elnovia.ticket.model.PhotoItem;
import com.elnovia.ticket.testing.Screens;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumActivity;
import com.elnovia.ticket.ui.movie.photo.PhotoAlbumMainActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.BackendStub;

/** A film's stills and trailers: the grids, the photo pager, the player. */
@RunWith(RobolectricTestRunner.class)
public class StillsAndTrailersTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Screens.backend();
    }

    @After
    public void tearDown() {
        Screens.close(backend);
    }

    private static Intent album(boolean isPhoto) {
        return new Intent().putExtra("filmId", "f1").putExtra("isPhoto", isPhoto);
    }

    private static void tapFirst(PhotoAlbumMainActivity album) {
        GridView grid = ((PullToRefreshGridView) album.findViewById(R.id.photos_gridView)).getRefreshableView();
        assertTrue(idleUntil(() -> grid.getChildCount() > 0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    @Test
    public void detailTrailerPlaysOnceAndTheStillsLinkOpensTheStills() {
        PrefsHelper.open("client").putBoolean("isAlertAgain", true);
        MovieItem film = new MovieItem();
        film.setFilmId("f1");
        Intent intent = new Intent().putExtra("data", film);
        MovieDetailActivity detail = Screens.open(MovieDetailActivity.class, intent);
        assertTrue(idleUntil(() -> shows(detail, "一部示例影片")));
        Tap.tap(detail.findViewById(R.id.tv_all_imgs));
        assertTrue(started(detail, PhotoAlbumMainActivity.class).getBooleanExtra("isPhoto", false));

        Tap.tap(detail.findViewById(R.id.rl_img0));
        assertTrue(idleUntil(() -> backend.last("/api/prevue/list") != null && shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals("f1", backend.last("/api/prevue/list").params.get("filmId"));
        Intent play = started(detail, ViewPlayerActivity.class);
        assertEquals("u1", play.getStringExtra("uid"));
        assertEquals("v1", play.getStringExtra("vid"));

        // the player opens the trailer the backend stand-in serves for these ids, a second long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url("/video/u1/v1.wav")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ViewPlayerActivity player = open(ViewPlayerActivity.class, play);
        CCPlayer video = (CCPlayer) player.findViewById(R.id.videoview);
        ShadowLooper.idleMainLooper();
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.video_loading).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.isFinishing());
    }

    @Test
    public void stillsOpenThePagerAtTheTappedStill() {
        PhotoAlbumMainActivity album = open(PhotoAlbumMainActivity.class, album(true));
        assertTrue(shows(album, "精彩剧照"));
        tapFirst(album);
        assertEquals("f1", backend.last("/api/film/photos").params.get("filmId"));
        Intent open = started(album, PhotoAlbumActivity.class);
        assertEquals(0, open.getIntExtra("index", -1));
        @SuppressWarnings("unchecked")
        ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) open.getSerializableExtra("data");
        assertEquals("/img/movies_poster.png", photos.get(0).getPhotoUrl());

        PhotoAlbumActivity pager = open(PhotoAlbumActivity.class, open);
        assertTrue(shows(pager, "精彩剧照(1/1)"));
    }

    @Test
    public void trailersOffWifiAskFirstThenPlay() {
        PhotoAlbumMainActivity album = open(PhotoAlbumMainActivity.class, album(false));
        tapFirst(album);
        assertNull("off Wi-Fi the user is asked first", started(album, ViewPlayerActivity.class));
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.confirm).performClick();
        Intent play = started(album, ViewPlayerActivity.class);
        assertEquals("v1", play.getStringExtra("vid"));
    }

    private static void saysSoAndLeaves(Intent play) {
        ActivityController<ViewPlayerActivity> controller = Robolectric.buildActivity(ViewPlayerActivity.class, play).setup();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(controller.get().isFinishing());
        alert.findViewById(R.id.confirm).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void playerWithoutAVideoOrWithAnUnknownOneSaysSoAndLeaves() {
        saysSoAndLeaves(new Intent());
        // the backend stand-in has no trailer v9: the player can't open its address
        ShadowMediaPlayer.addException(DataSource.toDataSource(backend.url("/video/u1/v9.wav")), new IOException("HTTP 404"));
        saysSoAndLeaves(new Intent().putExtra("uid", "u1").putExtra("vid", "v9"));
    }
}
