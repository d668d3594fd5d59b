package com.elnovia.ticket.widget.horizontallistview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HListViewTest {

    @Test
    public void itemsLineUpAndTapReportsTheItemUnderTheFinger() {
        HListView list = new HListView(RuntimeEnvironment.getApplication());
        List<String> days = Arrays.asList("今天", "明天", "后天", "周五", "周六");
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, days) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setLayoutParams(new AbsHListView.LayoutParams(100, 50));
                return view;
            }
        });
        final List<Integer> clicked = new ArrayList<Integer>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 250, 50);
        assertEquals(5, list.getChildCount());
        assertEquals(200, list.getChildAt(2).getLeft());

        list.setSelectionFromLeft(2, 0);
        assertEquals(2, list.getFirstVisiblePosition());
        tap(list, 120);
        assertEquals(Integer.valueOf(3), clicked.get(0));
        // scrolling stops at the last item
        list.setSelectionFromLeft(4, 0);
        assertEquals(250, list.getScrollX());
    }

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
