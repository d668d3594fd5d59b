package com.elnovia.ticket.ui.show;

import android.view.View;
import android.widget.ListView;

import com.elnovia.ticket.R;

import com.elnovia.ticket.model.activities.ConcertAreaInfo;
import com.elnovia.ticket.model.activities.ConcertDetailInfo;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.BackendStub;

/** What the shows part's screen tests share: the stand-in's answers, the time filter. */
public final class ShowsScreens {

    private ShowsScreens() {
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

    /** Picks a time range (0 all, 1 today, ...) in the filter popup shown last. */
    public static void pickTimeRange(int option) {
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView ranges = (ListView) ((PullToRefreshListView) popup.findViewById(R.id.pl_common_filter2)).getRefreshableView();
        ranges.performItemClick(null, option, option);
    }
}
