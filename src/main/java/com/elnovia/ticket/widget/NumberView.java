package com.elnovia.ticket.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示金额、张数的数字文本（等宽数字）
 */
public class NumberView extends TextView {
    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.MONOSPACE);
    }
}
