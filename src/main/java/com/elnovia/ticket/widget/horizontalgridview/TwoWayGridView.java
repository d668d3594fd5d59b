package com.elnovia.ticket.widget.horizontalgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 横向滚动的一行网格（剧照、影片海报）
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
