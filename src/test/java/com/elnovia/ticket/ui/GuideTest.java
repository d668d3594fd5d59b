package com.elnovia.ticket.ui;

import static com.elnovia.ticket.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elnovia.ticket.R;
import com.elnovia.ticket.api.AppConfig;
import com.elnovia.ticket.handlers.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The guide as the splash opens it on a first run: its pages play in turn, the last one leaves. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void pagingPlaysEachPageAndTheLastPageStartsTheMainTabs() {
        GuideFragmentActivity guide = open(GuideFragmentActivity.class, null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals(4, adapter.getCount());

        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            // the page come to plays and shows; a played page left stops and hides
            assertEquals(View.VISIBLE, adapter.getItem(page).getView().getVisibility());
            if (page > 1) {
                assertEquals(View.INVISIBLE, adapter.getItem(page - 1).getView().getVisibility());
            }
        }
        assertFalse(PrefsHelper.open("client").getBoolean(AppConfig.KEY_GUIDED, false));

        adapter.getItem(3).getView().findViewById(R.id.iv_start).performClick();

        assertTrue(PrefsHelper.open("client").getBoolean(AppConfig.KEY_GUIDED, false));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
