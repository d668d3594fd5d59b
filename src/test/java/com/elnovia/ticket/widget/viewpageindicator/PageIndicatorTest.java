package com.elnovia.ticket.widget.viewpageindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnovia.ticket.widget.autoscrollviewpager.AutoScrollPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PageIndicatorTest {
    private Activity activity;
    private ViewPager pager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new ViewPager(activity);
    }

    /** Three banners shown endlessly, as the banner adapters do. */
    private static class LoopAdapter extends AutoScrollPagerAdapter {
        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup container) {
            return convertView != null ? convertView : new View(container.getContext());
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
    }

    private static class TitledAdapter extends PagerAdapter implements TabIconProvider {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = new View(container.getContext());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "tab" + position;
        }

        @Override
        public int getIconResId(int index) {
            return android.R.drawable.star_on;
        }
    }

    @Test
    public void circleIndicatorCountsRealPagesAndFollowsPager() {
        CircleIndicator indicator = new CircleIndicator(activity);
        pager.setAdapter(new LoopAdapter());
        final List<Integer> selected = new ArrayList<Integer>();
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        assertEquals(3, indicator.getPageCount());
        pager.setCurrentItem(4);
        assertEquals(1, indicator.getCurrentPage());
        assertEquals(Integer.valueOf(4), selected.get(0));
    }

    @Test(expected = IllegalStateException.class)
    public void circlePageIndicatorRejectsPagerWithoutAdapter() {
        new CirclePageIndicator(activity).setViewPager(pager);
    }

    @Test
    public void tabIndicatorTabsSwitchPagesAndFollowSwipes() {
        TabPageIndicator indicator = new TabPageIndicator(activity);
        pager.setAdapter(new TitledAdapter());
        indicator.setViewPager(pager);
        LinearLayout tabs = (LinearLayout) indicator.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());

        pager.setCurrentItem(1);
        assertEquals(1, indicator.getSelectedIndex());
        assertFalse(tabs.getChildAt(2).isSelected());
    }

    @Test
    public void mainTabIndicatorSwitchesPagesAndShowsRedDots() {
        MainTabPageIndicator indicator = new MainTabPageIndicator(activity);
        pager.setAdapter(new TitledAdapter());
        indicator.setViewPager(pager);
        indicator.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(1).isSelected());

        indicator.setIndicatorStatus(2, true);
        assertTrue(indicator.getIndicatorStatus(2));
        indicator.setIndicatorStatus(2, false);
        assertFalse(indicator.getIndicatorStatus(2));
        // an index outside the tabs is ignored
        indicator.setIndicatorStatus(7, true);
    }
}
