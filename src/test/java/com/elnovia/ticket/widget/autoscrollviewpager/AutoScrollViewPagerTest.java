package com.elnovia.ticket.widget.autoscrollviewpager;

import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoScrollViewPagerTest {

    @Test
    public void advancesEveryIntervalAndWrapsWhenCycling() {
        Activity activity = open(Activity.class, null);
        AutoScrollViewPager pager = new AutoScrollViewPager(activity, null);
        activity.setContentView(pager);
        pager.setAdapter(new AutoScrollPagerAdapter() {
            @Override
            public int getPageCount() {
                return 3;
            }

            @Override
            public View getPageView(int position, View convertView, ViewGroup container) {
                return new View(container.getContext());
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        pager.setInterval(2000);
        pager.setCycle(true);
        pager.startAutoScroll();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(0, pager.getCurrentItem());

        pager.stopAutoScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(0, pager.getCurrentItem());
    }
}
