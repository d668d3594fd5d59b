package com.elnovia.ticket.ui.communal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.ticket.QBaoApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feed and nearby lists hand their own list to setData once, then add each page's rows to it
 * and only notify: the adapter must show the caller's list, not a copy of it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    @Test
    public void rowsAddedToTheCallersListAfterSetDataShow() {
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(QBaoApplication.getInstance()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(context);
                row.setText(getItem(position));
                return row;
            }
        };
        List<String> rows = new ArrayList<String>();
        adapter.setData(rows);
        rows.add("第一页");
        rows.add("第二页");
        adapter.notifyDataSetChanged();
        assertEquals(2, adapter.getCount());
        assertEquals("第二页", adapter.getItem(1));

        rows.clear();
        assertEquals(0, adapter.getCount());
        adapter.setData(null);
        assertEquals(0, adapter.getCount());
    }
}
