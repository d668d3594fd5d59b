package com.elnovia.ticket.widget.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 横向列表（日期、海报、截图等一行可左右滑动的条目）
 */
public class HListView extends AbsHListView {
    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
