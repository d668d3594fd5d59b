package com.elnovia.ticket.widget.viewpageindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页、引导页轮播图下的圆点指示器
 */
public class CircleIndicator extends CirclePageIndicator {
    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
