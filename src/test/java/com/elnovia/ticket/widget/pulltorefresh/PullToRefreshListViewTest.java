package com.elnovia.ticket.widget.pulltorefresh;

import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {
    private PullToRefreshListView listView;
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = open(Activity.class, null);
        listView = new PullToRefreshListView(activity, null);
        activity.setContentView(listView);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        // lay the list out so that touches reach it
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
    }

    @Test
    public void pullPastHeaderRefreshesAndShortPullDoesNot() {
        drag(0, 60);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());
        assertFalse(listView.isRefreshing());

        drag(0, 600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("down", calls.get(0));
        assertTrue(listView.isRefreshing());
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
