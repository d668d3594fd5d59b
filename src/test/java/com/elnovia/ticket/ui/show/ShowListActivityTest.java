package com.elnovia.ticket.ui.show;

import static com.elnovia.ticket.ui.show.ShowsScreens.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.elnovia.ticket.R;
import com.elnovia.ticket.model.activities.ShowItemInfo;
import com.elnovia.ticket.model.activities.ShowListInfo;
import com.elnovia.ticket.ui.concert.ConcertDetailActivity;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The show search list: the shows handed in, narrowed by the chosen time range; a show opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ShowListActivityTest {

    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    @Test
    public void theTimeRangeNarrowsTheShowsAndAShowOpensItsDetail() {
        ShowListInfo found = new Gson().fromJson("{\"shows\":[{\"showId\":\"later\",\"title\":\"四十天后\",\"price\":\"38000\",\"playTime\":\""
                + day(40) + " 19:30\"},{\"showId\":\"today\",\"title\":\"今晚\",\"price\":\"38000\",\"playTime\":\"" + day(0) + " 23:58\"}]}",
                ShowListInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowListActivity.class)
                .putExtra("showlistinfo", found).putExtra("pos1", 0).putExtra("pos2", 1);
        ActivityController<ShowListActivity> controller = Robolectric.buildActivity(ShowListActivity.class, intent).setup();
        ShowListActivity screen = controller.get();
        ListView list = (ListView) ((PullToRefreshListView) screen.findViewById(R.id.pl_show_list)).getRefreshableView();
        // "今天" keeps only tonight's show.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("today", ((ShowItemInfo) list.getAdapter().getItem(0)).getShowId());

        // The title bar's filter offers the time ranges; "全部时间" brings every show back.
        screen.findViewById(R.id.fl_right).performClick();
        ShowsScreens.pickTimeRange(0);
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());

        list.performItemClick(null, 0, 0);
        assertEquals("later", started(screen, ConcertDetailActivity.class).getStringExtra("concert_id"));
        controller.pause().stop().destroy();
    }
}
