package com.elnovia.ticket.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmptyViewLayoutTest {

    @Test
    public void errorStateShowsRetryButtonThatCallsBackWithState() {
        EmptyViewLayout emptyView = new EmptyViewLayout(RuntimeEnvironment.getApplication());
        final int[] clicked = {-1};
        emptyView.setButtonClickListener(new EmptyViewLayout.ButtonClickListener() {
            @Override
            public void buttonClickListener(View view, int state) {
                clicked[0] = state;
            }
        });
        Button button = find(emptyView, Button.class);
        assertEquals(View.GONE, button.getVisibility());

        emptyView.setState(1);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(1, clicked[0]);

        emptyView.setState(0);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void noDataStateShowsGivenViewAndCustomStatesTheirText() {
        EmptyViewLayout emptyView = new EmptyViewLayout(RuntimeEnvironment.getApplication());
        TextView noData = new TextView(RuntimeEnvironment.getApplication());
        emptyView.setNoDataView(noData);
        emptyView.setState(2);
        assertEquals(View.VISIBLE, ((View) noData.getParent()).getVisibility());

        emptyView.setBtnTitle("");
        emptyView.showState(5, "该地区暂无开通的门店");
        assertEquals(View.GONE, ((View) noData.getParent()).getVisibility());
        assertEquals(View.GONE, find(emptyView, Button.class).getVisibility());
        assertEquals("该地区暂无开通的门店", find(emptyView, TextView.class).getText().toString());
    }

    private static <V extends View> V find(ViewGroup group, Class<V> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        throw new AssertionError(type);
    }
}
