package com.elnovia.ticket.widget.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签用的流式布局
 */
public class FlowLayout extends com.elnovia.ticket.widget.FlowLayout {
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
