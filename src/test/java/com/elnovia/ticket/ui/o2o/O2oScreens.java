package com.elnovia.ticket.ui.o2o;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.elnovia.ticket.QBaoApplication;
import com.elnovia.ticket.R;
import com.elnovia.ticket.testing.Tap;
import com.elnovia.ticket.widget.pulltorefresh.PullToRefreshListView;

/** What the o2o screen tests share: the filter tabs. */
public final class O2oScreens {

    private O2oScreens() {
    }

    /** Taps the filter tab that shows this label and picks the given row of the list it drops down. */
    public static void filter(Activity screen, String label, int row) {
        Tap.tap(screen.getWindow().getDecorView(), label);
        ListView rows = ((PullToRefreshListView) shadowOf(QBaoApplication.getInstance()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pl_cinema_filter)).getRefreshableView();
        rows.performItemClick(null, row + rows.getHeaderViewsCount(), row);
    }
}
