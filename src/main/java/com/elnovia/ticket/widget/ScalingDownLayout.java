package com.elnovia.ticket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elnovia.ticket.R;

/**
 * 等比例压缩的layout
 */
public class ScalingDownLayout extends LinearLayout {
    /** 宽 长 比例（高/宽 */
    private float heightRatio;

    /**
     * This constructor reads no attributes, so heightRatio stays 0.0.
     */
    public ScalingDownLayout(Context context) {
        super(context);
    }

    public ScalingDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScalingDownLayout);

        // Reads the first styleable attribute. The default of 1.0 gives square children.
        heightRatio = a.getFloat(0, 1.0f);
        a.recycle();
    }

    /**
     * Each child is first measured normally to get its width, then measured again exactly with
     * height = width × heightRatio. Example: 300px wide with a ratio of 0.5 gives 150px. The
     * height is stored in the child's layout params so the LinearLayout measure that runs
     * afterwards keeps it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(),
                    MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) (child.getMeasuredWidth() * heightRatio), MeasureSpec.EXACTLY);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            child.getLayoutParams().height = child.getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
