package com.elnovia.ticket.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.ticket.widget.EmptyViewLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshScrollViewTest {

    @Test
    public void contentGoesIntoScrollViewAndScrollsReachTitleBarThenOthers() {
        PullToRefreshScrollView scrollView = new PullToRefreshScrollView(RuntimeEnvironment.getApplication(), null);
        TextView content = new TextView(RuntimeEnvironment.getApplication());
        content.setHeight(2000);
        scrollView.addView(content);
        assertSame(scrollView.getRefreshableView(), content.getParent());
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 480, 800);

        final List<String> calls = new ArrayList<String>();
        scrollView.setOnScrollChangeListener(new PullToRefreshScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                calls.add("other " + t);
            }
        });
        scrollView.getRefreshableView().scrollTo(0, 30);
        assertEquals("other 30", calls.get(0));

        // a title bar takes the events first and forwards them to the others itself
        final PullToRefreshScrollView view = scrollView;
        scrollView.setScrollChangeListener(new PullToRefreshScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrollPositionChanged(int l, int t, int oldl, int oldt) {
                calls.add("title " + t);
                for (PullToRefreshScrollView.OnScrollChangeListener other : view.scrollChangeListeners) {
                    other.onScrollPositionChanged(l, t, oldl, oldt);
                }
            }
        });
        scrollView.getRefreshableView().scrollTo(0, 50);
        assertEquals("title 50", calls.get(1));
        assertEquals("other 50", calls.get(2));
    }

    @Test
    public void emptyViewStandsInForAnEmptyList() {
        PullToRefreshListView listView = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
        EmptyViewLayout emptyView = new EmptyViewLayout(RuntimeEnvironment.getApplication());
        listView.setEmptyView(emptyView);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        ListView list = listView.getRefreshableView();
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        adapter.add("影院");
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
