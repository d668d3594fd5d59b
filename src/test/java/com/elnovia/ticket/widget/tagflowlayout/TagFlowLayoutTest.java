package com.elnovia.ticket.widget.tagflowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagFlowLayoutTest {

    @Test
    public void presetSelectionShowsAndTapsSwitchOrClearIt() {
        TagFlowLayout layout = new TagFlowLayout(RuntimeEnvironment.getApplication());
        TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("红色", "蓝色", "绿色")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(s);
                return tv;
            }
        };
        final List<Set<Integer>> selections = new ArrayList<Set<Integer>>();
        layout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                selections.add(selectPosSet);
            }
        });
        layout.setAdapter(adapter);
        adapter.setSelectedList(new int[] {1});
        assertTrue(layout.getChildAt(1).isSelected());

        layout.getChildAt(2).performClick();
        assertEquals(Integer.valueOf(2), selections.get(0).iterator().next());
        assertEquals(1, selections.get(0).size());
        assertFalse(layout.getChildAt(1).isSelected());

        layout.getChildAt(2).performClick();
        assertTrue(selections.get(1).isEmpty());
        assertFalse(layout.getChildAt(2).isSelected());
    }
}
