package com.elnovia.ticket.ui.show;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnovia.ticket.R;

import com.elnovia.ticket.model.LoginSuccessInfo;
import com.elnovia.ticket.model.activities.ConcertAreaInfo;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendStub;

/** What the shows part's screen tests share: a signed-in user, the stand-in's answers, the screens opened. */
public final class ShowsScreens {

    private ShowsScreens() {
    }

    public static void signIn() {
        LoginSuccessInfo user = new LoginSuccessInfo();
        user.setUserId("10086");
        user.setAccount("shows_tester");
        user.setBindingMobile("13800000000");
        user.save();
    }

    /** The "data" of the stand-in's answer file for a path, read as the app reads it. */
    public static <T> T answer(String path, Class<T> type) {
        try (Reader in = new FileReader(new File(BackendStub.ANSWERS, path + ".json"))) {
            return new Gson().fromJson(new JsonParser().parse(in).getAsJsonObject().get("data"), type);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The show as the detail screen hands it on (its id set from the screen's extra). */
    public static ConcertDetailInfo concert() {
        ConcertDetailInfo info = answer("/api/show/info", ConcertDetailInfo.class);
        info.setId("s1");
        return info;
    }

    /** The first sellable area of the seat-picking answer. */
    public static ConcertAreaInfo.Area area() {
        return answer("/api/show/areas", ConcertAreaInfo.class).getListData().get(0).getShowAreaList().get(0);
    }

    /** Lets the main looper (delayed tasks too) and the request queue run until done holds. */
    public static boolean idleUntil(BooleanSupplier done) {
        return BackendStub.await(done, ShadowLooper::runUiThreadTasksIncludingDelayedTasks, 10000);
    }

    /** Picks a time range (0 all, 1 today, ...) in the filter popup shown last. */
    public static void pickTimeRange(int option) {
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView ranges = (ListView) ((PullToRefreshListView) popup.findViewById(R.id.pl_common_filter2)).getRefreshableView();
        ranges.performItemClick(null, option, option);
    }

    /** The last intent from this activity that opened the given screen, or null. */
    public static Intent started(Activity from, Class<?> screen) {
        ShadowActivity shadow = Shadows.shadowOf(from);
        Intent found = null;
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }
}
